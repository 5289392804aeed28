package com.evvitor.record.filechooser;

import java.io.Serializable;
import java.util.List;

/**
 * Where the folder chooser starts, whether it shows hidden folders, and its title.
 */
public class FolderChooserConfig implements Serializable {
	public List<String> roots;
	public boolean showHidden;
	public String title;
}

package com.evvitor.record.filechooser;

/**
 * The folder that the user chose.
 */
public class FolderChooserResult {
	public String selectedFolder;
}

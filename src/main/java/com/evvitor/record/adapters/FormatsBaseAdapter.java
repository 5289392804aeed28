/*
 * Lists Formats entries, each with a read-only checkbox, its extension, details and framework, and
 * supports fast-scroll indexing by the first letter of the extension. The constructor builds three
 * lookup tables in order: the letters in the order they are first seen, the section index for each
 * position, and the first position of each section. The SectionIndexer methods only read these
 * tables, so they reflect the list as it was at construction. forConversion chooses which stored
 * preference the checkbox shows, and the saved bundle goes to MultiChoiceBaseAdapter.
 */
package com.evvitor.record.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evvitor.record.R;
import com.evvitor.record.db.Formats;
import com.evvitor.record.views.MultiChoiceBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormatsBaseAdapter extends MultiChoiceBaseAdapter implements SectionIndexer {
    @SuppressWarnings("unused")
	protected static final String TAG = FormatsBaseAdapter.class.getSimpleName();

    private List<Formats> formats;
    // hasmap to store section headers with their indexes
    HashMap<String, Integer> sectionIndexByLetter = new HashMap<String, Integer>();
    ArrayList<String> sectionNames = new ArrayList<String>();
    // section index for each item position
    ArrayList<Integer> sectionOfPosition = new ArrayList<Integer>();
    // the starting position of each section header
    ArrayList<Integer> sectionStartPositions = new ArrayList<Integer>();
    
    // Prefs 
    private boolean forConversion;
    
    public FormatsBaseAdapter(Bundle savedInstanceState, List<Formats> formats, boolean forConversion) {
        super(savedInstanceState);
        this.formats = formats;
        this.forConversion = forConversion;
    	
        // First pass: sections are numbered in the order letters first appear, not alphabetically.
        // For extensions "mp3", "wav", "m4a" this gives M=0 and W=1, with sectionNames [M, W].
        for (int i = 0; i < formats.size(); i++) {
            String name = formats.get(i).extension.toString();
            if (name.length() <= 0) {
                continue;
            }
            String l = name.substring(0, 1).toUpperCase();
            if (!sectionIndexByLetter.containsKey(l)) {
                sectionIndexByLetter.put(l, sectionIndexByLetter.size());
                sectionNames.add(l);
            }
        }

        // Second pass: records each item's section, and items with an empty extension fall into
        // section 0. The example above gives [0, 1, 0].
        for (int i = 0; i < formats.size(); i++) {
            String name = formats.get(i).extension.toString();
            if (name.length() <= 0) {
                sectionOfPosition.add(0);
                continue;
            }
            String l = name.substring(0, 1).toUpperCase();
            if (sectionIndexByLetter.containsKey(l)) {
                sectionOfPosition.add(sectionIndexByLetter.get(l));
            } else {
                sectionOfPosition.add(0);
            }
        }
        
        // Prefilling is needed because the loop below uses set(i, j), which requires the index to
        // exist.
        for (int i = 0; i < sectionIndexByLetter.size(); i++) {
        	sectionStartPositions.add(0);
        }
        
        // Stores the first position of each section. In the example, M starts at 0 and W at 1; a
        // later "m4a" at position 2 does not move M's start.
        for(int i = 0; i < sectionIndexByLetter.size(); i++) {
            for (int j = 0; j < formats.size(); j++) {
                if (sectionOfPosition.get(j) == i) {
                    sectionStartPositions.set(i, j);
                    break;
                }
            }	
        }
    }

    @Override
    public int getCount() {
        return formats.size();
    }

    @Override
    public Formats getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public int getPositionForSection(int section) {
        int p = 0;
        // A section past the end falls back to the previous section's start. This covers only a
        // section equal to the count; further out, or with no sections at all, the fallback lookup
        // throws as well.
        try {
            p = sectionStartPositions.get(section);
        }catch(Exception e) {
            e.printStackTrace();
            p = sectionStartPositions.get(section - 1);
        }
        return p;
	}

	@Override
	public int getSectionForPosition(int position) {
    	// Positions outside the list throw, since the table has exactly one entry per item.
    	return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		// The letters are in first-seen order, so index i matches section i in both tables.
		return sectionNames.toArray();
	}
    
    
    @Override
    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        ViewGroup vg;
        if (convertView != null) {
            vg = (ViewGroup) convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            vg = (ViewGroup) inflater.inflate(R.layout.formatsitem, parent, false);
        }

        Formats item = getItem(position);
        CheckBox checkbox1 = ((CheckBox) vg.findViewById(R.id.checkBox1));
        // Not clickable, so the checkbox only mirrors the stored preference and never toggles from
        // a tap of its own.
        checkbox1.setClickable(false);
        if(forConversion)
        	checkbox1.setChecked(item.prefForConversion);
        else
        	checkbox1.setChecked(item.prefForRecording);
        ((TextView) vg.findViewById(R.id.row_title)).setText(item.extension);
        ((TextView) vg.findViewById(R.id.row_details)).setText(item.details);
        ((TextView) vg.findViewById(R.id.row_framework)).setText(item.framework.toString());
        return vg;
    }

    

}

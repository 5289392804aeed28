/*
 * Backs an expandable help list in which each group row shows an icon and a title, and expands to
 * a single child row whose text is rendered from HTML with clickable links. Group rows take their
 * title from groupNames by position and their icon from groupIcons at the same index. The child
 * text is looked up in the map by the group's title, so the child position plays no part.
 * Expanding or collapsing a group changes the divider height of the list view passed in at
 * construction.
 */
package com.evvitor.record.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.record.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	 
	// Child text string
    private String currentChildText;
    
    // Group text string
    private String currentGroupText;
 
    // Context
    private Context context;
    
    // Expanbdable list view
    private ExpandableListView expandableListView;
    
    // Holder
    static class ExpandableViewHolder {
    	/**
    	 * Group rows fill headerTitle and headerIcon, while child rows fill only childText, so in
    	 * each holder the fields for the other row kind stay null.
    	 */
    	protected TextView headerTitle;
    	protected TextView childText;
    	protected ImageView headerIcon;
    }
    
 
    // Icons for each group
 	private TypedArray groupIcons;
    
    // Child data in format of header title, child title
    private HashMap<String, String> childrenByGroup;
 
    // List view inflater
    private LayoutInflater inflater;
    
    // List of header titles
    private List<String> groupNames;
    
    /**
     * groupNames, children and groupIcons are kept as passed in and must line up: icon i belongs
     * to group i, and each title needs an entry in children.
     */
    public ExpandableListAdapter(Context context, List<String> groupNames,
            HashMap<String, String> children,TypedArray groupIcons, ExpandableListView expandableListView) {
        // Variables from and to instantiation
        this.context = context;
        this.groupNames = groupNames;
        this.childrenByGroup = children;
        this.expandableListView = expandableListView;
        
        // Icons for every group
        this.groupIcons = groupIcons;
        
        // Layout inflater
        this.inflater = LayoutInflater.from(this.context);
    }
 
    @Override
    public Object getChild(int groupPosition, int childPositon) {
        // The lookup uses the group's title as the key and ignores childPositon, so two groups
        // with the same title show the same text, and a title missing from the map yields null.
        return this.childrenByGroup.get(this.groupNames.get(groupPosition));
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
 
        // Set current child text
    	currentChildText = (String) getChild(groupPosition, childPosition);
    	
    	ExpandableViewHolder holder;
    	
        // A recycled row already carries its holder as its tag, so the findViewById lookup runs
        // only once for each inflated row.
        if (convertView == null) {
        	// Inflate layout
            convertView = inflater.inflate(R.layout.help_child_item, null);
            
            holder = new ExpandableViewHolder();
            
            // Get and cast view
            holder.childText = (TextView) convertView.findViewById(R.id.tvChild);
            convertView.setTag(holder);
            // The tag is rewritten on both paths so that it always holds the group the row
            // currently shows.
            holder.childText.setTag(groupPosition);
        } else{
        	holder = (ExpandableViewHolder) convertView.getTag();
        	holder.childText.setTag(groupPosition);
        }
         
        // LinkMovementMethod makes links in the HTML text respond to taps; without it they would
        // render but not react.
        holder.childText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.childText.setText(Html.fromHtml(currentChildText));
 
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, matching the single string stored per title in the
        // map.
        return 1;
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	
        // Get group header title
        currentGroupText = (String) getGroup(groupPosition);
        ExpandableViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_header_item, null);
            
            holder = new ExpandableViewHolder();
            
            // Get and cast view
            holder.headerIcon = (ImageView)convertView.findViewById(R.id.ivHeader);
            holder.headerTitle = (TextView)convertView.findViewById(R.id.tvHeader);
            convertView.setTag(holder);
            holder.headerIcon.setTag(groupPosition);
            holder.headerTitle.setTag(groupPosition);
        }else{
        	holder = (ExpandableViewHolder) convertView.getTag();
        	holder.headerIcon.setTag(groupPosition);
            holder.headerTitle.setTag(groupPosition);
        }
        // getResourceId falls back to -1 when the entry at groupPosition holds no resource.
        holder.headerIcon.setImageResource(groupIcons.getResourceId(groupPosition, -1));
        holder.headerTitle.setText(currentGroupText);
 
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // Returns false because the ids are positions, which change if the lists change.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
    
    @Override
    public void onGroupCollapsed(int groupPosition) {
    	// The divider height applies to the whole list, so collapsing any group restores the
    	// one-pixel divider even while other groups stay expanded.
    	super.onGroupCollapsed(groupPosition);
    	// Set divider height
    	expandableListView.setDividerHeight(1);
    }
    
    @Override
    public void onGroupExpanded(int groupPosition) {
    	// Setting the height to zero removes the line between an expanded header and its child,
    	// and also removes it from every other row.
    	super.onGroupExpanded(groupPosition);
    	// Set divider height
    	expandableListView.setDividerHeight(0);
    }
}

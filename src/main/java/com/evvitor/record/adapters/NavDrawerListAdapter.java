/*
 * Renders navigation drawer entries in three forms from one layout, each shown by toggling two
 * sub-layouts. Spinner entries hide both parts, entries with a title show only the header, and the
 * rest show an icon and a name. Views for each row are found once and cached in a holder stored as
 * the row's tag. The Context given must be an Activity, because the inflater is obtained through a
 * cast.
 */
package com.evvitor.record.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitor.record.R;
import com.evvitor.record.model.NavDrawerItem;

import java.util.List;

public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {
	 
    Context context;
    List<NavDrawerItem> items;
 
    public NavDrawerListAdapter(Context context, List<NavDrawerItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	NavDrawerViewHolder holder;
    	// The cast to Activity throws ClassCastException when the adapter is built with any other
    	// Context.
    	if (convertView == null) {
    		// Inflater
    		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    		holder=new NavDrawerViewHolder();
    		convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
    		
    		// Navigation menu item 
    		holder.itemNameView = (TextView) convertView.findViewById(R.id.drawer_itemName);
    		
    		// Navigation menu item icon
    		holder.iconView = (ImageView) convertView.findViewById(R.id.drawer_icon);
    		 
    		// Navigation menu title
    		holder.titleView = (TextView) convertView.findViewById(R.id.drawer_title);
    		
    		// Title Layout
    		holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
    		
    		// Item layout
    		holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
    		convertView.setTag(holder);
    	}else{
    		holder = (NavDrawerViewHolder) convertView.getTag();
    	}
    	
        
        NavDrawerItem item = items.get(position);
        
        // The checks run in order, so a spinner entry hides everything even if it has a title, and
        // a non-null title wins over the icon. Every branch sets both visibilities because a
        // recycled row may have shown a different kind of entry.
        if (item.isSpinner()) {
        	holder.headerLayout.setVisibility(View.GONE);
        	holder.itemLayout.setVisibility(View.GONE);
        }else if(item.getTitle() != null){
        	holder.headerLayout.setVisibility(View.VISIBLE);
        	holder.itemLayout.setVisibility(View.GONE);
        	holder.titleView.setText(item.getTitle());
        }else{
        	holder.headerLayout.setVisibility(View.GONE);
        	holder.itemLayout.setVisibility(View.VISIBLE);
        	// getIcon must return a drawable resource id.
        	holder.iconView.setImageDrawable(convertView.getResources().getDrawable(item.getIcon()));
        	holder.itemNameView.setText(item.getItemName());
        }
        
        return convertView;
    }
    
    /**
     * Caches the views of one inflated row so that recycling skips findViewById.
     */
    private static class NavDrawerViewHolder{
    	TextView itemNameView;
    	TextView titleView;
    	ImageView iconView;
    	RelativeLayout headerLayout;
    	RelativeLayout itemLayout;
    }
}

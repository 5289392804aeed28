/*
 * Turns a list of purchase catalog entries into list rows that show the icon, name, description
 * and either a formatted price or "Upgraded". Ownership comes from the SKU list passed to
 * setOwnedItems, which also refreshes the rows. Owned entries of the managed kind become disabled.
 */
package com.evvitor.record.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.record.MainApplication;
import com.evvitor.record.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends ArrayAdapter<PurchaseCatalog> {

	private Context context;
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		TextView nameText;
		TextView descriptionText;
		TextView priceText;
		TextView balanceText;
		ImageView iconView;
	}

	public static String resultTitle;
	public static String resultInfo;
	public static String resultExtra;

	private ArrayList<PurchaseCatalog> items;
	private ArrayList<PurchaseCatalog> visibleItems;

	/**
	 * Starts empty, so nothing counts as owned until setOwnedItems is called.
	 */
	private List<String> ownedSkus = new ArrayList<String>();

	private MainApplication app;

	private SharedPreferences prefs;
	public OrderAdapter(Context context, int textViewResourceId, ArrayList<PurchaseCatalog> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.visibleItems = items;
		this.app = (MainApplication) context.getApplicationContext();
		prefs = app.getApplicationContext().getSharedPreferences("com.imi", Context.MODE_PRIVATE);
	}
	/**
	 * Scans the owned SKUs one by one using string equality; comp must not be null because equals
	 * is called on it.
	 */
	private boolean isOwned(String comp){
		boolean owned = false;
		for (int i=0;i<ownedSkus.size(); i++) {
			if (comp.equals(ownedSkus.get(i))){
				owned = true;
				break;
			}
		}
		return owned;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached; otherwise the holder is read back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inapprow, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.inapp_NameText);
			holder.descriptionText = (TextView)convertView.findViewById(R.id.inapp_DescriptionText);
			holder.priceText = (TextView)convertView.findViewById(R.id.inapp_PriceText);
			holder.iconView = (ImageView)convertView.findViewById(R.id.imageIcon);
			holder.balanceText = (TextView)convertView.findViewById(R.id.inapp_Balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		PurchaseCatalog ci = visibleItems.get(position);
		holder.iconView.setImageResource(ci.icon);
		holder.nameText.setText(ci.name);
		holder.descriptionText.setText(ci.description);

		if(!isOwned(ci.sku)){
			// Always shows two decimals: 4.5 becomes "$ 4.50" and 12.0 becomes "$ 12.00".
			DecimalFormat c = new DecimalFormat("##.00");
			holder.priceText.setText("$ " + c.format(ci.price));
		}else
			holder.priceText.setText("Upgraded");

		return convertView;
	}
	public boolean isEnabled(int position) {

		// Only managed entries that are already owned are disabled; unmanaged and subscription
		// entries stay selectable.
		PurchaseCatalog ci = items.get(position);
		if(ci.managed.equals(PurchaseCatalog.Managed.MANAGED)){
			return !isOwned(ci.sku);
		}
		return true;
	}
	
	
	/* set the owned SKUs, shown as upgraded */
	public void setOwnedItems(List<String> ownedSkuArray) {
		// Keeps the caller's list itself, not a copy.
		ownedSkus = ownedSkuArray;
		this.notifyDataSetChanged();
	}

}

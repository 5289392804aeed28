/*
 * Holds one navigation drawer entry: a name with an icon resource id, a title-only entry, or a
 * spinner marker, depending on which constructor is used.
 */
package com.evvitor.record.model;

public class NavDrawerItem {

	private String itemName;
	private int icon;
	private String title;
	private boolean spinner = false;

	public NavDrawerItem() {
	}

	/**
	 * Title-only entries leave the name null and the icon id 0.
	 */
	public NavDrawerItem(String title) {
		this(null, 0);
		this.title = title;
	}
	public NavDrawerItem(String itemName, int icon) {
		this.itemName = itemName;
		this.icon = icon;
	}

	public NavDrawerItem(boolean isSpinner) {
		this(null, 0);
		this.spinner = isSpinner;
	}

	public int getIcon() {
		return this.icon;
	}

	public String getItemName() {
		return this.itemName;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSpinner() {
		return this.spinner;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setItemName(String name) {
		this.itemName = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

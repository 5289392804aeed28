/*
 * Plain serializable record of one purchasable item: SKU, display name, purchase kind,
 * description, price, icon resource id and warranty text.
 */
package com.evvitor.record.model;

import java.io.Serializable;

public class PurchaseCatalog implements Serializable {

	public PurchaseCatalog(String sku, String name, Managed _managed, String desc, Double price, int icon,
			String warranty) {
		this.sku = sku;
		this.name = name;
		this.managed = _managed;
		this.description = desc;
		this.price = price;
		this.icon = icon;
		this.warranty = warranty;
	}

	/**
	 * Leaves every field null, or 0 for the icon.
	 */
	public PurchaseCatalog() {
	}

	/**
	 * Matched against the owned SKU list to decide whether the item shows as upgraded.
	 */
	public String sku;
	public String name;
	public Managed managed;
	public String description;
	public Double price;
	public int icon;
	public String warranty;

	public static enum Managed {
		MANAGED, /* One time purchase */
		UNMANAGED, /* Multiple time purchase */
		SUBSCRIPTION /* Subscription purchase */
	}
}

/*
 * Lists purchasable products and starts Google Play purchases for them. onCreate attaches an
 * OrderAdapter to the list and starts a background thread that runs loadProducts while a progress
 * dialog is shown. loadProducts builds the catalog and posts a runnable to the UI thread, which
 * hands the items to the adapter and dismisses the progress dialog. A tap goes through
 * confirmPurchase to purchaseProduct, which uses the billing processor shared in MainApplication.
 * onActivityResult passes the purchase result to that processor and refreshes the owned items the
 * adapter shows, and onDestroy releases the processor.
 */
package com.evvitor.record.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvitor.record.CloudUtils;
import com.evvitor.record.MainApplication;
import com.evvitor.record.R;
import com.evvitor.record.model.OrderAdapter;
import com.evvitor.record.model.PurchaseCatalog;

import java.util.ArrayList;

/**
 * The class also implements OnItemClickListener, but list taps are handled by the anonymous
 * listener set in onCreate.
 */
public class inappList extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private MainApplication app;

	private ProgressDialog progressDialog = null;
	private ArrayList<PurchaseCatalog> catalogs = null;
	private OrderAdapter adapter;
	private Runnable loadRunnable;
	/**
	 * lastItem holds the most recently tapped product.
	 */
	protected String globalSKU = "";
	protected PurchaseCatalog lastItem;

	protected SharedPreferences sprefs;

	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;

	private ActionBar actionBar;

	/**
	 * Runs on the background thread, so it must not touch views; it only fills catalogs and then
	 * hands the UI work to a runnable on the main thread.
	 */
	private void loadProducts() {
		try {
			// Replaces the list that onCreate gave the adapter, so items reach the adapter only
			// through the adapter.add calls in the finish runnables.
			catalogs = new ArrayList<PurchaseCatalog>();


			PurchaseCatalog paid = new PurchaseCatalog();
			paid.sku = getString(R.string.inapp_premium_sku);
            paid.name = "Upgrade to premium";
            paid.managed = PurchaseCatalog.Managed.MANAGED;
            paid.description = getString(R.string.inapp_upgrade_message);
            // Name, price and icon are fixed locally, so the list always holds exactly one entry
            // and the log below reports size 1.
            paid.price = 3.0;
            paid.icon = R.mipmap.ic_launcher;

            catalogs.add(paid);



			Log.i("inappList", "Products Array Length:" + catalogs.size());

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
		}

		// Google Market builds use the runnable that catches and prints any failure from
		// dismissing the progress dialog; other builds let such a failure propagate.
		if (CloudUtils.isForGoogleMarket())
            runOnUiThread(quietFinishRunnable);
		else
            runOnUiThread(finishRunnable);


	}

	private Runnable quietFinishRunnable = new Runnable() {
		@Override
		public void run() {
			if (catalogs != null && catalogs.size() > 0) {
				adapter.notifyDataSetChanged();
				// Copies each loaded product into the adapter, because the adapter's own list is a
				// different object from catalogs.
				for (int i = 0; i < catalogs.size(); i++)
					adapter.add(catalogs.get(i));
			}

			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			adapter.notifyDataSetChanged();
		}
	};

	// Create runnable for posting
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			if (catalogs != null && catalogs.size() > 0) {
				adapter.notifyDataSetChanged();
				for (int i = 0; i < catalogs.size(); i++)
					adapter.add(catalogs.get(i));
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			adapter.notifyDataSetChanged();
		}
	};



	private void confirmPurchase(final PurchaseCatalog catalog) {
		// Products with warranty text need a yes/no confirmation first; all others go straight to
		// purchase.
		if (catalog.warranty != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Google Play");
			builder.setMessage(catalog.warranty + "\nDo you want to proceed");
			// The dialog cannot be dismissed with the back key, so the user must choose Yes or No.
			builder.setCancelable(false);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					purchaseProduct(catalog);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();

			alert.show();
		} else
			purchaseProduct(catalog);
	}

	private void purchaseProduct(PurchaseCatalog catalog) {

		// In non-Google Market builds a tap does nothing.
		if (CloudUtils.isForGoogleMarket()) {
			// If the shared processor does not exist yet, this tap only initializes it and starts
			// no purchase, so the user has to tap again.
			if (app.billingProcessor != null)
				app.billingProcessor.purchase(inappList.this, catalog.sku);
			else
				app.initializeBillingProcessor(inappList.this);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (CloudUtils.isForGoogleMarket()) {

			// Results other than RESULT_OK reach neither the billing processor nor the superclass.
			if (resultCode == Activity.RESULT_OK) {
				// The superclass gets the result only when the billing processor does not claim
				// it.
				if (!app.billingProcessor.handleActivityResult(requestCode, resultCode, data))
					super.onActivityResult(requestCode, resultCode, data);

				// Refreshes ownership after a purchase so that the adapter can mark the item as
				// bought.
				app.updateOwnedItems(this);

				adapter.setOwnedItems(app.ownedItems);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MainApplication) getApplicationContext(); 
		
		// Mode 0 is MODE_PRIVATE.
		sprefs = getSharedPreferences("com.imi", 0);
	
		setContentView(R.layout.inapplist);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.ic_logo);
		final ListView listView = (ListView) findViewById(R.id.listViewinApp);

		catalogs = new ArrayList<PurchaseCatalog>();
		// The adapter starts on an empty list and is filled once loadProducts finishes.
		this.adapter = new OrderAdapter(inappList.this, R.layout.inapprow, catalogs);
		listView.setAdapter(this.adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				final PurchaseCatalog catalog = (PurchaseCatalog) listView.getItemAtPosition(position);
				// Remembers the tapped product before the confirmation runs.
				lastItem = catalog;
				confirmPurchase(catalog);
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long resource) {

				// Returning true consumes the long press, so no click or purchase follows it.
				return true;
			}

		});

		loadRunnable = new Runnable() {
			public void run() {
				loadProducts();
			}
		};
		Thread thread = new Thread(null, loadRunnable, "MagentoBackground");
		thread.start();

		// The progress dialog is shown on the UI thread and stays until a finish runnable
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "please wait", "retrieving data", true);

		System.out.println("Checking owned items");
		// Ownership is read at once on the UI thread while the catalog is still loading.
		app.updateOwnedItems(this);
		adapter.setOwnedItems(app.ownedItems);
		setProgressBarIndeterminateVisibility(false);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the processor shared through MainApplication when the activity is destroyed.
		super.onDestroy();
		// release the resources of the BillingProcessor
		if (app.billingProcessor != null)
			app.billingProcessor.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = false;

		switch (item.getItemId()) {

		// The action bar's up/home button closes the activity; any other item returns false so it
		// is handled elsewhere.
		case android.R.id.home:
			finish();
			success = true;
			break;

		}
		return success;
	}

}

/*
 * Sells five coin packages through in-app billing and reports each completed purchase to the game
 * server. A button tap shows a blocking wait dialog, stores the chosen SKU and starts the purchase
 * flow. If the purchase succeeds, the inventory is queried to copy price and order details into
 * fields, and then the purchase is consumed. When consumption succeeds, those fields are sent to
 * GameServer, the player is logged in again, and a dialog confirms the credited coins. The shared
 * fields selectedSku and waitDialog tie these callbacks together, so they only make sense in this
 * order.
 */
package com.eb.poker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.ebapp.poker.error.BillingHelper;
import com.ebapp.poker.error.BillingResult;
import com.ebapp.poker.error.Inventory;
import com.ebapp.poker.error.Purchase;

public class InAppBillingActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Holds whichever wait dialog showHint created last. The callbacks dismiss this one, so any
	 * earlier dialog is no longer referenced.
	 */
	private AlertDialog waitDialog;
	AlertDialog.Builder purchaseDialogBuilder = null;
	BillingHelper billingHelper;
	/**
	 * Set by the button handlers before startPurchase. The purchase, inventory and consume
	 * callbacks all read it to pick the matching purchase and SKU details.
	 */
	String selectedSku = "";
	// Buttons
	private ImageButton button3000, button7500, button15000, button30000,
			button90000;

	// SKU for our products, which must be declared in our developers console
	final String sku3000 = "coins3000";
	final String sku7500 = "coins7500";
	final String sku15000 = "coins15000";
	final String sku30000 = "coins30000";
	final String sku90000 = "coins90000";
	// Details of the purchase to be recorded
	private String orderId = "";
	/**
	 * Filled by inventoryListener from the inventory, then read by purchaseListener. Until an
	 * inventory arrives they stay empty strings.
	 */
	private String price = "";
	private String priceMicros = "";
	private String amountMicros = "";
	private String currencyCode = "";
	/**
	 * Stays -1 until onInventoryReceived copies the real state from the purchase.
	 */
	private int purchaseState = -1;
	private String purchaseTime = "";

	/**
	 * Builds a non-cancelable dialog from the hints layout and stores it in waitDialog. With back
	 * disabled and the dismiss button hidden, only a billing callback can close it.
	 */
	private void showHint(String caption, String msg) {
		LayoutInflater layoutinflater = getLayoutInflater();
		View viewlayout = layoutinflater.inflate(R.layout.hints, null);

		TextView txtHintTitle = (TextView) viewlayout
				.findViewById(R.id.txtHintTitle);
		TextView txtHintMessage = (TextView) viewlayout
				.findViewById(R.id.txtHintMessage);
		ImageButton imgBtnDismiss = (ImageButton) viewlayout
				.findViewById(R.id.imgBtnDismiss);

		txtHintTitle.setText(caption);
		txtHintMessage.setText(msg);
		// To prevent user click dismiss button, lets hide the button to
		// prevent any touch accidentally
		imgBtnDismiss.setVisibility(View.INVISIBLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(viewlayout);
		builder.setCancelable(false);

		waitDialog = builder.create();
		waitDialog.show();

	}

	/**
	 * First callback after the purchase flow. On failure it only closes the wait dialog. A success
	 * is acted on only when the returned SKU equals selectedSku; any other SKU leaves the dialog
	 * showing.
	 */
	BillingHelper.ConsumeListener2 consumeListener = new BillingHelper.ConsumeListener2() {

		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {

			if (result.isFailure()) {
				Log.d("google buy", "canceled");
				waitDialog.dismiss();
				/* Handle cancelled event */
			} else if (purchase.getSku().equals(selectedSku)) {
				Log.d("google buy", "success");
				waitDialog.dismiss();
				// Refresh Inventory
				refreshInventory();

				// Buttons stay disabled until purchaseListener sees the consume succeed.
				setPurchaseButtonsEnabled(false);
			}

		}
	};

	/**
	 * Copies the display price, micros values, currency, order id, time and state for selectedSku,
	 * so purchaseListener can record them. The purchase is consumed on both branches, so the same
	 * package can be bought again.
	 */
	BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

		@Override
		public void onInventoryReceived(BillingResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d("result.isFailure()", "Payment Failure");
				// Consume the purchase anyway
				billingHelper.consumeAsync(inventory.getPurchase(selectedSku),
						purchaseListener);

			} else {
				// getSkuDetails(selectedSku) is called again for each field, and
				// getPurchase(selectedSku) likewise; both must return non-null for the chosen SKU.
				Log.d("SKU PRICE", inventory.getSkuDetails(selectedSku).getPriceMicros());
				price = inventory.getSkuDetails(selectedSku).getPrice();
				priceMicros = String.valueOf(inventory.getSkuDetails(selectedSku).getPriceMicros());
				amountMicros = String.valueOf(inventory.getSkuDetails(selectedSku).getAmountMicros());
				orderId = inventory.getPurchase(selectedSku).getOrderId();
				currencyCode = inventory.getSkuDetails(selectedSku).getCurrencyCode();
				purchaseTime = String.valueOf(inventory.getPurchase(selectedSku).getPurchaseTime());
				purchaseState = inventory.getPurchase(selectedSku).getPurchaseState();
				billingHelper.consumeAsync(inventory.getPurchase(selectedSku),
						purchaseListener);

			}
		}
	};

	/**
	 * Runs after consumption; a failed consume does nothing and leaves the buttons disabled.
	 */
	BillingHelper.ConsumeListener purchaseListener = new BillingHelper.ConsumeListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {

			if (result.isSuccess()) {
				GameServer s = new GameServer();
				// Store the payment status
				s.recordPurchase(orderId, price, priceMicros, amountMicros,
						currencyCode, purchaseState, purchaseTime);
				// Logs in again with the stored name and password after the purchase is recorded.
				s.login(GlobalState.getLoginName("com.eb.poker"), GlobalState.loginPassword);

				// amountMicros is divided by one million with long division, so for example
				// "3000000000" shows 3000 coins. Long.valueOf throws if the field is still empty.
				purchaseDialogBuilder
						.setMessage(Long.valueOf(amountMicros) / 1000000
								+ " Coins has been credited to your account");
				purchaseDialogBuilder.setCancelable(false);
				purchaseDialogBuilder.setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Tapping Done closes this screen altogether.
								finish();
							}
						});
				purchaseDialogBuilder.show();

				setPurchaseButtonsEnabled(true);

			}
		}
	};

	// Start payment
	public void startPurchase(String sku) {
		// Pass SKU ID and the purchase token
		billingHelper.launchPurchaseFlow(this, sku, 10001, consumeListener,
				"mypurchasetoken");

	}

	// Disable for while processing payment
	public void setPurchaseButtonsEnabled(boolean enabled) {
		button3000.setEnabled(enabled);
		button7500.setEnabled(enabled);
		button15000.setEnabled(enabled);
		button30000.setEnabled(enabled);
		button90000.setEnabled(enabled);
	}

	// Reload the inventory
	public void refreshInventory() {
		// The result arrives in inventoryListener.
		billingHelper.queryInventoryAsync(inventoryListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the result first, so the purchase flow it launched can finish. Only
		// results it does not claim reach the superclass.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (this is where you will
			// handle your own requests
			// if you have any)
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inapp_coins);
		// Created once and reused by every confirmation in purchaseListener.
		purchaseDialogBuilder = new AlertDialog.Builder(this);
		button3000 = (ImageButton) findViewById(R.id.imgB3000);
		button7500 = (ImageButton) findViewById(R.id.imgB7500);
		button15000 = (ImageButton) findViewById(R.id.imgB15000);
		button30000 = (ImageButton) findViewById(R.id.imgB30000);
		button90000 = (ImageButton) findViewById(R.id.imgB90000);

		// This dialog stays up until startSetup reports back, which keeps the buttons from being
		// used before billing is ready.
		showHint("Please Wait...", "Loading Coins Packages");

		// Coins 3000
		button3000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showHint("Please Wait...", "Loading Google In-App Purchase");
				// Start purchase
				new Thread(new Runnable() {
					public void run() {
						// Runs on a new thread, so selectedSku is written off the UI thread just
						// before the purchase flow starts.
						selectedSku = sku3000;

						startPurchase(selectedSku);

					}
				}).start();
			}

		});

		// Coins 7500
		button7500.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showHint("Please Wait...", "Loading Google In-App Purchase");
				// Start purchase
				new Thread(new Runnable() {
					public void run() {

						selectedSku = sku7500;
						startPurchase(selectedSku);

					}
				}).start();

			}

		});

		// Coins 15000
		button15000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showHint("Please Wait...", "Loading Google In-App Purchase");
				// Start purchase
				new Thread(new Runnable() {
					public void run() {
						selectedSku = sku15000;
						startPurchase(selectedSku);

					}
				}).start();

			}
		});

		// Coins 30000
		button30000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showHint("Please Wait...", "Loading Google In-App Purchase");
				// Start purchase
				new Thread(new Runnable() {
					public void run() {

						selectedSku = sku30000;
						startPurchase(selectedSku);

					}
				}).start();

			}

		});

		// Coins 90000
		button90000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showHint("Please Wait...", "Loading Google In-App Purchase");
				// Start purchase
				new Thread(new Runnable() {
					public void run() {

						selectedSku = sku90000;
						startPurchase(selectedSku);

					}
				}).start();
			}

		});

		// Initialize for Google Billing
		billingHelper = new BillingHelper(this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		// Start setup
		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// On both branches the loading dialog is closed; a failure is only logged, and the
				// buttons stay enabled.
				if (!result.isSuccess()) {
					// There was a problem.
					Log.d("com.eb.poker",
							"In-app Billing setup failed: " + result);
					waitDialog.dismiss();
				} else {
					Log.d("com.eb.poker",
							"In-app Billing is set up OK");

					waitDialog.dismiss();
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing connection, then clears the field so nothing uses a disposed
		// helper.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;

	}

}

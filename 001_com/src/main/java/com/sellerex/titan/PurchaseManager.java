package com.sellerex.titan;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The billing base the engine calls. A flavor implements the store through the *Implementation
 * hooks; orders it collects in newPurchases are handed to the engine once it is ready.
 */
public abstract class PurchaseManager {
	protected GameApp gameApp;
	protected int purchasesInProgress;
	protected Collection<String> requestedProducts = new Vector<>();
	protected List<PurchaseInfo> pendingTransactions = new Vector<>();
	protected List<PurchaseInfo> newPurchases = new Vector<>();
	protected String detailsJson = "";
	protected boolean running = true;

	public static class PurchaseInfo {
		public String transactionId;
		public String productId;
		public String receipt;
		public String token;
		public boolean fromPendingPurchase;
	}

	public PurchaseManager(GameApp gameApp) {
		this.gameApp = gameApp;
	}

	// The engine's side.
	static native void billingPurchaseCompleted(String transactionId, String productId, String receipt, boolean fromPendingPurchase);
	protected static native void billingBeldelinPurchaseWindowClosed(String productId, String message, int code);

	protected abstract void updateDetailsImplementation();
	protected abstract boolean arePaymentsAvailableImplementation();
	protected abstract void buyProductImplementation(String productId);
	protected abstract void finishTransactionImplementation(String transactionId);
	protected abstract String getProductDetailsImplementation(String productId);

	protected void addSkuImplementation(String productId, String description, int price, int priceCurrencyCode) {
	}

	/** True while the game runs and can take the results. */
	protected boolean isReady() {
		return this.running && GameApp.isNativeLibraryLoaded();
	}

	protected void removePendingTransaction(int index) {
		this.pendingTransactions.remove(index);
	}

	/** Called by the engine each frame: new orders move to pending and go to the engine. */
	public void updateBeforeFrame() {
		if (!isReady()) {
			return;
		}
		while (!this.newPurchases.isEmpty()) {
			PurchaseInfo info = this.newPurchases.remove(0);
			this.pendingTransactions.add(info);
			billingPurchaseCompleted(info.transactionId, info.productId, info.receipt, info.fromPendingPurchase);
		}
	}

	public void onResume() {
	}

	public void addSku(String productId, String description, int price, int priceCurrencyCode) {
		addSkuImplementation(productId, description, price, priceCurrencyCode);
	}

	public void updateDetails() {
		updateDetailsImplementation();
	}

	public String getDetailsJson() {
		return this.detailsJson;
	}

	public boolean arePaymentsAvailable() {
		return arePaymentsAvailableImplementation();
	}

	public void buyProduct(String productId) {
		buyProductImplementation(productId);
	}

	public void finishTransaction(String transactionId) {
		finishTransactionImplementation(transactionId);
	}

	public String getProductDetails(String productId) {
		return getProductDetailsImplementation(productId);
	}
}

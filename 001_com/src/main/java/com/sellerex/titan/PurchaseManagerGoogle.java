/*
 * Google-side purchase manager in which every hook does nothing. Both availability checks and the
 * payments check report false, product details come back null, and the init, update, buy and
 * finish calls return without any effect.
 */
package com.sellerex.titan;

public class PurchaseManagerGoogle extends PurchaseManager {

	/**
	 * The key argument is not stored; only the app reaches the base class.
	 */
	public PurchaseManagerGoogle(GameApp gameApp, String baseEncodingKey) {
		super(gameApp);
	}

	public void init() {
	}

	public boolean isConnectionBindSuccessful() {
		return false;
	}

	public boolean isBillingAvailable() {
		return false;
	}

	@Override
	protected final void updateDetailsImplementation() {
	}

	@Override
	protected final boolean arePaymentsAvailableImplementation() {
		return false;
	}

	@Override
	protected final void buyProductImplementation(String productId) {
	}

	@Override
	protected final void finishTransactionImplementation(String productId) {
	}

	@Override
	protected final String getProductDetailsImplementation(String productId) {
		return null;
	}

}

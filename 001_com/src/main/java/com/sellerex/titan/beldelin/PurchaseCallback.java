package com.sellerex.titan.beldelin;

import com.beldelin.platform.android.BeldelinProxy;

/**
 * The pay window's result: queued for the engine (updateBeforeFrame), the purchase leaves the
 * in-flight count, and a paid result queries the orders again.
 */
class PurchaseCallback implements BeldelinProxy.PurchaseListener {
	final PurchaseManagerBeldelin manager;
	final String productId;

	PurchaseCallback(PurchaseManagerBeldelin manager, String productId)
	{
		this.manager = manager;
		this.productId = productId;
	}

	public void onPurchaseResult(int code, String message)
	{
		PurchaseManagerBeldelin.ClosedPurchase closed = new PurchaseManagerBeldelin.ClosedPurchase();
		closed.productId = this.productId;
		closed.message = message != null ? message : "";
		closed.code = code;
		this.manager.closedPurchases.add(closed);
		this.manager.releaseInFlight();
		if (code == 0)
		{
			new PurchaseSuccessHandler(this.manager).onPurchaseSuccess(this.productId);
		}
	}
}

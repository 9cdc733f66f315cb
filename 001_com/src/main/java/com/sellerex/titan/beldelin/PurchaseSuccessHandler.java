package com.sellerex.titan.beldelin;

import com.beldelin.platform.android.BeldelinProxy;

/**
 * On the SDK's pay success the unfinished orders are queried again (updateBeforeFrame fires the
 * query when the delay runs out; a 503 reply retries while retries remain).
 */
class PurchaseSuccessHandler implements BeldelinProxy.PurchaseSuccessListener {
	static final int RETRIES = 5;
	static final long RETRY_DELAY_MS = 2000L;
	final PurchaseManagerBeldelin manager;

	PurchaseSuccessHandler(PurchaseManagerBeldelin manager)
	{
		this.manager = manager;
	}

	public void onPurchaseSuccess(String productId)
	{
		this.manager.retryCount = RETRIES;
		this.manager.retryDelayMs = RETRY_DELAY_MS;
	}
}

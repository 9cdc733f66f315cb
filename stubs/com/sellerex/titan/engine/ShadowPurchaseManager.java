package com.sellerex.titan.engine;

import com.sellerex.titan.PurchaseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for PurchaseManager's native methods (see Engine).
 */
@Implements(PurchaseManager.class)
public class ShadowPurchaseManager {
	@Implementation
	protected static void billingPurchaseCompleted(String transactionId, String productId, String receipt, boolean fromPendingPurchase) {
		Engine.record("billingPurchaseCompleted", transactionId, productId, receipt, fromPendingPurchase);
	}

	@Implementation
	protected static void billingBeldelinPurchaseWindowClosed(String productId, String message, int code) {
		Engine.record("billingBeldelinPurchaseWindowClosed", productId, message, code);
	}
}

package com.sellerex.titan.engine;

import com.sellerex.titan.TitanWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Engine stand-in for the web view's native page events (see Engine): records each one with the
 * view's native handle, and answers whether the engine takes over a URL's loading.
 */
@Implements(TitanWebView.class)
public class ShadowTitanWebView {
	/** URLs starting with this are taken over by the engine (shouldOverrideUrlLoading answers true). */
	public static String overridePrefix = "game:";

	@RealObject
	private TitanWebView realView;

	@Implementation
	protected void onPageStarted(String url) {
		Engine.record("onPageStarted", realView.getObjPtr(), url);
	}

	@Implementation
	protected void onPageFinished(String url) {
		Engine.record("onPageFinished", realView.getObjPtr(), url);
	}

	@Implementation
	protected void onReceivedError(String failingUrl) {
		Engine.record("onReceivedError", realView.getObjPtr(), failingUrl);
	}

	@Implementation
	protected boolean shouldOverrideUrlLoading(String url) {
		Engine.record("shouldOverrideUrlLoading", realView.getObjPtr(), url);
		return url.startsWith(overridePrefix);
	}

	@Implementation
	protected void hideNative() {
		Engine.record("hideNative", realView.getObjPtr());
	}

	@Implementation
	protected void onSwipeRight() {
		Engine.record("onSwipeRight", realView.getObjPtr());
	}
}

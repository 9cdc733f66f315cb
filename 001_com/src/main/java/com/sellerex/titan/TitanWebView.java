/*
 * Lets native game code drive one Android WebView placed over the game window. Public calls post
 * their work to the UI thread through GameApp.runOnUiThread. Page events travel the other way: the
 * WebViewClient passes them through GameApp.runOnView into native callbacks. init must run first,
 * since every other method uses webView, container or the chrome client it creates. A second
 * full-screen container shows custom views such as video. If the render process dies, a fresh
 * WebView replaces the dead one and reloads the last URL.
 */
package com.sellerex.titan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;

import io.sentry.Sentry;

public class TitanWebView {
			
	/**
	 * Cached on the UI thread after each page finishes, so canGoBack can answer without touching
	 * the WebView.
	 */
	private boolean goBackAvailable;
	private TitanWebChromeClient chromeClient;
	/**
	 * Static, so at most one full-screen custom view exists across all instances; it is non-null
	 * while shown.
	 */
	private static View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout customViewContainer;
	/**
	 * The chrome client that showed customView, so the static hideCustomView can close it without
	 * an instance.
	 */
	private static TitanWebChromeClient currentChromeClient;
	private FrameLayout container;
	private String currentUrl;
	/**
	 * Last size and margins applied by updateLayout, reapplied to a replacement WebView after a
	 * render crash.
	 */
	private ViewGroup.MarginLayoutParams layoutParams;
	
	WebView webView;
	
	/**
	 * Zeroed by close; the accessors only store and return it.
	 */
	private long objPtr = 0;	
	
	public long getObjPtr() {
		return objPtr;
	}
	
	public void setObjPtr(long objPtr) {
		this.objPtr = objPtr;
	}
	
	/**
	 * A fling counts as a right swipe when it travels more than 120 px rightward at over 200 px/s
	 * horizontally; a fling from x=100 to x=260 at 500 px/s qualifies because 160 > 120, while a
	 * leftward fling never does. Returning false leaves the gesture unconsumed.
	 */
	class SwipeRightListener extends GestureDetector.SimpleOnGestureListener {

		private TitanWebView owner;

		public SwipeRightListener(TitanWebView owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			final int SWIPE_MIN_DISTANCE = 120;
	        final int SWIPE_THRESHOLD_VELOCITY = 200;
	    	
	    	if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	    		
	    		GameApp.getInstance().runOnView(new Runnable() {
					
					@Override
					public void run() {
						notifySwipeRight();
					}
				});
	    	}
	    	
	    	return false;
		}

		private void notifySwipeRight() {
			owner.onSwipeRight();
		}
	}
	
	/**
	 * Inner class, so besides calling the owner's native callbacks it reaches the outer webView,
	 * container and currentUrl directly.
	 */
	public class TitanWebViewClient extends WebViewClient {

		private TitanWebView owner;

		public TitanWebViewClient(TitanWebView owner) {
			this.owner = owner;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			super.onPageStarted(view, url, bitmap);

			GameApp gameApp = GameApp.getInstance();
			gameApp.runOnView(new Runnable() {

				@Override
				public void run() {
					notifyPageStarted(url);
				}
			});
		}

		private void notifyPageStarted(String url) {
			owner.onPageStarted(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			GameApp gameApp = GameApp.getInstance();
			// Back state is read through runOnUiThread because WebView methods belong on the UI
			// thread.
			gameApp.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateBackState();
				}
			});

			gameApp.runOnView(new Runnable() {

				@Override
				public void run() {
					notifyPageFinished(url);
				}
			});

		}

		private void updateBackState() {
			goBackAvailable = webView.canGoBack();
		}

		private void notifyPageFinished(String url) {
			owner.onPageFinished(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the failing URL is passed on; the error code and description go no further.
			super.onReceivedError(view, errorCode, description, failingUrl);

			GameApp gameApp = GameApp.getInstance();
			gameApp.runOnView(new Runnable() {

				@Override
				public void run() {
					notifyReceivedError(failingUrl);
				}
			});
		}

		private void notifyReceivedError(String failingUrl) {
			owner.onReceivedError(failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The base result is discarded and the native callback alone decides; true means the
			// WebView does not load the URL itself.
			super.shouldOverrideUrlLoading(view, url);

			return owner.shouldOverrideUrlLoading(url);
		}

		
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Visibility is captured now because this view is destroyed during recovery; returning
			// true tells the system the app has dealt with the dead renderer.
			int parentViewVisibility = view.getVisibility();
			
			if(GameApp.getInstance() != null) {
				GameApp.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						recoverFromRenderCrash(parentViewVisibility);
					}
				});
			}
			
			//New webview will take over
			return true;
		}

		private void recoverFromRenderCrash(int parentViewVisibility) {

			// currentUrl is set only by loadURL, so content from loadHTML, or pages reached by
			// navigating inside the view, is not restored.
			final String urlToLoadAgain = currentUrl;

			Sentry.addBreadcrumb("TitanWebViewClient reloading after crash on " + currentUrl + " Was visible: " + (parentViewVisibility == View.VISIBLE));
			
			// The dead view must leave the container and be destroyed before createWebView adds
			// its replacement to the same container and reassigns the field.
			container.removeView(webView);
			webView.destroy();
			webView = null;
			
			createWebView();
			
			if(layoutParams != null) {
				webView.setLayoutParams(layoutParams);
			}
			
			if(currentUrl != null) {
				webView.loadUrl(urlToLoadAgain);
			}
			
			// createWebView starts views at alpha 0 and only visibility is restored here, so a
			// page that was visible stays transparent until setAlpha is called again.
			webView.setVisibility(parentViewVisibility);
		}

	}
	
	public static boolean isInCustomView() {
		return customView != null;
	}

	public static void hideCustomView() {
		if(currentChromeClient == null) return;
		currentChromeClient.onHideCustomView();
	}
	
	public class TitanWebChromeClient extends WebChromeClient {

		private TitanWebView owner;

		public TitanWebChromeClient(TitanWebView owner) {
			this.owner = owner;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view at a time; reject any further one
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			currentChromeClient = this;
			
			// The custom view goes into the separate full-screen container, added to the window
			// after the WebView's container so it draws above it.
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view);
			// Kept so onHideCustomView can tell the WebView the view has gone.
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();

			// With nothing shown it stops after the base call; otherwise it undoes
			// onShowCustomView and notifies the stored callback before clearing both static
			// fields.
			if (customView == null) return;
			customViewContainer.setVisibility(View.GONE);
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customViewCallback.onCustomViewHidden();
			customView = null;
			currentChromeClient = null;
		}

	}

	/**
	 * Must run before any other method, and the WebView exists only once the posted initWebView
	 * has run; repeat calls are ignored because initWebView checks for an existing webView.
	 */
	public void init(boolean isDebug) {
		final GameApp gameApp = GameApp.getInstance();
		gameApp.runOnUiThread(() -> initWebView(gameApp, isDebug));
	}

	private void initWebView(GameApp gameApp, boolean isDebug) {
		
		if (this.webView == null) {
			
	
			container = new FrameLayout(gameApp);
	        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.MATCH_PARENT,
	                FrameLayout.LayoutParams.MATCH_PARENT);
	        
			// setLayoutDirection needs API 17; LTR keeps updateLayout's left margin measured from
			// the left in right-to-left locales.
			if(android.os.Build.VERSION.SDK_INT >= 17) {
		        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			
	        gameApp.getWindow().addContentView(container, layoutParams);
	        
	        
			// The chrome client must exist before createWebView attaches it; the same client is
			// reused for WebViews built after a render crash.
			chromeClient = new TitanWebChromeClient(this);
			createWebView();

			// init customview (fullscreen)
			customViewContainer = new FrameLayout(gameApp);
	        FrameLayout.LayoutParams customViewLayoutParams = new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.MATCH_PARENT,
	                FrameLayout.LayoutParams.MATCH_PARENT);
			customViewContainer.setVisibility(View.GONE);
			
			if(android.os.Build.VERSION.SDK_INT >= 17) {
		        customViewLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			
	        gameApp.getWindow().addContentView(customViewContainer, customViewLayoutParams);
	        
	        // Content debugging applies to every WebView in the process and is turned on only for
	        // debug runs from KitKat.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && isDebug) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		
	}

	private void createWebView() {
		// Each new WebView starts invisible and fully transparent, so show alone does not make it
		// seen until setAlpha raises the alpha.
		webView = new WebView(GameApp.getInstance());
		webView.setVisibility(View.INVISIBLE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setAlpha(0.0f);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new TitanWebViewClient(this));
		webView.setWebChromeClient(chromeClient);
		container.addView(webView);
	}
	
	public void close() {
		final GameApp gameApp = GameApp.getInstance();
		// objPtr is zeroed at once on the caller's thread, while the reset runs later on the UI
		// thread; the WebView is kept for reuse.
		objPtr = 0;
		
		gameApp.runOnUiThread(()-> resetWebView()
		);
	}

	/**
	 * Besides hiding, it clears history and cache and loads about:blank; the container is set
	 * GONE, which updateLayout makes visible again.
	 */
	private void resetWebView() {
		hide();
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl("about:blank");
		webView.freeMemory();
		((View)webView.getParent()).setVisibility(View.GONE);
	}
	
	public void loadURL(String url) {
		
		GameApp.getInstance().runOnUiThread(()-> loadUrlInternal(url)
		);
	}
	
	private void loadUrlInternal(String url) {
		// Only this path updates currentUrl, the URL crash recovery reloads.
		webView.loadUrl(url);
		this.currentUrl = url;
	}

	private void loadDataInternal(String html) {
		// Base64 with NO_WRAP keeps characters such as # and % in the HTML from being read as URL
		// syntax by loadData.
		webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html", "base64");
	}
	
	public void loadHTML(String html) {
		
		GameApp.getInstance().runOnUiThread(()-> loadDataInternal(html)
		);
	}

	private void evalInternal(String script) {
		// The script runs as a javascript: URL in the current page, its result is not returned,
		// and currentUrl is left unchanged.
		webView.loadUrl("javascript:" + script);
	}	
	
	public void eval(String script) {
		GameApp.getInstance().runOnUiThread(()-> evalInternal(script)
		);	
	}
	
	public void show(int x, int y, int width, int height) {
		
		GameApp.getInstance().runOnUiThread(()-> updateLayout(x, y, width, height)
		);	
	}

	private void updateLayout(int x, int y, int width, int height) {
		// Both the view and its container become visible first; createWebView adds the view
		// without params, so FrameLayout gives it margin params and show(10, 20, 300, 400) yields
		// a 300x400 view 10 px from the left and 20 px from the top.
		webView.setVisibility(View.VISIBLE);
		((View) webView.getParent()).setVisibility(View.VISIBLE);
		if (!(webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = x;
		params.topMargin = y;

		layoutParams = params;
		webView.setLayoutParams(params);
	}
	
	public void moveView(float tx0, float ty0, float tx1, float ty1, float r0, float r1, float duration, boolean hide) {
		// The arguments are reordered to from-x, to-x, from-y, to-y for TranslateAnimation.
		GameApp.getInstance().runOnUiThread(()-> animateMove(tx0, tx1, ty0, ty1, duration, hide)
			);
	}
	
	private void animateMove(float tx0, float tx1, float ty0, float ty1, float duration, boolean hide) {
	    TranslateAnimation anim = new TranslateAnimation(tx0, tx1, ty0, ty1);
		// Duration arrives in seconds: 0.25 becomes 250 ms, with any fraction of a millisecond cut
		// off by the cast; setFillAfter keeps the view at the end offset.
		anim.setDuration((int)(duration * 1000));
		
		anim.setFillAfter(true);
		
		Animation.AnimationListener listener = new NativeHideAnimationListener(this, hide);
		anim.setAnimationListener(listener);
		
		webView.startAnimation(anim);
	}
	
    public void slideUp(View view){
        view.setVisibility(View.VISIBLE);
    }
	
		
	public void setAlpha(float alpha) {
		GameApp.getInstance().runOnUiThread(()-> setAlphaInternal(alpha)
		);
	}
	
	private void setAlphaInternal(float alpha) {
		webView.setAlpha(alpha);
		
	}
	
	public void hide() {
		GameApp.getInstance().runOnUiThread(()-> hideInternal()
		);
	}

	private void hideInternal() {
		// Alpha drops to 0 along with INVISIBLE, so the next show needs setAlpha again; the
		// keyboard is dismissed and focus cleared so input leaves the hidden page, and system UI
		// visibility is reapplied now and again with a delay argument of 2000.
		webView.setAlpha(0.0f);
		webView.setVisibility(View.INVISIBLE);
		
		GameApp gameApp = GameApp.getInstance();
    	final InputMethodManager imm = (InputMethodManager)gameApp.getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm != null) {
    	      imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    	}	    	
    	
    	webView.clearFocus();
    	
    	gameApp.setSystemUiVisibility();
    	gameApp.setSystemUiVisibilityDelayed(2000);
	}
	
	public boolean isVisible() {
		// Reflects only the WebView's own visibility, not its alpha or the container's.
		return webView.getVisibility() == View.VISIBLE;
	}
	
	public void goBack() {
		GameApp.getInstance().runOnUiThread(()-> goBackInternal()
		);
	}
	
	private void goBackInternal() {
		webView.goBack();
	}
	
	public void reload() {
		GameApp.getInstance().runOnUiThread(()-> reloadInternal()
		);
	}
	
	private void reloadInternal() {
		webView.reload();
	}
	
	public boolean canGoBack() {
		// Answers from the value cached at the last page finish, so it lags behind navigation
		// still loading.
		return goBackAvailable;
	} 

	public void addSwipeRightRecognizer() {
		GameApp.getInstance().runOnUiThread(()-> addSwipeRightRecognizerInternal()
		);
	}

	private void addSwipeRightRecognizerInternal() {
		// The listener is set on the current WebView only; a WebView recreated after a render
		// crash has none until this is called again.
		final GestureDetector flingsDetector = new GestureDetector(GameApp.getInstance(), new SwipeRightListener(this));
		
		this.webView.setOnTouchListener((v, event) -> TitanWebView.dispatchTouch(flingsDetector, v, event));
	}
	
    private static boolean dispatchTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

	/**
	 * Native callbacks into the game; calling any of them before the native library is loaded
	 * raises UnsatisfiedLinkError.
	 */
	public native void onPageStarted(String url);
	public native void onPageFinished(String url);
	public native void onReceivedError(String failingUrl);
	public native boolean shouldOverrideUrlLoading(String url);
	public native void hideNative();
	public native void onSwipeRight();

}

/*
 * Tests TitanWebView as the engine drives it after start-up: loading URLs and HTML, page callbacks
 * forwarded to the engine tagged with the native handle, showing, moving and hiding, navigation
 * and closing. Each test starts the game and creates a view with handle 9, then idles the main
 * looper after its calls before asserting on the WebView. Events sent to the engine also need
 * idleEngine before they can be read from Engine.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.Engine;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-game web view, driven by the engine's calls after the game has started. */
@RunWith(RobolectricTestRunner.class)
public class TitanWebViewTest {
	/**
	 * The started game is kept so that idleEngine can be handed it.
	 */
	private GameAppBeldelin game;

	/** The engine creates a web view with its native handle and initialises it. */
	private TitanWebView openWebView() {
		game = GameAppHelpersTest.startGame();
		TitanWebView view = new TitanWebView();
		// Handle 9 is the value that every engine event below echoes as its first field.
		view.setObjPtr(9L);
		view.init(false);
		GameAppHelpersTest.idle();
		return view;
	}

	@Test
	public void loadsUrlAndHtml() {
		TitanWebView view = openWebView();
		view.loadURL("https://example.test/news");
		GameAppHelpersTest.idle();
		assertEquals("https://example.test/news", shadowOf(view.webView).getLastLoadedUrl());
		view.loadHTML("<p>hi</p>");
		GameAppHelpersTest.idle();
		// loadHTML passes the markup base64-encoded, so it is decoded before comparing; JavaScript
		// is also enabled on the page.
		assertEquals("<p>hi</p>", new String(Base64.decode(shadowOf(view.webView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8));
		assertEquals("text/html", shadowOf(view.webView).getLastLoadData().mimeType);
		assertTrue(view.webView.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void pageEventsReachTheEngine() throws Exception {
		TitanWebView view = openWebView();
		ShadowWebView web = shadowOf(view.webView);
		// This makes the shadow run the started and finished client callbacks on later loads, so
		// the load of URL a reports both events.
		web.performSuccessfulPageLoadClientCallbacks();
		web.setCanGoBack(true);
		view.loadURL("https://example.test/a");
		GameAppHelpersTest.idle();
		// Error code -2 is delivered with failing URL b, and only the URL reaches the engine
		// event.
		web.getWebViewClient().onReceivedError(view.webView, -2, "down", "https://example.test/b");
		// A game: link is taken over by the client (true), while an https link is left to the web
		// view (false). Both are still reported, which is why there are two
		// shouldOverrideUrlLoading events.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "game:shop"));
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view.webView, "https://example.test/c"));
		GameAppHelpersTest.idleEngine(game);
		assertEquals("[onPageStarted:9,https://example.test/a]", Engine.named("onPageStarted").toString());
		assertEquals("[onPageFinished:9,https://example.test/a]", Engine.named("onPageFinished").toString());
		assertEquals("[onReceivedError:9,https://example.test/b]", Engine.named("onReceivedError").toString());
		assertEquals(2, Engine.named("shouldOverrideUrlLoading").size());
		assertTrue(view.canGoBack());
	}

	@Test
	public void showsMovesAndHides() throws Exception {
		TitanWebView view = openWebView();
		// The web view sits in a container whose visibility the hide path also changes.
		View container = (View) view.webView.getParent();
		view.show(10, 20, 300, 400);
		view.setAlpha(1f);
		GameAppHelpersTest.idle();
		assertTrue(view.isVisible());
		// The four numbers given to show become the left margin, top margin, width and height: 10,
		// 20, 300 and 400.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(400, params.height);
		assertEquals(1f, view.webView.getAlpha(), 0f);

		view.hide();
		GameAppHelpersTest.idle();
		assertFalse(view.isVisible());
		// Hiding also leaves the alpha at 0, not only the view invisible.
		assertEquals(0f, view.webView.getAlpha(), 0f);

		view.show(10, 20, 300, 400);
		// After one second of looper time the move with the 0.25 argument has ended. Both the view
		// and its container are GONE, and the engine got a single hideNative:9.
		view.moveView(0, 0, 500, 0, 0, 0, 0.25f, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GameAppHelpersTest.idleEngine(game);
		assertEquals(View.GONE, view.webView.getVisibility());
		assertEquals(View.GONE, container.getVisibility());
		assertEquals("[hideNative:9]", Engine.named("hideNative").toString());
	}

	@Test
	public void goesBackAndReloads() {
		TitanWebView view = openWebView();
		shadowOf(view.webView).setCanGoBack(true);
		view.goBack();
		view.reload();
		GameAppHelpersTest.idle();
		// Each call reaches the WebView exactly once.
		assertEquals(1, shadowOf(view.webView).getGoBackInvocations());
		assertEquals(1, shadowOf(view.webView).getReloadInvocations());
	}

	@Test
	public void closeClearsThePageAndHidesTheView() {
		TitanWebView view = openWebView();
		view.loadURL("https://example.test/a");
		view.show(0, 0, 100, 100);
		view.close();
		GameAppHelpersTest.idle();
		// Closing resets the handle to 0, loads about:blank, clears the history and hides the
		// container.
		assertEquals(0L, view.getObjPtr());
		WebView web = view.webView;
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).wasClearHistoryCalled());
		assertFalse(view.isVisible());
		assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
	}

	@Test
	public void htmlWithHashAndPercentIsLoadedWhole() {
		TitanWebView view = openWebView();
		view.loadHTML("<p>50% off</p><a href=\"#top\">top</a>");
		GameAppHelpersTest.idle();
		ShadowWebView.LoadData loaded = shadowOf(view.webView).getLastLoadData();
		// Unencoded loadData treats # and % as URL syntax; the base64 encoding checked here keeps
		// the whole markup, including 50% and #top.
		assertEquals("base64", loaded.encoding);
		assertEquals("<p>50% off</p><a href=\"#top\">top</a>", new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8));
	}
}

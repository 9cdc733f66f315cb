/*
 * Starts the launcher activity against a local order server, gives it window focus and runs the
 * pending main-looper work. It then prints the visible screen and the engine calls. The run
 * asserts nothing; its output is the result.
 */
package com.sellerex.titan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.Engine;
import com.sellerex.titan.payserver.OrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of part 001's game (README): the Application, then the launcher activity, with the engine,
 * the Beldelin SDK and the order server stand-ins; signs in with -Dbeldelin.account when given.
 */
@RunWith(RobolectricTestRunner.class)
public class TitanStart {
	@Test
	public void start() throws Exception {
		OrderServer orders = new OrderServer();
		System.setProperty("beldelin_pay_url", orders.url());
		GameAppBeldelin game = Robolectric.buildActivity(GameAppBeldelin.class).setup().get();
		// Window focus is delivered by hand, and the idle that follows runs any work it posts.
		game.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen of " + game.getClass().getSimpleName() + ":");
		print(game.getWindow().getDecorView(), "  ");
		System.out.println("Engine calls: " + Engine.calls);
		orders.stop();
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE is skipped along with its whole
	 * subtree. Adapter views print one [menu] line per item instead of their children, and other
	 * groups recurse without adding indent. Leaves print their class name, plus the quoted text
	 * for text views.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view instanceof android.widget.AdapterView) {
			android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				System.out.println(indent + "[menu] " + adapter.getItem(i));
			}
		} else {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + text);
		}
	}
}

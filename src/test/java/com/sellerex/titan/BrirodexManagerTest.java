/*
 * Checks that BrirodexManager turns lifecycle, context and custom-event calls into gzipped JSON
 * packages handed to the engine, and that a battery broadcast becomes a gzipped sensor report.
 * ShadowBrirodexManager collects packages and reports as they arrive off the test thread, so the
 * test polls for them for up to 5 s.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirodex.mobile.sdk.Brirodex;

import com.sellerex.titan.engine.ShadowBrirodexManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrirodexManagerTest {
	private static JSONObject unzip(byte[] gzip) throws Exception {
		return new JSONObject(gunzip(gzip));
	}

	private static String gunzip(byte[] gzip) throws Exception {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads until read returns -1 at end of stream; toString then decodes the bytes with the
		// platform default charset.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString();
	}

	@Test
	public void eachCallAndSensorReportReachesTheEngineAsGzippedJson() throws Exception {
		ShadowBrirodexManager.packages.clear();
		GameApp game = GameAppHelpersTest.startGame();
		BrirodexManager.setAppToken("tok-1");
		// This resume comes before enable, and the expected count of five shows it sends nothing;
		// after enable, resume comes first, the custom event third and pause last.
		BrirodexManager.onResume();
		BrirodexManager.enable(true, 0, false);
		BrirodexManager.onResume();
		BrirodexManager.startContext("battle");
		BrirodexManager.setKeyValue("PlayerId", "p-9");
		BrirodexManager.setKeyValue("deck", "7");
		BrirodexManager.onCustomEvent(42);
		BrirodexManager.endContext();
		BrirodexManager.onPause();

		long end = System.currentTimeMillis() + 5000;
		while (ShadowBrirodexManager.packages.size() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(5, ShadowBrirodexManager.packages.size());
		JSONObject first = unzip(ShadowBrirodexManager.packages.get(0));
		assertEquals("resume", first.getJSONObject("formParams").get("event"));
		// Expecting headerParams as the first key relies on the JSON object keeping insertion
		// order.
		assertEquals("headerParams", first.keys().next());
		JSONObject custom = unzip(ShadowBrirodexManager.packages.get(2));
		assertEquals("tok-1", custom.getJSONObject("headerParams").get("app_token"));
		// PlayerId travels as the header's correlation_id and stays out of the form, while other
		// keys such as deck join the form with the current context.
		assertEquals("p-9", custom.getJSONObject("headerParams").get("correlation_id"));
		JSONObject form = custom.getJSONObject("formParams");
		assertEquals("42", form.get("value"));
		assertEquals("battle", form.get("context"));
		assertEquals("7", form.get("deck"));
		assertTrue(!form.has("PlayerId"));
		assertEquals("pause", unzip(ShadowBrirodexManager.packages.get(4)).getJSONObject("formParams").get("event"));

		ShadowBrirodexManager.reports.clear();
		// A level of 1 on a scale of 4 should be reported as 1 / 4 = 0.25.
		game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 1).putExtra("scale", 4));
		shadowOf(Looper.getMainLooper()).idle();
		end = System.currentTimeMillis() + 5000;
		while (ShadowBrirodexManager.reports.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		JSONObject report = new JSONArray(gunzip(ShadowBrirodexManager.reports.get(0))).getJSONObject(0);
		assertEquals("ON_BATTERY_CHANGE", report.get("type"));
		assertEquals(0.25, report.getDouble("value"), 1e-6);
		Brirodex.stop(game);
	}
}

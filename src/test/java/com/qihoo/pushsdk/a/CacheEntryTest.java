/*
 * Tests two push-SDK helpers: the key strings built from push messages, with cache entries sorting
 * newest first, and a NetConfig round trip through an Android Parcel.
 */
package com.qihoo.pushsdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.qihoo.pushsdk.b.NetConfig;
import com.qihoo.pushsdk.message.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheEntryTest {
	@Test
	public void keysAndNewestFirstOrder() {
		// Type 2 with the value "dev@tok" under the empty key yields "2:tok"; a message with no
		// value keeps only its type.
		assertEquals("2:tok", CacheEntry.buildKey(new PushMessage(2).put("", "dev@tok")));
		assertEquals("0", CacheEntry.buildKey(new PushMessage(0)));
		assertEquals("5:tok", CacheEntry.buildKeyFromType(new PushMessage(7).put("", "tok")));
		assertEquals("0", CacheEntry.buildKeyFromType(new PushMessage(1)));

		CacheEntry old = new CacheEntry("k", 100, null);
		CacheEntry fresh = new CacheEntry("k", 200, null);
		List<CacheEntry> entries = new ArrayList<>(List.of(old, fresh));
		// The entry with 200 sorts ahead of the one with 100, so the order is descending on the
		// second constructor argument.
		Collections.sort(entries);
		assertSame(fresh, entries.get(0));
		assertEquals(0, old.compareTo(new CacheEntry("k", 100, null)));
	}

	@Test
	public void netConfigSurvivesAParcel() {
		NetConfig config = new NetConfig();
		config.setAppId("app7");
		config.setUserId("user7");
		Parcel parcel = Parcel.obtain();
		config.writeToParcel(parcel, 0);
		// Rewinds so the read starts at the first written byte; a dataAvail of 0 afterwards shows
		// nothing written was left unread.
		parcel.setDataPosition(0);
		NetConfig back = (NetConfig) NetConfig.CREATOR.createFromParcel(parcel);
		assertEquals("app7", back.getAppId());
		assertEquals("user7", back.getUserId());
		assertEquals(config.getRetryLimit(), back.getRetryLimit());
		assertEquals(0, parcel.dataAvail());
	}
}

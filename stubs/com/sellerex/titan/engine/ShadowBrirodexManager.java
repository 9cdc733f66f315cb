package com.sellerex.titan.engine;

import com.sellerex.titan.BrirodexManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for BrirodexManager's native methods (see Engine): keeps the gzip bytes the Java
 * side hands over, in order.
 */
@Implements(BrirodexManager.class)
public class ShadowBrirodexManager {
	public static final List<byte[]> packages = Collections.synchronizedList(new ArrayList<byte[]>());
	public static final List<byte[]> reports = Collections.synchronizedList(new ArrayList<byte[]>());

	@Implementation
	protected static void sendPackage(byte[] data) {
		Engine.record("sendPackage", data.length);
		packages.add(data);
	}

	@Implementation
	protected static void sendReports(byte[] data) {
		Engine.record("sendReports", data.length);
		reports.add(data);
	}
}

package com.sellerex.titan.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine (the native library behind the game host's native methods): the
 * shadows in this package record each call the Java side makes into the engine here, as
 * "name:arg,arg", and answer from the values a run sets. A run makes the engine's calls into Java
 * by calling the game host's public methods itself.
 */
public final class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** What getAllowedScreenRotations answers: 1, 2 portrait, 4, 8 landscape. */
	public static int allowedScreenRotations = 4 | 8;
	/** What the keyboard's getFontPath answers. */
	public static String fontPath = "";

	private Engine() {
	}

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? ":" : ",").append(args[i]);
		}
		calls.add(call.toString());
	}

	/** The calls whose name is the given one, in order. */
	public static List<String> named(String name) {
		List<String> result = new ArrayList<>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.equals(name) || call.startsWith(name + ":")) {
					result.add(call);
				}
			}
		}
		return result;
	}

	public static void reset() {
		calls.clear();
		allowedScreenRotations = 4 | 8;
		fontPath = "";
	}
}

package com.qihoo.pushsdk.utils;

import java.util.Random;

public class AndroidUtils {
	private static final Random RANDOM = new Random();

	/** A random number from min to max, both included. */
	public static int randInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}

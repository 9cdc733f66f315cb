/*
 * Holds one global debug switch, false until some code sets it.
 */
package com.helpshift.debug;

public class DebugFlags {
    public static boolean debugEnabled;
}

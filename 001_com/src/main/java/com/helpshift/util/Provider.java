/*
 * Supplies an untyped object on request through get.
 */
package com.helpshift.util;

public interface Provider {
    Object get();
}

package com.a.a.a.a_2;

/**
 * Stand-in for an outside SDK's flag callback (only its one member): told a boolean flag.
 */
public interface a_3 {
    void a(boolean value);
}

// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
package com.evletix.mzsdk;

public class InitResult {
    public final boolean success;

    public InitResult(boolean success) {
        this.success = success;
    }
}

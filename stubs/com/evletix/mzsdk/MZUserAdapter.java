// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// The user module a channel plug-in overrides; each job does nothing unless overridden.
package com.evletix.mzsdk;

public class MZUserAdapter {
    public boolean isSupportMethod(String methodName) { return false; }

    public void login() { }

    public void switchLogin() { }

    public void exit() { }

    public void submitExtraData(UserExtraData extraData) { }

    public void queryAntiAddiction() { }

    public void realNameRegister() { }
}

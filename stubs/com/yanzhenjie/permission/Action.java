// Stand-in for AndPermission's result callback (AndPermission 2.x is served only as an AAR).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}

/*
 * Application subclass that logs its startup and, in onCreate, hands itself to
 * Matrix.initInApplication when the process starts.
 */
package com.evletix.mzsdk.qihoo360;

import android.app.Application;
import android.util.Log;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * 应用调用360初始化Application入口
 */
public class QIHOO360Application extends Application {

    @Override
    public void onCreate() {
        Log.d("QIHOO360SDK", "QIHOO360Application onCreate...");
        Matrix.initInApplication(this);

    }
}

/*
 * Initializes the Matrix SDK with the application object before any activity is created.
 */
package com.dorvito.armedwarriors;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class GameApplication extends Application {

     @Override
     public void onCreate() {
          super.onCreate();
          Matrix.initInApplication(this);
     }
}

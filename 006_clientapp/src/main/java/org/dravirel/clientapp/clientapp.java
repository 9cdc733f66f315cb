/*
 * Serves as the game's main Cocos2d-x activity. It loads the native libraries, wires an
 * SDKDelegate into Cocos2dxSDKHelper, forwards each lifecycle event to the delegate and starts and
 * stops the FMOD audio device. Each lifecycle override calls the superclass method first, except
 * onStop.
 */
package org.dravirel.clientapp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxPlayVideo;
import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.fmod.FMODAudioDevice;

public class clientapp extends Cocos2dxActivity {
	/**
	 * Set in onCreate to the running activity, so it is null before the first onCreate.
	 */
	public static clientapp clientappObj;
	private SDKDelegate mSdkDelegate;
	public static String mServicesAction = "org.jieyou.clientapp.NotifitionService";
	public static final int THUMB_SIZE = 80;
	/**
	 * Returned by SDKDelegate.callMethodString for GeTuiCID, and empty until assigned.
	 */
	public static String getuiCID = "";
	
	/**
	 * 引擎加载库
	 */
    static {
    	// Runs once when the class is initialized, before onCreate, so the native code is loaded
    	// before the engine starts.
    	System.loadLibrary("BDVoiceRecognitionClient_V1");  
    	System.loadLibrary("fmodex");  
    	System.loadLibrary("game");   
    }
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clientappObj = this;
		Cocos2dxPlayVideo.shareInstance();
		Cocos2dxPlayVideo.SetActivity(this);
		// The delegate is initialized, storing the activity and sending SDKInit, before it is
		// registered with Cocos2dxSDKHelper.
		mSdkDelegate = new SDKDelegate();
		mSdkDelegate.Init(this);
		Cocos2dxSDKHelper.Init(mSdkDelegate);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSdkDelegate.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSdkDelegate.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSdkDelegate.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSdkDelegate.onNewIntent(intent);
	}

	/**
	 * The audio device starts after the delegate's onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mSdkDelegate.onStart();
		//启动录音和播放
		mFMODAudioDevice.start();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mSdkDelegate.onReStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSdkDelegate.onActivityResult(requestCode, resultCode, data);
	}
	
	 /**
	  * The audio device stops before the superclass and the delegate handle onStop.
	  */
	 @Override
	 public void onStop()
	 {
	    //停止录音和播放
		mFMODAudioDevice.stop();
	    super.onStop();
	    mSdkDelegate.onStop();
	 }
	 
	 /**
	  * Created when the activity object is constructed, so it already exists when onStart and
	  * onStop run.
	  */
	 private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
}

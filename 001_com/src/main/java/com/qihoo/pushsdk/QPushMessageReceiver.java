/*
 * Receives push-channel events as a QPushReceiver subclass. sendMessage echoes status events
 * (connect, disconnect, token, alias and pass-through text) as a package-scoped updateUI
 * broadcast. Pass-through messages with content, and clicks that arrive as key_on_extra intents,
 * go to the plugin host through ApkPluggingManager when the plugin can work. Otherwise
 * PushBizEnter or NotificationClickHandler handles them in-process. onConnected also sets the
 * package name as the alias.
 */
package com.qihoo.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.push.PushBizEnter;
import com.qihoo.gamecenter.push.handler.NotificationClickHandler;
import com.qihoo.gamecenter.push.handler.model.PushMessageInfo;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.util.LogUtil;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;

public class QPushMessageReceiver extends QPushReceiver {
	private static final String TAG = "QPushMessageReceiver";
	/**
	 * Action that onReceive treats as a notification click; the PushMessageModel is read from the
	 * key_message extra and handed to onExtra.
	 */
	public static String KEY_NOTIFICATION_CLICKED = "key_on_extra";


	/**
	 * Created on the first pass-through message handled in-process and reused for later ones on
	 * this receiver instance.
	 */
	private PushBizEnter mBizEnter = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass sees every intent, even when the version check below stops this method.
		super.onReceive(context, intent);
		// Each overridden callback here, and onExtra, returns early when SDK_NEW_VERSION_CODE is
		// below 752.
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		LogUtil.debug(TAG, "QPushMessageReceiver onReceive action:" + action);
		if (KEY_NOTIFICATION_CLICKED.equals(action)) {
			try{
				// An extra that is not a PushMessageModel throws ClassCastException, which the
				// catch below swallows.
				PushMessageModel msg = (PushMessageModel) intent.getSerializableExtra("key_message");
				if(msg==null){
					return;
				}
				this.onExtra(context, msg);
			}catch(Exception ex){
				//ignore exception.
			}
		} 
		
	}

	@Override
	public void onConnected(Context context) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		// 当前SDK已经连接上360推送通道
		sendMessage(context, "onConnected");
		LogUtil.debug(TAG,  "QPushMessageReceiver onConnected");
		try{
			String pkgName=context.getPackageName();
			// An empty package name clears the alias instead of setting one.
			if (!(TextUtils.isEmpty(pkgName))) {
				PushClientAgent.getInstance().setAlias(context,
						pkgName);
			} else {
				PushClientAgent.getInstance().unsetAlias(
						context);
			}
		}catch(Exception ex){
			//ignore exception.
		}
	}

	@Override
	public void onDisconnected(Context context) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		// 当前SDK与360推送通道断开
		sendMessage(context, "onDisconnected");
		LogUtil.debug(TAG,  "QPushMessageReceiver onDisconnected");
	}

	@Override
	public void onReceivePassThroughMessage(final Context context,
			PushMessageModel mesg) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		
		if (mesg == null) {
			return;
		}

		String text = "接收到透传消息，开发者可自定义格式\nmessageId:" + mesg.messageId
				+ "\ncontent:" + mesg.content+ "\nsource:" + mesg.messageSource;
		LogUtil.debug(TAG, text);
		sendMessage(context, text);

		final String id = mesg.messageId;
		String content = mesg.content;
		// Messages without content stop here, after the UI broadcast has already gone out.
		if(TextUtils.isEmpty(content)){
			return;
		}
		// 拿到消息后做自己的处理
		LogUtil.debug("receiveMsg:", context.getPackageName()+":"+id);
		// The plugin route gets id then content as a two-element list; the in-process route uses
		// PushSdkWorker's context, not the receiver's.
		if (ApkPluggingManager.getInstance().isPluginCanWork()) {
			LogUtil.debug(TAG, "接收到消息，发送给插件处理：" + id);
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(id);
			args.add(content);
			ApkPluggingManager.getInstance().sendCommandToHostHandler(1,
					31, 50007, args);
		} else {
			LogUtil.debug(TAG, "接收到消息，发送给母体处理：" + id);
			if (mBizEnter == null) {
				mBizEnter = new PushBizEnter();
			}
			mBizEnter.handleMessage(PushSdkWorker.getContext(),
					id, content, true);
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, PushMessageModel mesg) {
		// 通知消息被点击回调
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		
		LogUtil.debug(TAG, "接收到通知栏消息被点击\nmessageId:" + mesg.messageId
				+ "\ntitle:" + mesg.title + "\ndescription:"
				+ mesg.description + "\nsource:" + mesg.messageSource
				+ "\njumpData:" + mesg.jumpData);
	}

	@Override
	 @Deprecated
	public void onNotificationMessageArrived(Context context, PushMessageModel mesg) {
		// 通知消息到达回调
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		LogUtil.debug(TAG, "接收到通知栏消息\n" + "messageId:" + mesg.messageId + "\ntitle:"
				+ mesg.title + "\ndescription:" + mesg.description
				+ "\nsource:" + mesg.messageSource + "\njumpData:"
				+ mesg.jumpData);
	}

	@Override
	public void onToken(Context context, PushMessageModel mesg) {
		// 注册状态回调
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;

		String text = mesg.messageSource;
		// A non-empty token is appended after the source; with an empty token only the source is
		// logged and broadcast.
		if (!TextUtils.isEmpty(mesg.token)) {
			text += " \n 注册成功的Token:" + mesg.token + "\n";
		}
		LogUtil.debug(TAG, text);
		sendMessage(context, text);

	}

	@Override
	public void onSetAlias(Context context, PushMessageModel message) {
		// 设置别名回调
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		String result = message.messageSource;
		// The text is the source, then "unset-alias" or "set-alias :" plus the alias, then Success
		// or Fail from aliasSuccess.
		if (TextUtils.isEmpty(message.alias)) {
			result += "  unset-alias ";
		} else {
			result += "  set-alias :" + message.alias;
		}
		if (message.aliasSuccess) {
			result += "  Success";
		} else {
			result += "  Fail";
		}

		LogUtil.debug(TAG, result);
		sendMessage(context, result);
	}

	private void sendMessage(Context context, String msg) {
		LogUtil.debug("test_new_receive", "send_message:"+msg);
		Intent intent = new Intent();
		// The action is the package name plus ".action.updateUI", and setPackage limits delivery
		// to this app.
		intent.setAction(context.getPackageName()+".action.updateUI");
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}



	public void onExtra(Context context, PushMessageModel mesg) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752)
			return;
		
		LogUtil.debug(TAG, "onExtra mesg.");
		Intent intent = null;
		// messageId and content must both be non-empty and parse into a PushMessageInfo; otherwise
		// intent stays null and the method returns.
		if (mesg != null && !TextUtils.isEmpty(mesg.messageId) && (!TextUtils.isEmpty(mesg.content))) {
			LogUtil.debug(TAG, "id:" + mesg.messageId + ", content:" + mesg.content);
			PushMessageInfo info = PushMessageInfo.parse(mesg.messageId,mesg.content);
			if(info==null){
				return;
			}
				// The intent has no action or target, only extras: the push id, the web view URL
				// and this package name.
				intent = new Intent();
				intent.putExtra("pushid",
						info.getPushId());
				intent.putExtra(
						"push.webview.url",
						info.getWebViewUrl());
				intent.putExtra("push.notification.pkg.pname",
						context.getPackageName());

		}
		if (intent == null) {
			LogUtil.debug(TAG, "intent  cannot  be  null.");
			return;
		}

		// The plugin route gets context and intent as a two-element list; the in-process route
		// passes true as the third argument of handleClick.
		if (ApkPluggingManager.getInstance().isPluginCanWork()) {
			LogUtil.debug(TAG, "点击了通知栏，发送给插件进行处理");
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(context);
			args.add(intent);
			ApkPluggingManager.getInstance().sendCommandToHostHandler(1,
					31, 50008, args);
		} else {
			LogUtil.debug(TAG, "点击了通知栏，发送给母体进行处理");
			new NotificationClickHandler().handleClick(context, intent,
					true);
		}
	}

}

/*
 * Sends a single login statistics request for one page type and records success in preferences.
 * The owning LoginStatSender supplies the context and app parameters; the thread builds a query of
 * channel, page type, hashed device id, app id and SDK version, sends a GET, and sets the
 * "login_stat_sended" flag only when the reply's status is 1.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import com.qihoo.gamecenter.sdk.common.channel.ChannelUtil;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.util.DigestUtil;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppIdUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.SdkUtil;

import org.json.JSONObject;

class LoginStatSendThread extends Thread
{
  final LoginStatSender sender;
  final String pageType;

  LoginStatSendThread(LoginStatSender sender, String pageType)
  {
    this.sender = sender;
    this.pageType = pageType;
  }

  @Override
  public void run()
  {
    String froms = "from=" + ChannelUtil.getFrom(this.sender.context);

    String pagetype = "pagetype=" + this.pageType;

    // The device id is sent only as a digest, never as the raw value.
    String deviceId = DigestUtil.digest(DeviceUtil.getDeviceId(this.sender.context));
    String mid = "mid=" + deviceId;

    String appid = "appid=" + AppIdUtil.getAppId(this.sender.context, this.sender.appParams);

    String sdkver = "sdkver=" + SdkUtil.getSdkVersion();

    // The values are joined without URL encoding, so each must already be query-safe.
    String strUrl = "http://stat.example/system/login?" + froms + "&" + pagetype + "&" + mid + "&" + appid + "&" + sdkver;

    PluginLog.debug("LoginStatSender", "stat url: " + strUrl);

    String res = HttpUtil.get(this.sender.context, strUrl, null);

    PluginLog.debug("LoginStatSender", "stat res: " + res);
    try {
      // A reply that does not parse as JSON ends in the catch, and the flag is left unset.
      JSONObject jo = new JSONObject(res);
      // A missing status field counts as -1, so only an explicit 1 marks the statistics as sent.
      if (1 == jo.optInt("status", -1)) {
        PrefUtil.putString(this.sender.context, "login_stat_sended", "true");
        PluginLog.debug("LoginStatSender", "send stat ok save flag!");
      }
    } catch (Exception e) {
      PluginLog.error("LoginStatSender", "send stat error!", e);
    }
  }
}

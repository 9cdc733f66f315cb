package com.beldelin.platform.android;

import org.json.JSONObject;

/**
 * Fetches the current notice from the notice URL (the SDK parameter "noticeUrl") and hands its
 * code, type and message to the listener: {"code":0,"type":"...","msg":"..."}. A failed request
 * or answer gives code -1 with the error as the message.
 */
class GetNoticeThread extends Thread {
    final BeldelinNoticeUtil.GetNoticeListener listener;

    GetNoticeThread(BeldelinNoticeUtil.GetNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int code;
        String type = null;
        String msg;
        try {
            JSONObject answer = new JSONObject(BeldelinUtil.openUrl(BeldelinConf.getParam("noticeUrl"), "GET", null, ""));
            code = answer.optInt("code", -1);
            type = answer.optString("type", null);
            msg = answer.optString("msg", null);
        } catch (Exception e) {
            code = -1;
            msg = e.getMessage();
        }
        if (listener != null) {
            listener.onComplete(code, type, msg);
        }
    }
}

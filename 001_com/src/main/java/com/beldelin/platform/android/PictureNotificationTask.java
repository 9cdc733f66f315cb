package com.beldelin.platform.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the notice's picture, then shows the notice with it as the large icon. A picture that
 * cannot be loaded leaves the notice without one.
 */
class PictureNotificationTask implements Runnable {
    final String pic;
    final Context context;
    final String message;
    final Intent intent;
    final String title;

    PictureNotificationTask(String pic, Context context, String message, Intent intent, String title) {
        this.pic = pic;
        this.context = context;
        this.message = message;
        this.intent = intent;
        this.title = title;
    }

    @Override
    public void run() {
        synchronized (BeldelinNoticeUtil.class) {
            BeldelinNoticeUtil.bigIcon = null;
            try {
                InputStream in = new URL(pic).openStream();
                try {
                    BeldelinNoticeUtil.bigIcon = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                BeldelinUtil.logd("BeldelinNoticeUtil", "picture:" + e.getMessage());
            }
            BeldelinNoticeUtil.showNewNotification(context, message, intent, title);
            // the picture belongs to this notice only
            BeldelinNoticeUtil.bigIcon = null;
        }
    }
}

package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * An AsyncTask that calls TimeAlarm.handleLocalNotification on its background thread. It passes
 * the context, intent and class given to the constructor, and always returns null as its result.
 */
class LocalNotificationTask extends AsyncTask {
    Context context;
    Intent intent;
    Class targetClass;

    LocalNotificationTask(Context context, Intent intent, Class<?> cls) {
        this.context = context;
        this.intent = intent;
        this.targetClass = cls;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        TimeAlarm.handleLocalNotification(this.context, this.intent, this.targetClass);
        return null;
    }
}

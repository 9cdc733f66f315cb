package com.helpshift;

import android.app.Activity;
import android.app.Application;

import com.helpshift.auth.AuthCallback;

import java.util.Map;

/**
 * What the host app asks of the installed SDK (through CoreInternal and the support runnables).
 */
public interface SupportApi {
    void install(Application application, String appId, Map<String, Object> config);

    void login(String identifier, String email, String name);

    void leaveBreadCrumb(String text);

    void addDebugLog(String text);

    /**
     * The host's custom issue fields for new issues: key to [type, values...].
     */
    void setCustomIssueFields(Map<String, String[]> fields);

    int getUnreadCount();

    void setDelegate(AuthCallback delegate);

    void onAppForeground();

    void onAppBackground();

    void showConversation(Activity activity, Map<String, Object> config);
}

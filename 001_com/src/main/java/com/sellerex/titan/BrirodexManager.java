/*
 * Bridges the game to the Adjust and Brirodex SDKs through static state: the constructor records
 * the singleton and GameApp, and enable must run after it because it reads gameApp to build the
 * Adjust config and start Brirodex. enable runs once, guarded by initialized, and a false argument
 * sets disabled, which turns every forwarding method into a no-op. Observation packages come back
 * through BrirodexSendListener, which gzips their JSON with compress and posts a BrirodexSendTask
 * that calls the native sendPackage.
 */
package com.sellerex.titan;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class BrirodexManager
{
    public BrirodexManager(GameApp app)
    {
        // Overwrites any earlier instance; enable passes this one to the send listener.
        instance = this;
        gameApp = app;
    }

    public static void setAppToken(String token) { appToken = token; }

    private static BrirodexManager instance = null;
    private static String appToken = null;
    static GameApp gameApp = null;
    static boolean initialized = false;
    static boolean disabled = false;

    public static void enable(boolean enabled, int flags, boolean isProduction)
    {
        // Later calls are ignored whatever their arguments, so enable(false) followed by
        // enable(true) leaves the manager disabled.
        if(initialized) return;

        if(enabled){

            BrirodexManager mgr = BrirodexManager.instance;
            // A token the engine set with setAppToken wins over the build config's.
            String adjustToken = appToken != null ? appToken : (String) gameApp.getBuildConfigFromGame("ADJUST_APP_TOKEN");
            Integer label = (Integer) gameApp.getBuildConfigFromGame("BRIRODEX_LABEL");

            // isProduction picks both the environment string here and the log level below: true
            // gives production with suppressed logs, false gives sandbox with INFO.
            AdjustConfig config = new AdjustConfig(gameApp, adjustToken, (isProduction ? "production" : "sandbox"));
            config.setLogLevel(isProduction ? LogLevel.SUPRESS : LogLevel.INFO);
            config.setBrirodexLabel(label);
            config.setOnObservationPackageListener(new BrirodexSendListener(mgr));
            Adjust.setEnabled(false);
            Adjust.onCreate(config);
            Brirodex.start(gameApp, new BrirodexConfig(), new BrirodexReportListener());
        }
        else{
            disabled = true;
        }

        initialized = true;
    }

    public static void onResume()
    {
        // Each forwarding method below returns early unless enable already ran with enabled set to
        // true.
        if(!initialized || disabled) return;

        Adjust.onResume();
    }

    public static void onPause()
    {
        if(!initialized || disabled) return;

        Adjust.onPause();
    }

    public static void startContext(String context)
    {
        if(!initialized || disabled) return;

        Adjust.startContext(context);
    }

    public static void endContext()
    {
        if(!initialized || disabled) return;

        Adjust.endContext();
    }

    public static void setKeyValue(String key, String value)
    {
        if(!initialized || disabled) return;

        // The match is exact and case-sensitive, and key must be non-null or equals throws.
        if(key.equals("PlayerId")){
            Adjust.setBrirodexCorrelationId(value);
        } else {
            Adjust.setBrirodexParameter(key, value);
        }
    }

    public static void onCustomEvent(int eventId)
    {
        if(!initialized || disabled) return;

        Adjust.sendBrirodexCustomEvent(eventId);
    }

    // gzip-compresses the string's bytes
    static byte[] compress(String json) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(json.length());
        GZIPOutputStream gzos = new GZIPOutputStream(baos);
        gzos.write(json.getBytes());
        // Closing the gzip stream writes the remaining compressed data and trailer into baos, so
        // toByteArray must come after it or the output would be cut short.
        gzos.close();
        byte[] gzipBytes = baos.toByteArray();
        baos.close();
        return gzipBytes;
    }

    /**
     * Called by BrirodexSendTask through runOnView with gzip-compressed JSON.
     */
    public static native void sendPackage(byte[] data);
    public static native void sendReports(byte[] data);
}

package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Beldelin login and pay SDK's proxy (no SDK service here). It records what the
 * game hands it and answers through the listeners the game registers, on the main thread:
 * init answers at once; a login answers with the account a run signs in with
 * ({@link #signIn}, or the system property "beldelin.account" naming the user); logout and the
 * exit dialog's choice come from the run ({@link #signOut}, {@link #chooseExit}). Purchases are
 * always answered unpaid.
 */
public class BeldelinProxy {
    /** Exit choices the SDK's exit dialog reports. */
    public static final int EXIT_CONFIRMED = 0;
    public static final int EXIT_CANCELLED = 1;
    /** The SDK shows no exit dialog of its own; the game asks. */
    public static final int EXIT_NO_DIALOG = 2;
    /** The pay window was closed without a payment. */
    public static final int PAY_UNPAID = -1;

    private static final BeldelinProxy instance = new BeldelinProxy();

    public interface InitCallback {
        void onInit(int state, Object message);
    }

    public interface ExitListener {
        void onExit(int choice);
    }

    public interface PurchaseListener {
        void onPurchaseResult(int code, String message);
    }

    public interface PurchaseSuccessListener {
        void onPurchaseSuccess(String productId);
    }

    /** What the game handed the SDK, one entry per call, e.g. "onResume" or "purchase:gems". */
    public final List<String> calls = new ArrayList<>();
    public final List<Bundle> roleInfos = new ArrayList<>();
    public Beldelin.LoginListener loginListener;
    public Beldelin.LogoutListener logoutListener;
    public ExitListener exitListener;
    public PurchaseSuccessListener purchaseSuccessListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static BeldelinProxy getInstance() {
        return instance;
    }

    public void init(Activity activity, InitCallback callback) {
        calls.add("init");
        main.post(() -> callback.onInit(0, "init success"));
    }

    public void doLogin(Activity activity, Beldelin.LoginListener listener) {
        calls.add("doLogin");
        loginListener = listener;
        String user = System.getProperty("beldelin.account");
        if (user != null && !user.isEmpty()) {
            signIn(new BeldelinEntity("sso-" + user, user, user, "", false));
        }
    }

    /** The user signs in on the SDK's login screen. */
    public void signIn(BeldelinEntity entity) {
        Beldelin.account = entity;
        Beldelin.LoginListener listener = loginListener;
        if (listener != null) {
            main.post(() -> listener.onComplete(0, "", entity));
        }
    }

    /** The SDK's login screen reports a failure. */
    public void failLogin(int code, String message) {
        Beldelin.LoginListener listener = loginListener;
        if (listener != null) {
            main.post(() -> listener.onComplete(code, message, null));
        }
    }

    public void setLogoutListener(Beldelin.LogoutListener listener) {
        calls.add("setLogoutListener");
        logoutListener = listener;
    }

    /** The user logs out in the SDK's account screen. */
    public void signOut() {
        BeldelinEntity entity = Beldelin.account;
        Beldelin.account = null;
        if (logoutListener != null) {
            Beldelin.LogoutListener listener = logoutListener;
            main.post(() -> listener.onLogout(entity));
        }
    }

    public void exit(Activity activity, ExitListener listener) {
        calls.add("exit");
        exitListener = listener;
    }

    /** The user's choice in the SDK's exit dialog. */
    public void chooseExit(int choice) {
        ExitListener listener = exitListener;
        exitListener = null;
        if (listener != null) {
            main.post(() -> listener.onExit(choice));
        }
    }

    public void submitRoleInfo(Activity activity, Bundle data) {
        calls.add("submitRoleInfo");
        roleInfos.add(data);
    }

    public void setPurchaseSuccessListener(PurchaseSuccessListener listener) {
        calls.add("setPurchaseSuccessListener");
        purchaseSuccessListener = listener;
    }

    public void purchase(Activity activity, String description, int price, int rate, String productId, PurchaseListener listener) {
        calls.add("purchase:" + productId + ":" + price);
        main.post(() -> listener.onPurchaseResult(PAY_UNPAID, "unpaid"));
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult:" + requestCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }
}

/*
 * Coordinates Android runtime permission prompts, built with the AndPermission library, for three
 * flows that can overlap: an initial check, a check on resume, and ad hoc game requests. Static
 * fields track which flow is pending, the rationale dialog and the last built request; a flow that
 * arrives while another is busy is parked in its callback and permission fields and replayed
 * later. When the init flow completes, a parked resume flow runs next, otherwise a parked game
 * request; when the resume flow completes, a parked game request runs. Denials in the init and
 * resume flows show a dialog that retries or opens system settings, whose result must come back
 * through onActivityResult.
 */
package com.belberio.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.belberio.fbhx2.R;

import java.util.List;

public class YeahPermission {

    //乐牛初始化和onResume请求权限->弹窗->执行游戏请求权限跳转回来后
    private static final int REQ_CODE_PERMISSION = 14852;

    /**
     * Non-null from the moment a rationale dialog is shown until initPermissionsSucceed,
     * onResumeDeniedPermissionsSucceed or requestPermissionsSucceed resets it; dismissing the
     * dialog does not clear it. While it is non-null, requestPermissions and onResumePermissions
     * park their calls instead of prompting.
     */
    private static AlertDialog dialog = null;

    /**
     * Last request built by initPermissionRequest; the dialog's retry and onActivityResult restart
     * whatever request this holds at that moment.
     */
    private static PermissionRequest permissionRequest = null;

    //LN初始化及onResume 和 游戏请求权限成功后的回调
    private static PermissionsCallBack initPermissionsCallBack = null;
    /**
     * Game request parked while another flow was busy; a second parked request overwrites the
     * first.
     */
    private static PermissionsCallBack requestPermissionsCallBack = null;
    /**
     * Resume flow parked behind the init flow or a dialog; it is set and cleared together with
     * onResumeDeniedPermissions.
     */
    private static PermissionsCallBack onResumePermissionsCallBack = null;

    /**
     * Together with initPermissionsCallBack, a non-null value marks the init flow as unfinished.
     */
    private static String[] initDeniedPermissions = null;
    private static String[] requestDeniedPermissions = null;
    private static String[] onResumeDeniedPermissions = null;

    //区分LN初始化和onResume 回调
    private static boolean isOnResume = false;

    /**
     * Runs the init flow. If everything is granted, it reports success at once and then runs
     * whichever flow was parked behind init. Otherwise the callback and permissions are stored
     * only if no init flow is pending, so a repeated call retries with the first stored pair and
     * ignores its own arguments. The request is built with isNeed true, so a denial leads to the
     * dialog.
     */
    public static void initPermissions(final Activity activity, String[] permissionArr, final PermissionsCallBack permissionsCallBack){
        if (activity == null || permissionArr == null){
            return;
        }
        //是否含有权限
        boolean initIsGranted = AndPermission.hasPermissions(activity, permissionArr);
        if (initIsGranted){
            permissionsCallBack.onSucceed();
            initPermissionsSucceed(activity);
        }else{
            if (initPermissionsCallBack == null && initDeniedPermissions == null){
                initPermissionsCallBack = permissionsCallBack;
                initDeniedPermissions = permissionArr;
            }
            initPermissionRequest(activity, initDeniedPermissions, true, initPermissionsCallBack);
            permissionRequest.start();
        }
    }

    /**
     * Runs a game request. If it is granted, success is reported and the request state is cleared.
     * A prompt starts only when no dialog, init flow or resume flow is pending; otherwise the call
     * is parked and replayed by initPermissionsSucceed or onResumeDeniedPermissionsSucceed. It is
     * built with isNeed false, so a denial goes straight to onFailure with no dialog.
     */
    public static void requestPermissions(final Activity activity, final String[] permissionArr, final PermissionsCallBack permissionsCallBack){
        if (activity == null || permissionArr == null){
            return;
        }
        //是否含有权限
        boolean isGranted = AndPermission.hasPermissions(activity, permissionArr);
        if (isGranted){
            permissionsCallBack.onSucceed();
            requestPermissionsSucceed(activity);
        }else{
            if (dialog == null && initPermissionsCallBack == null && onResumePermissionsCallBack == null){
                initPermissionRequest(activity, permissionArr, false, permissionsCallBack);
                permissionRequest.start();
            }else{
                requestPermissionsCallBack = permissionsCallBack;
                requestDeniedPermissions = permissionArr;
            }
        }
    }

    /**
     * Runs the resume flow. While a dialog is up or the init flow is pending, the call is only
     * parked. Otherwise a granted set reports success and completes a parked resume flow (clearing
     * it and replaying a parked game request), and a missing set starts a request only if
     * a resume pair was already parked and either no request exists or isOnResume is still false.
     * For example, initPermissionsSucceed sets isOnResume to true and permissionRequest to null
     * before calling here, so its parked pair passes both checks.
     */
    public static void onResumePermissions(final Activity activity, String[] permissionArr, final PermissionsCallBack permissionsCallBack){
        if (activity == null || permissionArr == null){
            return;
        }
        if (dialog == null && initPermissionsCallBack == null){
            //是否含有权限 true则有 false无
            boolean onResumeIsGranted = AndPermission.hasPermissions(activity, permissionArr);
            if (onResumeIsGranted){
                permissionsCallBack.onSucceed();
                if (onResumePermissionsCallBack != null){
                    onResumeDeniedPermissionsSucceed(activity);
                }
            }else if (permissionRequest == null || !isOnResume){
                if (onResumePermissionsCallBack != null && onResumeDeniedPermissions != null){
                    initPermissionRequest(activity, permissionArr, true, permissionsCallBack);
                    permissionRequest.start();
                }
            }
        }else{
            onResumePermissionsCallBack = permissionsCallBack;
            onResumeDeniedPermissions = permissionArr;
        }
    }

    /**
     * Builds, but does not start, a request for permissionArr and stores it in permissionRequest;
     * every caller starts it right after. isNeed selects denial handling: false ends the
     * game-request flow and true shows the rationale dialog.
     */
    private static void initPermissionRequest(final Activity activity, final String[] permissionArr, final boolean isNeed, final PermissionsCallBack permissionsCallBack){
        permissionRequest = AndPermission.with(activity).runtime()
                .permission(permissionArr)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The caller's callback is told first, and a game request's state is
                        // cleared. Then the pending init flow is completed, or failing that, a
                        // pending resume flow once isOnResume is true.
                        permissionsCallBack.onSucceed();
                        if (!isNeed){
                            requestPermissionsSucceed(activity);
                        }
                        if (initPermissionsCallBack != null && initDeniedPermissions != null){
                            initPermissionsSucceed(activity);
                        }else if (isOnResume && onResumePermissionsCallBack != null){
                            onResumeDeniedPermissionsSucceed(activity);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Game requests fail without a dialog and clear their state through
                        // requestPermissionsSucceed.
                        if (!isNeed){
                            permissionsCallBack.onFailure();
                            requestPermissionsSucceed(activity);
                            return;
                        }

                        // True when a permission was denied with don't-ask-again, so the system
                        // prompt cannot appear again. The positive button therefore opens the
                        // app's settings page with REQ_CODE_PERMISSION, and the return is handled
                        // in onActivityResult.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissionArr)){
                            showPermissionsDialog(activity, new PermissionsCallBack() {
                                @Override
                                public void onSucceed() {
                                    //自动跳转至设置页面
                                    AndPermission.with(activity).runtime()
                                            .setting()
                                            .start(REQ_CODE_PERMISSION);
                                }

                                @Override
                                public void onFailure() {
                                    // Refusing the dialog reports failure and then closes the
                                    // activity.
                                    permissionsCallBack.onFailure();
                                    activity.finish();
                                }
                            });
                        }else {
                            showPermissionsDialog(activity, new PermissionsCallBack() {
                                @Override
                                public void onSucceed() {
                                    // Retry restarts the static permissionRequest, which is the
                                    // request built for this denial unless another was built
                                    // since.
                                    permissionRequest.start();
                                }

                                @Override
                                public void onFailure() {
                                    permissionsCallBack.onFailure();
                                    activity.finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds and shows a rationale dialog and stores it in the dialog field, which marks the flows
     * as busy. Both the negative button and cancellation route to onFailure; setCancelable(false)
     * keeps a back press from cancelling it.
     */
    private static void showPermissionsDialog(final Activity activity, final PermissionsCallBack dialogCallBack){
        dialog = new AlertDialog.Builder(activity, R.style.base_dialog)
                .setTitle("权限不足")
                .setMessage("为了游戏的正常运行，请授予相关权限保证正常使用")
                .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogCallBack.onSucceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogCallBack.onFailure();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        dialogCallBack.onFailure();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Handles the return from the settings page opened with REQ_CODE_PERMISSION and ignores other
     * codes. Success is reported when each pending (non-null) init and resume array is fully
     * granted; isOnResume picks which callback is told. Otherwise, if neither stored set still
     * holds a permanently denied permission, the active flow's callback gets onFailure. If one
     * does, permissionRequest is restarted, which can lead back through onDenied to the dialog.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode) {
        switch (requestCode) {
            case REQ_CODE_PERMISSION: {
                boolean initDeniedIsSucceed = false;
                if (initDeniedPermissions == null || AndPermission.hasPermissions(activity, initDeniedPermissions)){
                    initDeniedIsSucceed = true;
                }
                boolean onResumeDeniedIsSucceed = false;
                if (onResumeDeniedPermissions == null || AndPermission.hasPermissions(activity, onResumeDeniedPermissions)){
                    onResumeDeniedIsSucceed = true;
                }
                if (initDeniedIsSucceed && onResumeDeniedIsSucceed){
                    if (isOnResume){
                        onResumePermissionsCallBack.onSucceed();
                        onResumeDeniedPermissionsSucceed(activity);
                    }else{
                        initPermissionsCallBack.onSucceed();
                        initPermissionsSucceed(activity);
                    }
                }else{
                    boolean initAlwaysDeniedIsSucceed = false;
                    if (initDeniedPermissions != null && AndPermission.hasAlwaysDeniedPermission(activity, initDeniedPermissions)){
                        initAlwaysDeniedIsSucceed = true;
                    }
                    boolean onResumeAlwaysDeniedIsSucceed = false;
                    if (onResumeDeniedPermissions != null && AndPermission.hasAlwaysDeniedPermission(activity, onResumeDeniedPermissions)){
                        onResumeAlwaysDeniedIsSucceed = true;
                    }

                    if(!initAlwaysDeniedIsSucceed && !onResumeAlwaysDeniedIsSucceed){
                        if (isOnResume){
                            onResumePermissionsCallBack.onFailure();
                        }else{
                            initPermissionsCallBack.onFailure();
                        }
                    }else{
                        permissionRequest.start();
                    }
                }
            }
            break;
        }
    }

    /**
     * Completes the init flow by clearing its pair and the dialog. A parked resume flow runs next:
     * isOnResume is set and permissionRequest cleared first, so onResumePermissions passes its
     * checks and starts a new request. A parked game request is replayed only when no resume flow
     * is parked.
     */
    private static void initPermissionsSucceed(Activity activity){
        initPermissionsCallBack = null;
        initDeniedPermissions = null;
        dialog = null;
        if (onResumeDeniedPermissions != null && onResumePermissionsCallBack != null){
            isOnResume = true;
            permissionRequest = null;
            onResumePermissions(activity, onResumeDeniedPermissions, onResumePermissionsCallBack);
        }else{
            if (requestPermissionsCallBack != null && requestDeniedPermissions != null){
                requestPermissions(activity, requestDeniedPermissions, requestPermissionsCallBack);
            }
        }
    }

    //非乐牛初始化权限成功
    private static void onResumeDeniedPermissionsSucceed(Activity activity){
        // Completes the resume flow. isOnResume stays true from here on, since this class never
        // sets it back to false; the dialog and resume pair are cleared, then any parked game
        // request is replayed.
        isOnResume = true;
        dialog = null;
        onResumeDeniedPermissions = null;
        onResumePermissionsCallBack = null;
        if (requestPermissionsCallBack != null && requestDeniedPermissions != null){
            requestPermissions(activity, requestDeniedPermissions, requestPermissionsCallBack);
        }
    }

    //游戏请求授权成功
    private static void requestPermissionsSucceed(Activity activity){
        // Ends the game-request flow on both grant and denial; permissionRequest is cleared too,
        // so a later onResumePermissions call sees no request.
        requestPermissionsCallBack = null;
        requestDeniedPermissions = null;
        dialog = null;
        permissionRequest = null;
    }

    /**
     * Result hook shared by callers and by the internal dialog handling; neither method carries
     * data about which permissions were granted.
     */
    public interface PermissionsCallBack{
        void onSucceed();
        void onFailure();
    }
}

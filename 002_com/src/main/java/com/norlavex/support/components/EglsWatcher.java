/*
 * A singleton debug overlay that shows timestamped log lines over the game activity's root
 * FrameLayout, but only when the app meta-data flag AGP_WATCHER_ENABLE is true. checkState must
 * run first, after EglsBase.gameActivity is set, because it builds the views and sets the flag
 * that every other method checks through isReady. appendText and setTitle post their view updates
 * to the UI thread. show, hide, onPause and onResume attach or detach a transparent full-size
 * background and the watcher view, using mContainer to remember which root holds them and
 * isVisibility to record whether the overlay should be on screen.
 */
package com.norlavex.support.components;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;

public class EglsWatcher {
    /**
     * Result codes are used only in checkState's debug log messages.
     */
    private static final int RESULT_INIT_WATCHER_SUCCESS= 0;
    private static final int RESULT_INIT_WATCHER_WITHOUT_PARAM= 1;
    private static final int RESULT_INIT_WATCHER_NOT_ENABLE= 2;

    private static EglsWatcher instance;

    private FrameLayout mContainer;
    private EglsWatcherView mEglsWatcherView;
    private ImageView ivBackground= null;

    private boolean isEnable= false;
    /**
     * Starts true, so the overlay counts as wanted on screen until hide() clears it; show() and
     * onResume() read this flag in opposite ways.
     */
    private boolean isVisibility= true;
    /**
     * Backs isReady(); it stays false until checkState finds the feature enabled, so every other
     * public method does nothing until then.
     */
    private boolean checkState= false;
    private String lastText= "";

    private EglsWatcher(){

    }

    /**
     * Lazily creates the single shared instance on the first call and returns that same object
     * afterwards.
     */
    public static EglsWatcher getInstance(){
        if(instance == null)
            instance= new EglsWatcher();
        return instance;
    }

    public void appendText(final String text){
        if(!isReady()){
            return;
        }

        if(EglsBase.gameActivity == null){
            return;
        }

        EglsBase.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mEglsWatcherView != null){
                    // Each entry is prefixed with the current date from StringUtil and ends with a
                    // newline, so one call adds at least one line.
                    mEglsWatcherView.getWatcherContent().append("[" + StringUtil.getDate() + "]" + text + "\n");
                    lastText= mEglsWatcherView.getWatcherContent().getText().toString();
                    // The content height is estimated as line count times line height, for example
                    // 30 lines at 20px gives 600. With a view height of 400 it scrolls to 200, so
                    // the newest line sits at the bottom; content that still fits is not scrolled.
                    int offset= mEglsWatcherView.getWatcherContent().getLineCount() * mEglsWatcherView.getWatcherContent().getLineHeight();
                    if(offset > mEglsWatcherView.getWatcherContent().getHeight()){
                        mEglsWatcherView.getWatcherContent().scrollTo(0, offset - mEglsWatcherView.getWatcherContent().getHeight());
                    }
                }
            }
        });
    }

    public void checkState(Context context){
        // The views are created with gameActivity rather than the passed context, so the activity
        // must already be set. When the flag is off, no views are built and isReady stays false.
        isEnable= AppUtil.getAppMeta(context).getBoolean("AGP_WATCHER_ENABLE", false);
        if(isEnable){
            checkState= true;
            ivBackground= new ImageView(EglsBase.gameActivity);
            ivBackground.setBackgroundColor(0x00000000);
            mEglsWatcherView= new EglsWatcherView(EglsBase.gameActivity);
            LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_SUCCESS);
        }else{
            checkState= false;
            LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_NOT_ENABLE);
        }
    }

    public void hide(){
        if(!isReady()) return;

        if(EglsBase.gameActivity == null){
            return;
        }

        FrameLayout container = ViewUtil.getRoot(EglsBase.gameActivity);
        LogUtil.debug("EglsWatcher -> hide()");
        // Views are removed only while the overlay is flagged visible. isVisibility is then
        // cleared either way, which lets a later show() add the views back and stops onResume()
        // from doing so.
        if(isVisibility && mEglsWatcherView != null &&  container != null){
            container.removeView(mEglsWatcherView);
            container.removeView(ivBackground);
        }
        isVisibility= false;
        // Forget the remembered container only if it is this root, so a different stored container
        // is left alone.
        if(mContainer == container){
            mContainer= null;
        }
    }

    public boolean isReady(){
        return checkState;
    }

    public void onPause(){
        if(!isReady()) return;

        if(EglsBase.gameActivity == null){
            return;
        }

        FrameLayout root= ViewUtil.getRoot(EglsBase.gameActivity);
        // Unlike hide(), this leaves isVisibility unchanged, so onResume() puts a visible overlay
        // back.
        if(mEglsWatcherView != null && root != null && isVisibility){
            root.removeView(mEglsWatcherView);
            root.removeView(ivBackground);
        }
        if(mContainer == root){
            mContainer= null;
        }
    }

    public void onResume(){
        if(!isReady()) return;

        if(EglsBase.gameActivity == null){
            return;
        }

        FrameLayout root= ViewUtil.getRoot(EglsBase.gameActivity);
        // With no root or no view nothing can be attached, so only the root is remembered for a
        // later attempt.
        if(root == null || mEglsWatcherView == null){
            mContainer= root;
            return;
        }
        // A view can have only one parent, so if it still hangs on an older remembered container,
        // both views are removed from there before being added to the current root.
        if(mEglsWatcherView.getParent() != root){
            if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
                mContainer.removeView(mEglsWatcherView);
                mContainer.removeView(ivBackground);
            }
            mContainer= root;

            if(isEnable && isVisibility){
                // The transparent background is added first so it sits under the watcher view and
                // fills the root.
                root.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                root.addView(mEglsWatcherView);
                isVisibility= true;
            }
        }
    }

    public void setTitle(final String title){
        if(!isReady()) return;

        if(EglsBase.gameActivity == null){
            return;
        }

        EglsBase.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mEglsWatcherView != null){
                    mEglsWatcherView.getWatcherBar().setText("EGLS SDK Watcher " + title);
                }
            }
        });
    }

    public void show(){
        if(!isReady()) return;

        if(EglsBase.gameActivity == null){
            return;
        }

        FrameLayout root = ViewUtil.getRoot(EglsBase.gameActivity);
        LogUtil.debug("EglsWatcher -> show()");
        if(root == null || mEglsWatcherView == null){
            mContainer= root;
            return;
        }
        // Same attach steps as onResume(), but views are added only when isVisibility is false,
        // that is after hide(). Because the flag starts true, the first attach comes from
        // onResume(), not from show().
        if(mEglsWatcherView.getParent() != root){
            if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
                mContainer.removeView(mEglsWatcherView);
                mContainer.removeView(ivBackground);
            }
            mContainer= root;

            if(isEnable && !isVisibility){
                root.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                root.addView(mEglsWatcherView);

                isVisibility= true;
            }
        }
    }
}

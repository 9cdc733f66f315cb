/*
 * Animation listener that, when hide is true, hides the web view and its parent as the animation
 * ends, then posts hideNative to the game view thread; with hide false it does nothing.
 */
package com.sellerex.titan;

import android.view.View;
import android.view.animation.Animation;

class NativeHideAnimationListener implements Animation.AnimationListener {
    final TitanWebView view;
    final boolean hide;

    NativeHideAnimationListener(TitanWebView view, boolean hide) {
        this.view = view;
        this.hide = hide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(this.hide){
            this.view.webView.setVisibility(View.GONE);
            ((View) this.view.webView.getParent()).setVisibility(View.GONE);

            GameApp.getInstance().runOnView(() -> this.hideNativeView());
        }
    }

    private void hideNativeView(){
        this.view.hideNative();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

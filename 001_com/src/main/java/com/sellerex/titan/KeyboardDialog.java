/*
 * Builds the keyboard window around a back layout that holds the edit field and the done button,
 * and keeps the live dialog in the static instance so the static setters can reach it. Filters,
 * IME options and text given before any dialog exists are stored in static fields, and the
 * constructor applies them to each new field. Setters called while a dialog exists also post the
 * change to the UI thread. getKeyboardSize measures the keyboard from the game's root view and
 * reports size changes to the engine.
 */
package com.sellerex.titan;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

/**
 * The soft keyboard's window: a full-screen transparent dialog holding the edit field and its
 * done button. Touches that reach the background go on to the game view.
 */
class KeyboardDialog extends Dialog {
    /**
     * Set to the dialog most recently constructed; dismiss clears it only while it still points at
     * the dismissed dialog, so closing an older dialog never drops a newer one.
     */
    static KeyboardDialog instance;
    /**
     * The constructor consumes this once and sets it back to null, so a later dialog does not get
     * the same text again.
     */
    static String pendingText;
    /**
     * Both settings outlive any one dialog: every new dialog starts with the last filters and IME
     * options given to the setters.
     */
    private static InputFilter[] filters = new InputFilter[0];
    private static int imeOptions = 0x12000006;

    final GameApp app;
    final KeyboardEditText editText;
    final Button doneButton;
    final View anchorView;
    int editWidth;
    Typeface typeface = Typeface.DEFAULT;

    KeyboardDialog(GameApp app) {
        super(app, android.R.style.Theme_Translucent_NoTitleBar);
        this.app = app;
        instance = this;
        KeyboardBackLayout root = new KeyboardBackLayout(app);
        root.setOnTouchListener(new KeyboardTouchListener(this));
        this.anchorView = root;
        this.editText = new KeyboardEditText(app);
        this.editText.setId(View.generateViewId());
        this.editText.setSingleLine(true);
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        this.editText.setFilters(filters);
        this.editText.setImeOptions(imeOptions);
        // suppressCallbacks is raised only around this setText and cleared right after, so
        // whatever KeyboardEditText does with it covers only the restored pending text.
        if (pendingText != null) {
            this.editText.suppressCallbacks = true;
            this.editText.setText(pendingText);
            this.editText.suppressCallbacks = false;
            pendingText = null;
        }
        this.doneButton = new Button(app);
        this.doneButton.setId(View.generateViewId());
        this.doneButton.setOnClickListener(new KeyboardOkClickListener(this));
        root.addView(this.editText);
        root.addView(this.doneButton);
        // Screen width less 64 dp; for example 1080 px at density 3 gives 1080 - 192 = 888.
        this.editWidth = app.getResources().getDisplayMetrics().widthPixels - dp(64);
        Window window = getWindow();
        // requestFeature has to come before setContentView, because the platform throws if a
        // feature is requested after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ColorDrawable(0) is fully transparent, so only the field and button are drawn over the
        // game.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Takes over the game's full-screen flags. */
    void updateUIFlags() {
        getWindow().getDecorView().setSystemUiVisibility(this.app.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (instance == this) {
            instance = null;
        }
    }

    /** Text set by the game; kept until a field exists. */
    static void setText(String text) {
        GameApp.getInstance().runOnUiThread(new KeyboardSetTextTask(text));
    }

    static void setFilters(InputFilter[] inputFilters) {
        filters = inputFilters;
        // The local copy keeps the lambda on this dialog even if instance changes or becomes null
        // before the UI thread runs it.
        KeyboardDialog dialog = instance;
        if (dialog != null) {
            dialog.app.runOnUiThread(() -> dialog.editText.setFilters(inputFilters));
        }
    }

    static void setImeOptions(int options) {
        imeOptions = options;
        KeyboardDialog dialog = instance;
        if (dialog != null) {
            dialog.app.runOnUiThread(() -> dialog.editText.setImeOptions(options));
        }
    }

    /**
     * The keyboard's height: the part of the root's height below the window's visible frame. A
     * change from the game's last size is reported to the engine.
     */
    static float getKeyboardSize(int rootHeight) {
        GameApp app = GameApp.getInstance();
        if (app == null || app.rootView == null) {
            return 0;
        }
        Rect visible = new Rect();
        app.rootView.getWindowVisibleDisplayFrame(visible);
        // Clamped at 0: a root height of 1920 with a visible bottom of 1200 gives 720, while a
        // bottom at or below the root's height gives 0.
        float height = Math.max(0, rootHeight - visible.bottom);
        // This method never writes app.keyboardSize, so the report repeats on each call while the
        // two values differ, unless something else updates that field.
        if (height != app.keyboardSize) {
            VirtualKeyboardHandler.keyboardSizeChanged(visible.width(), height);
        }
        return height;
    }

    static int dp(int value) {
        // Uses the system display density and rounds to the nearest pixel, so 64 dp at density
        // 2.75 gives 176.
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}

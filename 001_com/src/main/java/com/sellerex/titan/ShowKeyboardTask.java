package com.sellerex.titan;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Shows the shared KeyboardDialog and opens the soft keyboard for it. An open dialog is reused;
 * otherwise a new one replaces the reference. In styled mode it lays out a visible edit box with a
 * check-mark button and may load a font. In the other mode both views shrink to 1 px and the text
 * style is invisible, so only the keyboard shows. Last, it marks VirtualKeyboardHandler.active.
 */
class ShowKeyboardTask implements Runnable {
    final GameApp app;
    final boolean styled;
    final String fontId;

    ShowKeyboardTask(GameApp app, boolean styled, String fontId) {
        this.app = app;
        this.styled = styled;
        this.fontId = fontId;
    }

    @Override
    public void run() {
        if (VirtualKeyboardHandler.dialog != null && VirtualKeyboardHandler.dialog.isShowing()) {
            VirtualKeyboardHandler.dialog.isShowing();
        } else {
            VirtualKeyboardHandler.dialog = new KeyboardDialog(app);
        }
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        dialog.updateUIFlags();
        if (styled) {
            dialog.editText.setBackgroundResource(R.drawable.edit_text_style);
            dialog.editText.setTextAppearance(dialog.app, R.style.largeEdittextText);
            dialog.editText.setWidth(dialog.editWidth);
            dialog.editText.setTypeface(dialog.typeface);
            // dp() turns these density-independent sizes into pixels: 8 and 6 for the text
            // padding, 14 for the button padding and 2 for its margin.
            int paddingX = KeyboardDialog.dp(8);
            int paddingY = KeyboardDialog.dp(6);
            dialog.editText.setPadding(paddingX, paddingY, paddingX, paddingY);
            // Fonts are loaded only when the font id has non-whitespace characters.
            if (fontId != null && fontId.trim().length() > 0) {
                dialog.app.runOnView(new FontLoadTask(dialog, fontId));
            }
            int buttonPadding = KeyboardDialog.dp(14);
            dialog.doneButton.setBackgroundResource(R.drawable.edit_text_style);
            dialog.doneButton.setText("✔");
            dialog.doneButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            int buttonMargin = KeyboardDialog.dp(2);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(buttonMargin, 0, 0, 0);
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both views sit on the parent's bottom edge, with the button at the end side and the
            // edit text filling the space up to it.
            editParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Below API 17 the start/end rules do not exist, so left/right rules are used instead,
            // and the button is also aligned to the edit text's top.
            if (Build.VERSION.SDK_INT < 17) {
                editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                editParams.addRule(RelativeLayout.LEFT_OF, dialog.doneButton.getId());
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonParams.addRule(RelativeLayout.ALIGN_TOP, dialog.editText.getId());
            } else {
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                editParams.addRule(RelativeLayout.START_OF, dialog.doneButton.getId());
            }
            dialog.doneButton.setLayoutParams(buttonParams);
            // The button takes the edit text's current height, which is 0 if the edit text has not
            // been laid out yet.
            dialog.doneButton.setHeight(dialog.editText.getHeight());
            dialog.editText.setLayoutParams(editParams);
        } else {
            dialog.doneButton.setBackgroundDrawable(null);
            dialog.doneButton.setText("");
            dialog.doneButton.setHeight(1);
            dialog.editText.setBackgroundDrawable(null);
            dialog.editText.setTextAppearance(dialog.app, R.style.invisibleText);
            dialog.editText.setWidth(1);
            RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dialog.editText.setLayoutParams(editParams);
        }
        // ADJUST_RESIZE is set before show() so the dialog window resizes for the keyboard.
        // STATE_VISIBLE afterwards asks for the keyboard to open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Three tries in order: a normal show on the anchor view, then a forced show on the edit
        // text, then a toggle if both return false.
        if (!imm.showSoftInput(dialog.anchorView, 0) && !imm.showSoftInput(dialog.editText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        VirtualKeyboardHandler.active = true;
    }
}

package com.sellerex.titan;

import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Shows the shared keyboard dialog, reusing VirtualKeyboardHandler.dialog while it is still
 * showing and building a new one otherwise.
 */
class ShowKeyboardTask implements Runnable {
    final GameApp app;
    final boolean styled;
    final String text;

    ShowKeyboardTask(GameApp app, boolean styled, String text) {
        this.app = app;
        this.styled = styled;
        this.text = text;
    }

    @Override
    public void run() {
        if (VirtualKeyboardHandler.dialog != null && VirtualKeyboardHandler.dialog.isShowing()) {
            VirtualKeyboardHandler.dialog.isShowing();
        } else {
            VirtualKeyboardHandler.dialog = new KeyboardDialog(app);
        }
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        boolean style = styled;
        String str = text;
        dialog.updateUIFlags();
        // Styled mode shows a visible field and done button; unstyled mode shrinks both to 1 pixel
        // with invisible text so only the soft keyboard shows.
        if (style) {
            dialog.editText.setBackgroundResource(R.drawable.edit_text_style);
            dialog.editText.setTextAppearance(dialog.app, R.style.largeEdittextText);
            dialog.editText.setWidth(dialog.editWidth);
            dialog.editText.setTypeface(dialog.typeface);
            int dp1 = KeyboardDialog.dp(8);
            int dp2 = KeyboardDialog.dp(6);
            dialog.editText.setPadding(dp1, dp2, dp1, dp2);
            // Fonts are loaded only when the text has non-whitespace characters.
            if (str != null && str.trim().length() > 0) {
                dialog.app.runOnView(new FontLoadTask(dialog, str));
            }
            int dp = KeyboardDialog.dp(14);
            dialog.doneButton.setBackgroundResource(R.drawable.edit_text_style);
            dialog.doneButton.setText("✔");
            dialog.doneButton.setPadding(dp, 0, dp, 0);
            int dp3 = KeyboardDialog.dp(2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(dp3, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams2.addRule(12);
            layoutParams.addRule(12);
            // Below API 17 the start/end rules do not exist, so left/right rules are used instead.
            if (Build.VERSION.SDK_INT < 17) {
                layoutParams2.addRule(9);
                layoutParams2.addRule(0, dialog.doneButton.getId());
                layoutParams.addRule(11);
                layoutParams.addRule(6, dialog.editText.getId());
            } else {
                layoutParams.addRule(21);
                layoutParams2.addRule(16, dialog.doneButton.getId());
            }
            dialog.doneButton.setLayoutParams(layoutParams);
            // This reads 0 if the edit text has not been laid out yet.
            dialog.doneButton.setHeight(dialog.editText.getHeight());
            dialog.editText.setLayoutParams(layoutParams2);
        } else {
            dialog.doneButton.setBackgroundDrawable(null);
            dialog.doneButton.setText("");
            dialog.doneButton.setHeight(1);
            dialog.editText.setBackgroundDrawable(null);
            dialog.editText.setTextAppearance(dialog.app, R.style.invisibleText);
            dialog.editText.setWidth(1);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams3.addRule(12);
            dialog.editText.setLayoutParams(layoutParams3);
        }
        // Resize mode is set before show(); the visible-state mode is set after it.
        dialog.getWindow().setSoftInputMode(16);
        dialog.show();
        dialog.getWindow().setSoftInputMode(4);
        dialog.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.app.getSystemService("input_method");
        // Tries the anchor view, then the edit text with SHOW_FORCED, and toggles only if both
        // calls return false.
        if (!imm.showSoftInput(dialog.anchorView, 0) && !imm.showSoftInput(dialog.editText, 2)) {
            imm.toggleSoftInput(0, 1);
        }
        // Set last, so it becomes true only after the show attempt.
        VirtualKeyboardHandler.active = true;
    }
}

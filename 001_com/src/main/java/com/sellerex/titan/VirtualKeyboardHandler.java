/*
 * Static entry points that native code calls to drive the keyboard dialog, along with the native
 * callbacks going the other way. Showing and hiding are posted to the UI thread as
 * ShowKeyboardTask and HideKeyboardTask, text arrives as UTF-8 bytes, and setMaxTextLength turns a
 * length and input mode into input filters and IME options on KeyboardDialog.
 */
package com.sellerex.titan;

import android.text.InputFilter;

import java.io.UnsupportedEncodingException;

/**
 * Static keyboard state shared with KeyboardDialog. visible and fontId keep the last show request so
 * showKeyboard() can repeat it.
 */
public class VirtualKeyboardHandler {

    /**
     * Set outside this class; dismissKeyboard and updateUIFlags skip their UI work while it is
     * null.
     */
    static KeyboardDialog dialog;

    public static boolean active = false;
    private static boolean visible = false;
    private static String fontId;
    private static int maxLength = -1;
    private static int inputMode = 1;
    private static final InputFilter asciiFilter = new AsciiInputFilter();

    public static void showKeyboard() {
        showKeyboard(visible, fontId);
    }

    public static void showKeyboard(final boolean styled, final String keyboardFontId) {
        final GameApp app = GameApp.getInstance();

        // Stored before posting so the no-argument overload, called for example when the edit text
        // regains focus, repeats this call.
        visible = styled;
        fontId = keyboardFontId;

        app.runOnUiThread(new ShowKeyboardTask(app, styled, keyboardFontId));
    }

    protected static void dismissKeyboard(final boolean notifyDismiss, final boolean animated) {
        if (dialog != null) {
            GameApp
                    .getInstance()
                    .runOnUiThread(new HideKeyboardTask(notifyDismiss, animated));
        }

        // Cleared even when no dialog exists, so a later focus regain won't reshow the keyboard.
        active = false;
    }

    public static void hideKeyboard() {
        VirtualKeyboardHandler.dismissKeyboard(false, true);
    }

    public static void setText(byte[] bytes) {
        String decoded;
        try {
            // Malformed byte sequences become replacement characters rather than failing; the
            // catch runs only if UTF-8 is unsupported.
            decoded = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GameApp.debuggerException(e);
            return;
        }
        KeyboardDialog.setText(decoded);
    }

    public static void setMaxTextLength(int len, final int inputMode) {
        // Example: len 20 with inputMode 0 gives two filters, LengthFilter(20) then the ASCII
        // filter; len -1 with inputMode 1 gives an empty array.
        int filterCount = 0;

        if (inputMode == 0) {
            ++filterCount;
        }

        if (len >= 0) {
            ++filterCount;
        }

        VirtualKeyboardHandler.maxLength = len;
        VirtualKeyboardHandler.inputMode = inputMode;

        int filterIndex = 0;
        InputFilter[] filters = new InputFilter[filterCount];

        if (len >= 0) {
            filters[filterIndex++] = new InputFilter.LengthFilter(len);
        }

        // no extract UI, no fullscreen, action done
        int imeOpt = 0x12000006;

        if (inputMode == 0) {
            filters[filterIndex++] = asciiFilter;
            // the same options plus force ASCII
            imeOpt = 0x92000006;
        }

        KeyboardDialog.setFilters(filters);
        KeyboardDialog.setImeOptions(imeOpt);
    }

    public static void updateUIFlags() {
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        if (dialog != null) {
            dialog.updateUIFlags();
        }
    }

    public static float getKeyboardSize(int index) {
        return KeyboardDialog.getKeyboardSize(index);
    }

    public static native void keyboardSizeChanged(final float width, final float height);
    public static native void inputTextChanged(final String text);
    public static native void inputSelectionChanged(final int selStart, final int selEnd);
    public static native void inputOkPressed();
    public static native void inputKeyboardDismissed();
    public static native String getFontPath(String fontId);
}

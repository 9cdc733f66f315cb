/*
 * Runnable that creates a new NativeDialogManager fragment with the default dialog theme, passes
 * the title, message, three button labels and id to it as arguments, and shows it under the tag
 * "NativeDialog".
 */
package com.sellerex.titan;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

class NativeDialogShowTask implements Runnable {

    final String title;
    final String message;
    final String button1;
    final String button2;
    final String button3;
    final int id;
    final GameApp app;

    NativeDialogShowTask(String title, String message, String button1, String button2, String button3, int id, GameApp app) {
        this.title = title;
        this.message = message;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.id = id;
        this.app = app;
    }

    @Override
    public void run() {
        NativeDialogManager manager = new NativeDialogManager();
        manager.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog);
        Bundle args = new Bundle();

        args.putString("title", this.title);
        args.putString("message", this.message);
        // The first label is stored under "button" rather than "button1"; NativeDialogManager must
        // read the same keys.
        args.putString("button", this.button1);
        args.putString("button2", this.button2);
        args.putString("button3", this.button3);
        args.putInt("id", this.id);

        manager.setArguments(args);
        FragmentManager fragmentManager = app.getFragmentManager();

        try {
            manager.show(fragmentManager, "NativeDialog");
            // current is updated only after show returns without throwing; on failure the
            // exception is logged and current keeps its previous dialog.
            NativeDialogManager.current = manager;
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }
    }
}

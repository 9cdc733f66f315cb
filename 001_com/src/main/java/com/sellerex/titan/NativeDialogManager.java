/*
 * Builds an AlertDialog from the fragment's arguments and attaches one NativeDialogClickListener
 * to every button. dialogId is read from the same arguments, so each dialog is told apart by the
 * id it was created with.
 */
package com.sellerex.titan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The engine's alert dialog: title, message and up to three buttons; the pressed button goes back
 * to the engine with the dialog's id.
 */
public class NativeDialogManager extends DialogFragment {
    static NativeDialogManager current;
    int dialogId;

    native void buttonPressed(int dialogId, int button);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments returns null when no arguments were set, and the next line then throws.
        Bundle args = getArguments();
        this.dialogId = args.getInt("id");
        NativeDialogClickListener listener = new NativeDialogClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString("title"));
        builder.setMessage(args.getString("message"));
        builder.setPositiveButton(args.getString("button"), listener);
        // button2 and button3 are optional, and a null leaves that button out; "button" is always
        // set as the positive button.
        if (args.getString("button2") != null) {
            builder.setNegativeButton(args.getString("button2"), listener);
        }
        if (args.getString("button3") != null) {
            builder.setNeutralButton(args.getString("button3"), listener);
        }
        // Back and outside touches cannot close the dialog, so it ends only through a button.
        setCancelable(false);
        return builder.create();
    }
}

/*
 * Maps the pressed dialog button to a numeric code and reports it to the manager along with its
 * dialogId.
 */
package com.sellerex.titan;

import android.content.DialogInterface;

class NativeDialogClickListener implements DialogInterface.OnClickListener {
    final NativeDialogManager manager;

    NativeDialogClickListener(NativeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        int button;

        // Positive gives 1 and negative 2, while neutral and any other value both give 0.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            button = 1;
        } else if(which == DialogInterface.BUTTON_NEGATIVE) {
            button = 2;
        } else if(which == DialogInterface.BUTTON_NEUTRAL) {
            button = 0;
        } else {
            button = 0;
        }

        this.manager.buttonPressed(this.manager.dialogId, button);
    }
}

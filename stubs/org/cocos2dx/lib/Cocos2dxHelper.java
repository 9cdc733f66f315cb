// Stand-in for the Cocos2d-x engine helper's exit calls (engine glue, not served). init keeps the
// activity; exitGame asks the player first, exitGameWithoutAsk finishes the activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void exitGame() {
        new AlertDialog.Builder(sActivity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGameWithoutAsk();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void exitGameWithoutAsk() {
        sActivity.finish();
    }
}

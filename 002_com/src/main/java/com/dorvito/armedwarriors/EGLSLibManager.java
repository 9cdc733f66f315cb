/*
 * Builds the engine-command handler that MainActivity registers with AGMHelper. Each command goes
 * to the base handler first, and then the two cases below act on it. One case sends player and
 * role fields from the command array to QHStatDo and opens an SDK360Manager intent built from
 * field 5. The other passes field 1 to SDK360Manager.antiAddiction. Both UI steps run through
 * MainActivity.me.
 */
package com.dorvito.armedwarriors;

import android.content.Intent;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;

/**
 * 引擎消息管理类
 */
public class EGLSLibManager {

     public final static int MESSAGE_EXTRA = 1100;
     /**********360消息*********/
     public final static int MESSAGE_360_1024 = 1024;
     public final static int MESSAGE_360_USER_DATA = 526;
     /**
      * Equals 5267 (1100 + 4167), the id matched by the second case.
      */
     public static final int MESSAGE_360_FANGCHENMI = MESSAGE_EXTRA + 4167;

     public static AGMNativeHandler getAGMNativeHandler() {
          return new AGMNativeHandler() {
               @Override
               public void handleMessage(final AGMCommander.AGMCommand agmCmd) {
                    super.handleMessage(agmCmd);
                    switch (agmCmd.getCommandId()) {
                         case MESSAGE_360_USER_DATA:
                              // Reads entries 1 to 8, so the array needs nine or more entries;
                              // entries 2 and 3 are parsed as ints and throw NumberFormatException
                              // if they are not numeric.
                              QHStatDo.player(agmCmd.getCommandArray()[1], Integer.parseInt(agmCmd.getCommandArray()[2]), Integer.parseInt(agmCmd.getCommandArray()[3]), agmCmd.getCommandArray()[4], agmCmd.getCommandArray()[5], agmCmd.getCommandArray()[6], agmCmd.getCommandArray()[7]);
                              QHStatDo.role(agmCmd.getCommandArray()[8]);
                              // Only the intent launch moves to the UI thread; the QHStatDo calls
                              // run on the thread that delivers the command.
                              MainActivity.me.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                        Intent intent = SDK360Manager.getUploadScoreIntent(MainActivity.me,agmCmd.getCommandArray()[5]);
                                        Matrix.execute(MainActivity.me, intent, new IDispatcherCallback(){
                                             @Override
                                             public void onFinished(String data) {
                                             }
                                        });
                                   }
                              });
                              break;
                         case MESSAGE_360_FANGCHENMI:
                              MainActivity.me.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                        SDK360Manager.antiAddiction(agmCmd.getCommandArray()[1]);
                                   }
                              });
                              break;
                    }
               }
          };
     }
}

/*
 * Runnable that calls HelpshiftTitan.init and reports any exception to GameApp.debuggerException.
 */
package com.sellerex.titan;

class HelpshiftInitTask implements Runnable {

    @Override
    public void run() {
        try {
            HelpshiftTitan.init();
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }
    }
}

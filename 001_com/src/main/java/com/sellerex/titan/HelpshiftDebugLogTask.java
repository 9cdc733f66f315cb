package com.sellerex.titan;

/**
 * Posts the text only when com.helpshift.util.y.d() returns true; every exception is swallowed.
 */
class HelpshiftDebugLogTask implements Runnable {
    final String text;

    HelpshiftDebugLogTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            String str = text;
            if (com.helpshift.util.y.d()) {
                com.helpshift.util.a.b.a_2.a.a(new com.helpshift.support.ae(str));
            }
        } catch (Exception e) {
        }
    }
}

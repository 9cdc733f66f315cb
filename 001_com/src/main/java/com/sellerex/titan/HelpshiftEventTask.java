package com.sellerex.titan;

/**
 * Posts the text only when com.helpshift.util.y.d() returns true; every exception is swallowed.
 */
class HelpshiftEventTask implements Runnable {
    final String text;

    HelpshiftEventTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            String str = text;
            if (com.helpshift.util.y.d()) {
                com.helpshift.util.a.b.a_2.a.a(new com.helpshift.support.ad(str));
            }
        } catch (Exception e) {
        }
    }
}

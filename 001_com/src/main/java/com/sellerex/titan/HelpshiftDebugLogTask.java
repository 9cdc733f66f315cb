package com.sellerex.titan;

/**
 * Posts the text only when com.helpshift.util.Core.isReady() returns true; every exception is swallowed.
 */
class HelpshiftDebugLogTask implements Runnable {
    final String text;

    HelpshiftDebugLogTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            if (com.helpshift.util.Core.isReady()) {
                com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.AddDebugLogTask(text));
            }
        } catch (Exception e) {
        }
    }
}

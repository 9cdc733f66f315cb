package com.sellerex.titan;

/**
 * Posts the text only when com.helpshift.util.Core.isReady() returns true; every exception is swallowed.
 */
class HelpshiftEventTask implements Runnable {
    final String text;

    HelpshiftEventTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            if (com.helpshift.util.Core.isReady()) {
                com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.LeaveBreadCrumbTask(text));
            }
        } catch (Exception e) {
        }
    }
}

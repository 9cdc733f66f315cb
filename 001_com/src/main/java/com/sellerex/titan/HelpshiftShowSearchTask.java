/*
 * Runnable that marks HelpshiftTitan as showing UI and, when the Helpshift core is ready, queues a
 * ShowSearchTask for term on Helpshift's worker executor, with the FaqRequest converted to a
 * config map. Any exception is swallowed.
 */
package com.sellerex.titan;

import com.helpshift.support.FaqRequest;

import java.util.Map;

class HelpshiftShowSearchTask implements Runnable {
    final String term;
    final FaqRequest request;

    HelpshiftShowSearchTask(String term, FaqRequest request) {
        this.term = term;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            HelpshiftTitan.setShowingUi(true);
            GameApp app = GameApp.getInstance();

            // Core.isReady() is checked before the config is built and again before posting. If either
            // check fails, nothing is shown.
            if (com.helpshift.util.Core.isReady()) {
                Map<String, Object> config = com.helpshift.support.util.FaqConfigUtil.toConfig(this.request);

                if (com.helpshift.util.Core.isReady()) {
                    // The search itself runs later on the worker thread, not inside this run.
                    com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.ShowSearchTask(app, term, config));
                }
            }
        } catch (Exception ex) {
        }
    }
}

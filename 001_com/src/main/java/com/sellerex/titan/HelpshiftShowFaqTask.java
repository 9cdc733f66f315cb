/*
 * Runnable that marks HelpshiftTitan as showing UI, converts the FaqRequest into a config map and,
 * if the Helpshift core is ready, queues a ShowFaqsTask on Helpshift's worker executor. Exceptions
 * are swallowed.
 */
package com.sellerex.titan;

import com.helpshift.support.FaqRequest;

import java.util.Map;

class HelpshiftShowFaqTask implements Runnable {

    final FaqRequest request;

    HelpshiftShowFaqTask(FaqRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            HelpshiftTitan.setShowingUi(true);
            GameApp app = GameApp.getInstance();

            Map<String, Object> config = com.helpshift.support.util.FaqConfigUtil.toConfig(this.request);

            if (com.helpshift.util.Core.isReady()) {
                com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.ShowFaqsTask(app, config));
            }
        } catch (Exception ex) {
        }
    }
}

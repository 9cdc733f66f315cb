package com.sellerex.titan;

import com.helpshift.support.b_2;

import java.util.Map;

class HelpshiftShowSearchTask implements Runnable {
    final String name;
    final b_2 request;

    HelpshiftShowSearchTask(String name, b_2 request) {
        this.name = name;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // The flag is set first, so it stays true even when a check below skips the UI.
            HelpshiftTitan.setShowingUi(true);
            GameApp app = GameApp.getInstance();

            String term = this.name;
            b_2 obj = this.request;
            // Core.isReady() is checked before the config is built and again before posting. If either
            // check fails, nothing is shown.
            if (com.helpshift.util.Core.isReady()) {
                Map<String, Object> config = com.helpshift.support.n.d.a(obj);

                if (com.helpshift.util.Core.isReady()) {
                    com.helpshift.util.concurrent.executors.ExecutorHolder.worker.execute(new com.helpshift.support.ag(app, term, config));
                }
            }
        } catch (Exception ex) {
        }
    }
}

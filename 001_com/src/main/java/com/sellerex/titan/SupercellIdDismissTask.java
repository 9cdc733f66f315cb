/*
 * Runnable that calls windowDidDismiss on the target SupercellId when it runs.
 */
package com.sellerex.titan;

class SupercellIdDismissTask implements Runnable {
    final SupercellId id;
    final SupercellId target;

    SupercellIdDismissTask(SupercellId id, SupercellId target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        this.target.windowDidDismiss();
    }
}

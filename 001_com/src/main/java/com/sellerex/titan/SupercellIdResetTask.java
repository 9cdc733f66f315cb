/*
 * Runnable that resets the given SupercellId through setObjPtr when it runs.
 */
package com.sellerex.titan;

class SupercellIdResetTask implements Runnable {
    final SupercellId id;

    SupercellIdResetTask(SupercellId id) {
        this.id = id;
    }

    @Override
    public void run() {
        // Drops the native-side pointer.
        this.id.setObjPtr(0L);
    }
}

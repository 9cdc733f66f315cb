package com.sellerex.titan;

class SupercellIdResetTask implements Runnable {
    final SupercellId id;

    SupercellIdResetTask(SupercellId id) {
        this.id = id;
    }

    @Override
    public void run() {
        // Calls the static reset with the stored id and 0L.
        SupercellId.reset(this.id, 0L);
    }
}

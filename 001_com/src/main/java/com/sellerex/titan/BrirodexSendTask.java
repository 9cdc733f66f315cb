/*
 * Runnable posted by BrirodexSendListener that hands its gzip-compressed bytes to the native
 * BrirodexManager.sendPackage when it runs.
 */
package com.sellerex.titan;

class BrirodexSendTask implements Runnable {
    final BrirodexSendListener listener;
    final byte[] bytes;

    BrirodexSendTask(BrirodexSendListener listener, byte[] bytes) {
        this.listener = listener;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        BrirodexManager.sendPackage(this.bytes);
    }
}

package com.qihoo.gamecenter.sdk.common.tools;

/**
 * A gate one thread waits on until another signals it; reset closes it again.
 */
public class WaitLock {
	private boolean signalled;

	public synchronized void reset() {
		signalled = false;
	}

	public synchronized boolean shouldWait() {
		return !signalled;
	}

	public synchronized void await() {
		while (!signalled) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized void signal() {
		signalled = true;
		notifyAll();
	}
}

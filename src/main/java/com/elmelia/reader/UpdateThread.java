/*
 * Worker thread that runs one stats exchange and falls back to default flags if the exchange
 * throws; like any Thread it can be started only once.
 */
package com.elmelia.reader;

class UpdateThread extends Thread {
	final UpdateChecker checker;

	UpdateThread(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		try {
			checker.sendStats(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			checker.initDefaults();
		}
	}
}

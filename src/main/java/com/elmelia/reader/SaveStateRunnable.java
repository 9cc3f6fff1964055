/*
 * Runnable that calls UpdateChecker.saveState, so the save can be posted to the checker's Handler.
 */
package com.elmelia.reader;

class SaveStateRunnable implements Runnable {
	final UpdateChecker checker;

	SaveStateRunnable(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		checker.saveState();
	}
}

/*
 * Runs service.updater.update on a new thread and then stops the service, whatever the update did.
 */
package com.jaldano.avlpro.service;

class UpdateTask implements Runnable {
	final UpdateService service;

	UpdateTask(UpdateService service) {
		this.service = service;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		service.updater.update();
		service.stopSelf();
	}
}

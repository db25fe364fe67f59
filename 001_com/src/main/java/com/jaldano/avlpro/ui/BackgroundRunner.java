/*
 * Runs the UpdateManager singleton's install step on a new thread each time start is called, so
 * the caller's thread is not held up.
 */
package com.jaldano.avlpro.ui;

import com.app.core.engine.update.UpdateManager;

class BackgroundRunner implements Runnable
{
	final MainActivity activity;

	BackgroundRunner(MainActivity activity)
	{
		this.activity = activity;
	}

	public void start()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		UpdateManager.getInstance().install();
		
	}

}

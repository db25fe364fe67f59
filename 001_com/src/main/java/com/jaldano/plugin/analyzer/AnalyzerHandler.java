/*
 * A single Handler bound to the main looper that turns analyzer message codes into
 * AnalyzerListener calls, so the callbacks run on the main thread whichever thread posts the
 * messages.
 */
package com.jaldano.plugin.analyzer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;

public class AnalyzerHandler extends Handler {

	private static AnalyzerHandler instance = null;
	AnalyzerListener listener;

	private AnalyzerHandler(Context context) {
		super(context.getMainLooper());
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static AnalyzerHandler getInstance(Context context){
		if (instance == null){
			instance = new AnalyzerHandler(context);

		}
		return instance;
	}

	public void setListener(AnalyzerListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// listener is called without a null check, so setListener must run before any of these
		// codes arrive. Codes 3 and 7 must carry an AppInfo in obj; other codes are ignored.
		switch (msg.what) {
		case -8:
			listener.onFinish();
			break;
		case 3:
			AppInfo info = (AppInfo) msg.obj;
			listener.onStart(info);
			break;
		case 4:
			listener.onStep1();
			break;
		case 5:
			listener.onStep2();
			break;
		case 6:
			listener.onStep3();
			break;
		case 7:
			AppInfo info2 = (AppInfo) msg.obj;
			listener.onEnd(info2);
			break;
		}
	}

}

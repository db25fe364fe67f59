/*
 * Base activity that registers itself with the application's ActivityTracker when created and
 * unregisters when finishing, and ties named and default ServiceStarter sessions to the
 * foreground: resume starts them, pause stops them.
 */
package com.jaldano.avlpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.util.ServiceStarter;

public class AvlActivity extends Activity {

    String activityName;
    
    public AvlPro getAvlApp() {
        return (AvlPro) getApplication();
    }

    /**
     * Starts klass only when the tracker holds no activity of that class, so an already registered
     * screen is not launched again.
     */
    public void startIfNotLaunched(Context context, Class klass) {
    	if (getAvlApp().getActivityTracker().findActivity(klass) == null) {
    		Intent intent = new Intent(context, klass);
    	    startActivity(intent);
    	}
    }
    
    /**
     * Does nothing when the listener is null; otherwise every given view gets the same listener.
     */
    protected void setClickListeners(View.OnClickListener clickListener, View... views) {
    	if (clickListener != null) {
	    	for (View button : views) {
	    		button.setOnClickListener(clickListener);
	    	}
    	}
    }

    /**
     * Unregistering before the framework finishes keeps tracker lookups from finding this
     * activity.
     */
    public void finish() {
    	getAvlApp().getActivityTracker().unregister(this);
    	super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAvlApp().getActivityTracker().register(this);
        // Strips the package prefix, e.g. com.jaldano.avlpro.MainActivity gives ".MainActivity". The
        // result is the name passed to ServiceStarter.
        int trim = "com.jaldano.avlpro".length();
        activityName = getClass().getName().substring(trim);
        Logger.debug("ActivityName = " + activityName);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
	
    
	/**
	 * Only the first BACK event, not its auto-repeats, calls finish so the tracker is updated; the
	 * event still goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onPause() {
        super.onPause();
        ServiceStarter.stopWithName(this, activityName);
        ServiceStarter.stopDefault(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceStarter.startWithName(this, activityName);
        ServiceStarter.restartDefault(this);
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

}

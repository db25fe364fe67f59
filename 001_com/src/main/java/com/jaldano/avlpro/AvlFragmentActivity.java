/*
 * Fragment-capable counterpart of the base activity: it registers with the ActivityTracker on
 * create and unregisters in finish, starts named and default ServiceStarter sessions on resume and
 * stops them on pause, and gives subclasses access to the application's PluginManager.
 */
package com.jaldano.avlpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.util.ServiceStarter;

public class AvlFragmentActivity extends FragmentActivity {

    String activityName;
    
    public AvlPro getAvlApp() {
        return (AvlPro) getApplication();
    }
    
    /**
     * Does nothing here; a subclass may override it.
     */
    public void onIndex(int index) {
    }

    protected void setClickListeners(View.OnClickListener clickListener, View... views) {
    	if (clickListener != null) {
	    	for (View button : views) {
	    		button.setOnClickListener(clickListener);
	    	}
    	}
    }
    
    public PluginManager getPluginManager() {
    	return getAvlApp().getPluginManager();
    }
    
    /**
     * Returns false without starting anything when the application holds no PluginManager, which
     * is the case outside the main process because AvlPro creates it only there.
     */
    public boolean startPlugins() {
    	PluginManager manager = getPluginManager();
    	if (manager == null) {
    		return false;
    	} else {
    		manager.start();
    		return true;
    	}
    }

    /**
     * Unregistering first keeps the tracker from reporting a finishing activity.
     */
    public void finish() {
    	getAvlApp().getActivityTracker().unregister(this);
    	super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAvlApp().getActivityTracker().register(this);
        // Strips the package prefix, e.g. com.jaldano.avlpro.HomeActivity gives ".HomeActivity",
        // which is used as the ServiceStarter name.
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
	 * Finishes on the first BACK press but not on its auto-repeats, then still passes the event to
	 * the default handler.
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

    /**
     * Resume and pause mirror each other, so each visible period has its own named session.
     */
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

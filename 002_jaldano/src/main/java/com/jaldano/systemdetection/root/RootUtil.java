/*
 * Reports whether the device grants root by running su, telling it to exit, and treating exit code
 * 0 as success.
 */
package com.jaldano.systemdetection.root;

import android.util.Log;

import java.io.DataOutputStream;

public class RootUtil {

	public static synchronized boolean getRootAuth() {
		DataOutputStream os = null;
		Process process = null;
		// Stays -1 if exec or waitFor throws, so any failure yields false.
		int exitValue = -1;
		try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            exitValue = process.waitFor();
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "+ e.getMessage());
		}
		finally{
			try {
				if(os != null)
					os.close();
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(exitValue == 0)
			return true;
		else
			return false;
	}
}

/*
 * Holds the user, pid, ppid and name of one process as strings, printed in key=value form by
 * toString.
 */
package com.jaldano.avlpro.service;

class ProcessInfo {
	public String processName;
	public String pid;
	public String ppid;
	public String user;

	ProcessInfo(LogService service) {
	}

	@Override
	public String toString() {
		return "user=" + this.user + " pid=" + this.pid + " ppid=" + this.ppid
				+ " name=" + this.processName;
	}
}

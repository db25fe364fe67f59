/*
 * Reads a stream line by line on its own thread and, when given a list, appends the lines that
 * contain the app's package name.
 */
package com.jaldano.avlpro.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class LogStreamReader extends Thread {

	final LogService service;
	InputStream input;
	/**
	 * Stays null with the two-argument constructor, so the stream is still read to its end but
	 * every line is discarded.
	 */
	List lines;

	LogStreamReader(LogService service, InputStream input) {
		this.service = service;
		this.input = input;
	}

	LogStreamReader(LogService service, InputStream input,
			List lines) {
		this.service = service;
		this.input = input;
		this.lines = lines;
	}

	@Override
	public void run() {
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					this.input);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);

			// keeps the lines that mention this package and reads the output to its end
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				if (!line.contains(this.service.getPackageName()))
					continue;
				if (null != this.lines) {
					this.lines.add(line);
				}
			}

		} catch (IOException e) {
			// A read error ends the thread after printing the trace; lines already added stay in
			// the list.
			e.printStackTrace();
		}
	}
}

/*
 * Forwards messages to android.util.Log at the level chosen by each wrapper method; the
 * one-argument w logs with an empty tag.
 */
package com.garnovik.app.Comm;

import android.util.Log;

public class LogHelper {

	public final static String COMMLIBERROR = "Commlib.Error";

	public static void e(String tag, String info) {
		write("e", tag, info);
	}

	public static void d(String tag, String info) {
		write("d", tag, info);
	}

	public static void i(String tag, String info) {
		write("i", tag, info);
	}

	public static void v(String tag, String info) {
		write("v", tag, info);
	}

	public static void w(String tag, String info) {
		write("w", tag, info);
	}
	
	public static void w(String info) {
		write("w", "", info);
	}

	private static void write(String type, String tag, String info) {
		// The type letter picks the Log method; a letter with no matching case logs nothing.
		switch (type) {
		case "e":
			Log.e(tag, info);
			break;
		case "d":
			Log.d(tag, info);
			break;
		case "i":
			Log.i(tag, info);
			break;
		case "w":
			Log.w(tag, info);
			break;
		case "v":
			Log.v(tag, info);
			break;
		}
	}
}

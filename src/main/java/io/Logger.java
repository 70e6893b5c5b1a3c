package io;

/**
 * Writes log lines to standard error.
 */
public class Logger {
	public enum DebugMode {
		result
	}

	public static void logln(String text, DebugMode mode) {
		// Each line is prefixed by the mode's name, e.g. "result: ".
		System.err.println(mode + ": " + text);
	}
}

/*
 * Holds one process-wide mutable string field that other code can share.
 */
package org.pelletix.android.client;

public class Data {

	/**
	 * Starts as null, so readers must handle the unassigned case.
	 */
	public static String StringCountDown = null;
}

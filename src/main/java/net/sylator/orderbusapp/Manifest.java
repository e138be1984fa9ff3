/*
 * Holds the custom JPush message permission name as a string constant.
 */
package net.sylator.orderbusapp;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "net.sylator.orderbusapp.permission.JPUSH_MESSAGE";
	}
}

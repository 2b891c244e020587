/*
 * Holds the fully qualified name of this app's C2D_MESSAGE permission.
 */
package com.elsavel.multiwindow;

public final class Manifest {
	
	public static final class permission {
		public static final String C2D_MESSAGE = "com.elsavel.multiwindow" + ".permission.C2D_MESSAGE";
	}
}

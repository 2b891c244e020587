/*
 * Serializable favourite entry holding a package name, a label, a total launch count and a recency
 * counter that starts very high.
 */
package com.elsavel.multiwindow.Activity.Service;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String PackageName;
	public String AppLabel;
	public int no_used=0;
	public int rec_used=99999999;

	public AppInfo(String packageName,String appLabel) {
		this.PackageName = packageName;
		this.AppLabel = appLabel;
	}

}

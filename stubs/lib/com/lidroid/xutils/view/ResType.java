// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.view;

/** The kinds of resource a @ResInject field can take. */
public enum ResType {
	/** Resources.getColor: an int field */
	Color,
	/** Resources.getStringArray: a String[] field */
	StringArray
}

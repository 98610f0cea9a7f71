/*
 * Shared constants for the image helper: a log tag, a switch that turns logging off, and two
 * platform API level numbers.
 */
package com.velrodor.butler.urlimageviewhelper;

public interface Constants {
	String LOGTAG = "UrlImageViewHelper";
	boolean LOG_ENABLED = false;
	//see Build.VERSION_CODES.HONEYCOMB
	int HONEYCOMB = 11;
	//see Build.VERSION_CODES.LOLLIPOP
	int ANDROID50 = 21;
}

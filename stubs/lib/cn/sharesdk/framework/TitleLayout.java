// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;

/** The title bar of a ShareSDK page. */
public class TitleLayout extends LinearLayout {

	public TitleLayout(Context context) {
		super(context);
	}
}

// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), written from the app's callers.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical wheel, as layouts name it: rows stacked top to bottom, the current item in the middle. */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), written from the app's callers.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Gives a wheel its items. */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index, reusing cachedView when it is not null. */
	View getItem(int index, View cachedView, ViewGroup parent);
}

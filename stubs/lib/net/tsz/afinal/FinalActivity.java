// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * An Activity whose @ViewInject fields are filled each time its content view is set. Other classes
 * (activities, fragments, holders) call the static initInjectedView themselves.
 */
public abstract class FinalActivity extends Activity {

	private static final String TAG = "FinalActivity";

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	/** Fills the activity's @ViewInject fields from its window. */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills every @ViewInject field of injectedSource (its class and superclasses) with
	 * sourceView.findViewById(id), and sends the view's clicks to the method named by click.
	 */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> type = injectedSource.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				try {
					View view = sourceView.findViewById(viewInject.id());
					field.setAccessible(true);
					field.set(injectedSource, view);
					String click = viewInject.click();
					if (view != null && click.trim().length() > 0) {
						view.setOnClickListener(new ClickHandler(injectedSource, click.trim()));
					}
				} catch (Exception e) {
					Log.e(TAG, "cannot inject field " + field.getName() + " of " + type.getName(), e);
				}
			}
		}
	}

	/** Calls handler.methodName(View) for a click. */
	private static final class ClickHandler implements View.OnClickListener {
		private final Object handler;
		private final String methodName;

		ClickHandler(Object handler, String methodName) {
			this.handler = handler;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			Method method = findMethod(handler.getClass(), methodName);
			if (method == null) {
				Log.e(TAG, "no method " + methodName + "(View) in " + handler.getClass().getName());
				return;
			}
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "click method " + methodName + " failed", e.getCause());
			} catch (IllegalAccessException e) {
				Log.e(TAG, "click method " + methodName + " not reachable", e);
			}
		}

		private static Method findMethod(Class<?> type, String name) {
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(name, View.class);
					method.setAccessible(true);
					return method;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			return null;
		}
	}
}

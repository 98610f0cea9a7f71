// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Fills @ViewInject fields with views found by id and @ResInject fields with resources, by
 * reflection, in the object's class and its superclasses.
 */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	/** For fragments and holders: the views are looked up under view. */
	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	@SuppressWarnings("deprecation")
	private static void injectObject(Object handler, View root) {
		Resources res = root.getResources();
		for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				try {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					if (viewInject != null) {
						View view = root.findViewById(viewInject.value());
						if (view != null) {
							field.setAccessible(true);
							field.set(handler, view);
						}
						continue;
					}
					ResInject resInject = field.getAnnotation(ResInject.class);
					if (resInject != null) {
						Object value = null;
						switch (resInject.type()) {
						case Color:
							value = res.getColor(resInject.id());
							break;
						case StringArray:
							value = res.getStringArray(resInject.id());
							break;
						}
						field.setAccessible(true);
						field.set(handler, value);
					}
				} catch (Exception e) {
					Log.e(TAG, "cannot inject field " + field.getName() + " of " + type.getName(), e);
				}
			}
		}
	}
}

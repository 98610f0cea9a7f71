// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that FinalActivity.initInjectedView fills with the view of the given id; click names
 * a public or private method (View) of the same object that the view's clicks are sent to.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}

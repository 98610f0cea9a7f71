// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of a FinalDb entity; column is its column name (the field name when
 * empty). An int or long key is filled by SQLite (AUTOINCREMENT), any other key is stored as TEXT.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column() default "";
}

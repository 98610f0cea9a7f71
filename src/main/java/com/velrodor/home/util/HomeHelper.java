/*
 * Declares an empty helper class with no fields or methods.
 */
package com.velrodor.home.util;

public class HomeHelper {
}

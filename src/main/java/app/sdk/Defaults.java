/*
 * Holds a single shared boxed Boolean default, set to false.
 */
package app.sdk;

public final class Defaults {
	public static final Boolean defaultValue = false;
}

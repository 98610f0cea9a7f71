// Stand-in for the Fabric library (io.fabric.sdk.android), written from the app's callers.
package io.fabric.sdk.android;

/** A service that Fabric.with starts (here: Crashlytics). */
public abstract class Kit {
}

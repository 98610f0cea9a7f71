// Stand-in for the Crashlytics library (com.crashlytics.android), written from the app's callers.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit handed to Fabric.with. The stand-in reports nothing: crashes stay with the
 * platform's default handler.
 */
public class Crashlytics extends Kit {
}

// Stand-in for Crashlytics (Fabric's crash reporter, not served by any registry): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

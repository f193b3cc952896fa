// Stand-in for Fabric's Kit (io.fabric, not served by any registry): one reporting module that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}

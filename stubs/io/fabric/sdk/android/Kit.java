// Stand-in for the Fabric SDK (crash reporting; not served here): a kit that a Fabric instance holds.
package io.fabric.sdk.android;

public abstract class Kit {
}

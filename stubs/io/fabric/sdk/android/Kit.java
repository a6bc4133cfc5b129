// Stand-in for the Fabric kit type that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}

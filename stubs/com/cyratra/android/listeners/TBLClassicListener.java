// Stand-in for the recommendation SDK's unit listener (the app overrides none of its events).
package com.cyratra.android.listeners;

public abstract class TBLClassicListener {
}

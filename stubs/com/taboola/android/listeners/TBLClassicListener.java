// Stand-in for the recommendation SDK's unit listener (the app overrides none of its events).
package com.taboola.android.listeners;

public abstract class TBLClassicListener {
}

/*
 * Declares an empty abstract class with no state or behavior.
 */
package com.taboola.android.demand_view;

public abstract class TBLDemandViewManager {
}

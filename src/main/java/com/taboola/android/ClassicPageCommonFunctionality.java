/*
 * Routes page-wide fetch, refresh and reset calls to single units, acting only on TBLClassicUnit
 * instances and ignoring every other TBLUnit.
 */
package com.taboola.android;

public class ClassicPageCommonFunctionality extends ClassicPageCommonFunctionalityBase {
    public void fetchUnitContent(TBLUnit tblUnit) {
        if (tblUnit instanceof TBLClassicUnit) {
            ((TBLClassicUnit) tblUnit).fetchContent();
        }
    }

    public void refreshUnit(TBLUnit tblUnit, boolean requireDistinctViewIdsOnUnits, String pageViewId) {
        if (tblUnit instanceof TBLClassicUnit) {
            TBLClassicUnit unit = (TBLClassicUnit) tblUnit;
            // The view id is applied before refreshing so the refreshed request carries the page's
            // id, or a distinct one when that flag is set.
            applyViewId(unit, requireDistinctViewIdsOnUnits, pageViewId);
            unit.refresh(true);
        }
    }

    public void resetUnit(TBLUnit tblUnit) {
        if (tblUnit instanceof TBLClassicUnit) {
            ((TBLClassicUnit) tblUnit).reset();
        }
    }
}

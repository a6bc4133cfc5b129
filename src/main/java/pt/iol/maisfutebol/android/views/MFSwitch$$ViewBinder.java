/*
 * Resolves two color resources against the target's context and theme and writes them into
 * MFSwitch's checkedColor and notCheckedColor fields.
 */
package pt.iol.maisfutebol.android.views;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class MFSwitch$$ViewBinder<T extends MFSwitch> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
      Context context = finder.getContext(source);
      Resources res = context.getResources();
      Resources.Theme theme = context.getTheme();
      target.notCheckedColor = Utils.getColor(res, theme, R.color.cinzaMedio);
      target.checkedColor = Utils.getColor(res, theme, R.color.orange);
      // Only primitive color values are set, so there is nothing to clear and the empty unbinder
      // is returned.
      return Unbinder.EMPTY;
    }
}

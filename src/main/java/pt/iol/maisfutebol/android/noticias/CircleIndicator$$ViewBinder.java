/*
 * Binds CircleIndicator's annotated fields. bind looks up the root layout view and loads the two
 * circle drawables, through the source context's theme, and two pixel sizes from resources. The
 * unbinder it returns later releases the view reference.
 */
package pt.iol.maisfutebol.android.noticias;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class CircleIndicator$$ViewBinder<T extends pt.iol.maisfutebol.android.noticias.CircleIndicator> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if circle_indicator is not in the source, so the indicator's
        // layout must contain it before bind runs.
        view = (View) finder.findRequiredView(source, R.id.circle_indicator, "field 'circleRoot'");
        target.circleRoot = (LinearLayout) finder.castView(view, R.id.circle_indicator, "field 'circleRoot'");

        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.notSelectedCircle = Utils.getDrawable(res, theme, R.drawable.pager_circle_not_selected);
        target.selectedCircle = Utils.getDrawable(res, theme, R.drawable.pager_circle_selected);
        target.selectedSize = res.getDimensionPixelSize(R.dimen.circle_not_selected);
        target.notSelectedSize = res.getDimensionPixelSize(R.dimen.circle_selected);
        return unbinder;
    }

    /**
     * Overridable hook, so a subclass can return an unbinder that clears more fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends pt.iol.maisfutebol.android.noticias.CircleIndicator> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.circleRoot = null;
        }
    }
}

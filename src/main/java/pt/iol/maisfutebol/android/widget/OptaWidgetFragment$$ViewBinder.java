/*
 * Binds OptaWidgetFragment's webview and backButton to the views with ids opta_widget_webview and
 * nv_back in the given source, and returns an unbinder that later sets both fields back to null.
 */
package pt.iol.maisfutebol.android.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class OptaWidgetFragment$$ViewBinder<T extends OptaWidgetFragment> implements ViewBinder<T> {
  @SuppressWarnings("unchecked")
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not found, and puts the field name in its message.
    view = finder.findRequiredView(source, R.id.opta_widget_webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.opta_widget_webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.nv_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.nv_back, "field 'backButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OptaWidgetFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, because target is set to null after the first call and serves as
      // the already-cleared marker.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.webview = null;
      target.backButton = null;
    }
  }
}

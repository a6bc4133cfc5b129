/*
 * Binds the views of JWPlayerActivity's layout to its fields and wires the retry image's click to
 * onPlayClicked, returning an unbinder that undoes both. bind looks up each view by id and fails
 * if a view is absent or of the wrong type. The unbinder later nulls the same fields and removes
 * the click listener.
 */
package pt.iol.maisfutebol.android.player;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class JWPlayerActivity$$ViewBinder<T extends JWPlayerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is missing from the layout; the text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.jw_player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.jw_player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.jw_player_error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.jw_player_error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.jw_player_error_play, "field 'errorPlayImage' and method 'onPlayClicked'");
    target.errorPlayImage = finder.castView(view, R.id.jw_player_error_play, "field 'errorPlayImage'");
    // Kept so that unbind can still detach the listener after the target's field is cleared.
    unbinder.errorPlayView = view;
    // The debouncing listener ignores repeated clicks that arrive back to back, so a quick double
    // tap triggers onPlayClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.jw_player_buffering_layout, "field 'bufferingLayout'");
    target.bufferingLayout = finder.castView(view, R.id.jw_player_buffering_layout, "field 'bufferingLayout'");
    view = finder.findRequiredView(source, R.id.jw_player_error_text, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.jw_player_error_text, "field 'errorText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends JWPlayerActivity> implements Unbinder {
    private T target;

    View errorPlayView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after the first call, a second unbind fails here instead of
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.playerView = null;
      target.errorLayout = null;
      errorPlayView.setOnClickListener(null);
      target.errorPlayImage = null;
      target.bufferingLayout = null;
      target.errorText = null;
    }
  }
}

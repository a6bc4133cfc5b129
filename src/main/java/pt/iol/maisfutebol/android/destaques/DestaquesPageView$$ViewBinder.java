/*
 * Wires the views of a DestaquesPageView layout into its fields with ButterKnife, and clears them
 * again on unbind. bind looks up each required id in the source. It casts the view wherever the
 * field is typed narrower than View. It returns an InnerUnbinder that holds the target until
 * unbind sets every bound field back to null. An unbinder can unbind only once.
 */
package pt.iol.maisfutebol.android.destaques;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView;

public class DestaquesPageView$$ViewBinder<T extends DestaquesPageView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent and names the field in its message. A layout
    // that lacks any of these ids therefore fails here, not later with a NullPointerException.
    view = finder.findRequiredView(source, R.id.destaques_root_layout, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.destaques_root_layout, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.destaques_shadow_view, "field 'shadowView'");
    // shadowView and shadowFullView are plain View fields, so the found view is assigned without a
    // cast.
    target.shadowView = view;
    view = finder.findRequiredView(source, R.id.destaques_shadow_full_layout_view, "field 'shadowFullView'");
    target.shadowFullView = view;
    view = finder.findRequiredView(source, R.id.destaques_title, "field 'title'");
    target.title = finder.castView(view, R.id.destaques_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.destaques_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.destaques_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.destaques_image, "field 'cover'");
    target.cover = finder.castView(view, R.id.destaques_image, "field 'cover'");
    view = finder.findRequiredView(source, R.id.destaques_jogo_ao_vivo_info, "field 'jogoAoVivoInfoView'");
    target.jogoAoVivoInfoView = finder.castView(view, R.id.destaques_jogo_ao_vivo_info, "field 'jogoAoVivoInfoView'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DestaquesPageView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is set to null after clearing, so a second call reaches this check and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null every field that bind assigned, so the target keeps no references to the old
     * views.
     */
    protected void unbind(T target) {
      target.rootView = null;
      target.shadowView = null;
      target.shadowFullView = null;
      target.title = null;
      target.subtitle = null;
      target.cover = null;
      target.jogoAoVivoInfoView = null;
    }
  }
}

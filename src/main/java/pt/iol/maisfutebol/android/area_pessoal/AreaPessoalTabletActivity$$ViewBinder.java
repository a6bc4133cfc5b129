/*
 * Binds AreaPessoalTabletActivity's views. bind resolves the title layout, the back button and the
 * two notification switches into the target's fields. It also wires the feedback and
 * technical-sheet views to the target's click handlers. The InnerUnbinder remembers those two
 * clickable views so that unbind can detach their listeners and null the four fields. It works
 * once per bind and throws IllegalStateException on a second call.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class AreaPessoalTabletActivity$$ViewBinder<T extends AreaPessoalTabletActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup fails with its quoted description when the id is missing, so the layout
    // must contain all six ids.
    view = finder.findRequiredView(source, R.id.area_pessoal_titulo_layout, "field 'tituloLayout'");
    target.tituloLayout = finder.castView(view, R.id.area_pessoal_titulo_layout, "field 'tituloLayout'");
    view = finder.findRequiredView(source, R.id.area_pessoal_back, "field 'backButton'");
    // Only the field is set for the back button; its click listener is attached separately in the
    // activity's onCreate.
    target.backButton = finder.castView(view, R.id.area_pessoal_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.area_pessoal_noticias_switch, "field 'noticiasSwitch'");
    target.noticiasSwitch = finder.castView(view, R.id.area_pessoal_noticias_switch, "field 'noticiasSwitch'");
    view = finder.findRequiredView(source, R.id.area_pessoal_jogos_switch, "field 'jogosSwitch'");
    target.jogosSwitch = finder.castView(view, R.id.area_pessoal_jogos_switch, "field 'jogosSwitch'");
    view = finder.findRequiredView(source, R.id.area_pessoal_application_feedback, "method 'onFeedbackClick'");
    unbinder.feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.area_pessoal_application_ficha_tecnica, "method 'onFichaTecnicaClick'");
    unbinder.fichaTecnicaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFichaTecnicaClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AreaPessoalTabletActivity> implements Unbinder {
    private T target;

    View feedbackView;

    View fichaTecnicaView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the already-unbound flag, because it is nulled after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(final T target) {
      target.tituloLayout = null;
      target.backButton = null;
      target.noticiasSwitch = null;
      target.jogosSwitch = null;

      // Clearing the listeners drops the anonymous listeners' references to the target.
      feedbackView.setOnClickListener(null);
      fichaTecnicaView.setOnClickListener(null);
    }
  }
}

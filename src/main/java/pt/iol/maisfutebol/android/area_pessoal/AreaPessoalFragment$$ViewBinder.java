/*
 * Binds the personal-area fragment's views from an inflated layout. bind looks up the two
 * notification switches and stores them in the target's fields. It then attaches click listeners
 * to the feedback and technical-sheet views, and these call the target's handlers. The returned
 * InnerUnbinder keeps both clickable views so that unbind can later null the switch fields and
 * detach the listeners. unbind works once per bind, and a second call throws because the target
 * has been cleared.
 */
package pt.iol.maisfutebol.android.area_pessoal;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class AreaPessoalFragment$$ViewBinder<T extends AreaPessoalFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these ids breaks binding.
    view = finder.findRequiredView(source, R.id.area_pessoal_noticias_switch, "field 'noticiasSwitch'");
    target.noticiasSwitch = finder.castView(view, R.id.area_pessoal_noticias_switch, "field 'noticiasSwitch'");
    view = finder.findRequiredView(source, R.id.area_pessoal_jogos_switch, "field 'jogosSwitch'");
    target.jogosSwitch = finder.castView(view, R.id.area_pessoal_jogos_switch, "field 'jogosSwitch'");
    view = finder.findRequiredView(source, R.id.area_pessoal_application_feedback, "method 'onFeedbackClick'");
    unbinder.feedbackView = view;
    // DebouncingOnClickListener ignores a click that follows the previous one too closely, which
    // guards against duplicate calls to the handler.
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

  protected static class InnerUnbinder<T extends AreaPessoalFragment> implements Unbinder {
    private T target;

    View feedbackView;

    View fichaTecnicaView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(final T target) {
      target.noticiasSwitch = null;
      target.jogosSwitch = null;

      feedbackView.setOnClickListener(null);
      fichaTecnicaView.setOnClickListener(null);
    }
  }
}

/*
 * Connects the JogoAoVivoInfoView's annotated view fields to the views in its inflated layout, and
 * later disconnects them. bind looks up seven required views by resource id, casts each one to its
 * field's type and assigns it on the target. It then returns an InnerUnbinder that holds that
 * target. Calling unbind on that object clears the same seven fields, and it may be called only
 * once per bind.
 */
package pt.iol.maisfutebol.android.jogos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import pt.iol.maisfutebol.android.R;

public class JogoAoVivoInfoView$$ViewBinder<T extends pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, through an overridable method, so a subclass can
    // return an InnerUnbinder subtype that also clears extra fields.
    pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair finds the view by id and then casts it to the field's declared type. The quoted
    // field name only appears in the error raised when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaA_image, "field 'teamAImage'");
    target.teamAImage = finder.castView(view, R.id.jogos_ao_vivo_info_equipaA_image, "field 'teamAImage'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaB_image, "field 'teamBImage'");
    target.teamBImage = finder.castView(view, R.id.jogos_ao_vivo_info_equipaB_image, "field 'teamBImage'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaA_golo_text, "field 'teamAGoalText'");
    target.teamAGoalText = finder.castView(view, R.id.jogos_ao_vivo_info_equipaA_golo_text, "field 'teamAGoalText'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaB_golo_text, "field 'teamBGoalText'");
    target.teamBGoalText = finder.castView(view, R.id.jogos_ao_vivo_info_equipaB_golo_text, "field 'teamBGoalText'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaA_name, "field 'teamATeamName'");
    target.teamATeamName = finder.castView(view, R.id.jogos_ao_vivo_info_equipaA_name, "field 'teamATeamName'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_equipaB_name, "field 'teamBTeamName'");
    target.teamBTeamName = finder.castView(view, R.id.jogos_ao_vivo_info_equipaB_name, "field 'teamBTeamName'");
    view = finder.findRequiredView(source, R.id.jogos_ao_vivo_info_jogo_text, "field 'jogoText'");
    target.jogoText = finder.castView(view, R.id.jogos_ao_vivo_info_jogo_text, "field 'jogoText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call fails here because the first call set the target reference to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.teamAImage = null;
      target.teamBImage = null;
      target.teamAGoalText = null;
      target.teamBGoalText = null;
      target.teamATeamName = null;
      target.teamBTeamName = null;
      target.jogoText = null;
    }
  }
}

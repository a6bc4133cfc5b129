/*
 * Shows one highlight page: it renders a Pagina.Destaque through DestaquesPageViewPresenter and
 * routes taps back to an OnClickListener. The constructor injects the presenter and image loader,
 * then starts the presenter with this view. After that, setDestaque can drive the title, subtitle,
 * cover and live game panel. Taps go to the presenter first, which picks performArtigoClick or
 * performJogoClick. position is only a tag passed back on article clicks, and the caller must set
 * it.
 */
package pt.iol.maisfutebol.android.destaques;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.BaseView;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogoAoVivoInfoView;

public class DestaquesPageView extends BaseView implements DestaquesPageViewContract.View {

    @Inject
    DestaquesPageViewPresenter presenter;
    @Inject
    ImageLoader imageLoader;
    @BindView(R.id.destaques_root_layout)
    RelativeLayout rootView;
    @BindView(R.id.destaques_shadow_view)
    View shadowView;
    @BindView(R.id.destaques_shadow_full_layout_view)
    View shadowFullView;
    @BindView(R.id.destaques_title)
    TextView title;
    @BindView(R.id.destaques_subtitle)
    TextView subtitle;
    @BindView(R.id.destaques_image)
    ImageView cover;
    @BindView(R.id.destaques_jogo_ao_vivo_info)
    JogoAoVivoInfoView jogoAoVivoInfoView;
    /**
     * The index that performArtigoClick reports; it stays 0 unless setPosition is called.
     */
    private int position;
    private OnClickListener listener;

    public DestaquesPageView(Context context) {
        super(context);
        // Injection must come before start, because presenter is a field that inject fills and
        // would still be null on the next line otherwise.
        getViewComponent().inject(this);
        presenter.start(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.elem_destaques;
    }

    public void setDestaque(Pagina.Destaque destaque) {
        presenter.setDestaque(destaque);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setTitle(String s) {
        title.setText(s);
    }

    @Override
    public void hideSubtitle() {
        subtitle.setVisibility(GONE);
    }

    @Override
    public void showSubtitle() {
        subtitle.setVisibility(VISIBLE);
    }

    @Override
    public void setSubtitle(String subtitleText) {
        subtitle.setText(subtitleText);
    }

    @Override
    public void setCover(String coverPath) {
        // Used when the destaque has a Capa; the presenter calls setDefaultCover instead when it
        // has none.
        imageLoader.loadImageWithPlaceholder(coverPath, cover);
    }

    @Override
    public void setDefaultCover() {
        cover.setImageResource(R.drawable.loadimage);
    }

    /**
     * Centres the subtitle as well, so both lines of a game highlight are centred before the game
     * data arrives.
     */
    @Override
    public void centerTitle() {
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows the game panel and swaps shadowView for shadowFullView; this runs only after the
     * presenter's game request returns a Jogo.
     */
    @Override
    public void showJogoAoVivo(Jogo jogo) {
        jogoAoVivoInfoView.setVisibility(VISIBLE);
        jogoAoVivoInfoView.setupJogo(jogo);
        shadowView.setVisibility(GONE);
        shadowFullView.setVisibility(VISIBLE);
    }

    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
        // A click never goes straight to the listener. It goes to the presenter, which calls back
        // performArtigoClick or performJogoClick. With a null listener those callbacks do nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onDestaquesClick();
            }
        });
    }

    @Override
    public void performArtigoClick() {
        if (listener != null) {
            listener.onClickArtigo(position);
        }
    }

    @Override
    public void performJogoClick(Jogo jogo) {
        if (listener != null) {
            listener.onClickJogo(jogo);
        }
    }

    /**
     * Receives the outcome of a tap: an article tap reports the page position, and a game tap
     * reports the loaded Jogo.
     */
    public interface OnClickListener {
        void onClickArtigo(int position);

        void onClickJogo(Jogo jogo);
    }

}

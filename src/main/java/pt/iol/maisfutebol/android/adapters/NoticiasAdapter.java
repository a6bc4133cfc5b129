/*
 * Turns a list of Artigo into three kinds of row chosen by getItemViewType: articles, a loading
 * row and blank gaps. setState, run by the constructor and by notifyDataSetChanged with arguments,
 * holds the loading flag, filter and selection and rereads the read-article ids; getView binds
 * each row from that state. Binding the loading row may call the LoadingListener and set
 * inBackground until the next state update.
 */
package pt.iol.maisfutebol.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.listeners.LoadingListener;
import pt.iol.maisfutebol.android.utils.Utils;
import pt.iol.utils.TimeUtils;

/**
 * News list rows. An article the user has read shows its title in grey, and the selected one
 * (tablets) stands out. A trailing empty Artigo is the loading row: drawn while online, it asks
 * the listener once for the page older than the last article. A null entry is a blank gap.
 */
public class NoticiasAdapter extends ArrayAdapter<Artigo> {

    /**
     * Type codes must stay within 0 to getViewTypeCount() - 1, as ListView uses them to pick
     * recycled rows.
     */
    private static final int TYPE_ARTIGO = 0;
    private static final int TYPE_CARREGAR = 1;
    private static final int TYPE_GAP = 2;
    private static final int PAGE_SIZE = 30;
    private static final int IMAGE_WIDTH = 200;

    private final Activity activity;
    private final ImageLoader imageLoader;
    private final LoadingListener loadingListener;
    private final LayoutInflater inflater;
    /**
     * True while a page request is outstanding; binding the loading row sets it, and only a new
     * state from the list clears it.
     */
    private boolean inBackground;
    /**
     * When null, the loading row never asks for more pages.
     */
    private String filterTag;
    private String noticiaSelectedId;
    /**
     * Ids read from the preference "NOTICIAS:LIDAS", reloaded on every setState so a freshly read
     * article turns grey on the next redraw.
     */
    private List<String> noticiasLidas;

    public NoticiasAdapter(Activity activity, ImageLoader imageLoader, List<Artigo> noticias, boolean inBackground,
                           String filterTag, String noticiaSelectedId, LoadingListener loadingListener) {
        super(activity, R.layout.noticiaslistrow, noticias);
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.loadingListener = loadingListener;
        this.inflater = LayoutInflater.from(activity);
        setState(inBackground, filterTag, noticiaSelectedId);
    }

    /** Redraws with the list's current loading state, filter and selection, and the read articles. */
    public void notifyDataSetChanged(boolean inBackground, String filterTag, String noticiaSelectedId) {
        setState(inBackground, filterTag, noticiaSelectedId);
        notifyDataSetChanged();
    }

    private void setState(boolean inBackground, String filterTag, String noticiaSelectedId) {
        this.inBackground = inBackground;
        this.filterTag = filterTag;
        this.noticiaSelectedId = noticiaSelectedId;
        this.noticiasLidas = Utils.splitStrings(Utils.getMySharedPreferences(activity), "NOTICIAS:LIDAS");
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Artigo artigo = getItem(position);
        // A null item is a gap and an Artigo without id is the loading row; e.g. [a1, a2, new
        // Artigo()] gives types 0, 0, 1.
        return artigo == null ? TYPE_GAP : artigo.getId() == null ? TYPE_CARREGAR : TYPE_ARTIGO;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only article rows respond to taps; gaps and the loading row are not selectable.
        return getItemViewType(position) == TYPE_ARTIGO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_GAP:
                return convertView != null ? convertView : new View(activity);
            case TYPE_CARREGAR:
                View loadingRow = convertView != null ? convertView : inflater.inflate(R.layout.rowacarregar, parent, false);
                bindCarregar(loadingRow, position);
                return loadingRow;
            default:
                View row = convertView != null ? convertView : inflater.inflate(R.layout.noticiaslistrow, parent, false);
                bindArtigo(row, getItem(position));
                return row;
        }
    }

    private void bindArtigo(View row, Artigo artigo) {
        TextView title = (TextView) row.findViewById(R.id.nlr_title);
        title.setText(artigo.getTitulo());
        title.setTypeface(Utils.getFont(activity));
        title.setTextColor(getContext().getResources().getColor(
                noticiasLidas.contains(artigo.getId()) ? R.color.cinzaMedio : R.color.preto));
        ((TextView) row.findViewById(R.id.nlr_date)).setText(TimeUtils.getFormattedDate(artigo.getLongDate()));
        // getId is non-null here, as rows without one are typed as the loading row.
        row.setBackgroundResource(artigo.getId().equals(noticiaSelectedId) ? R.color.cinzaClaro : R.color.branco);

        ImageView image = (ImageView) row.findViewById(R.id.nlr_image);
        // Without a cover the placeholder resource is set explicitly, so a recycled row doesn't
        // keep another article's image.
        if (artigo.getCapa() != null) {
            imageLoader.loadImageWithPlaceholder(
                    IOLService2Volley.getImageUrl(activity, artigo.getCapa().getCaminho(), IMAGE_WIDTH), image);
        } else {
            image.setImageResource(R.drawable.loadimage);
        }
    }

    private void bindCarregar(View row, int position) {
        TextView text = (TextView) row.findViewById(R.id.ra_textdesc);
        text.setTypeface(Utils.getFont(activity));
        // Offline, the row hides its spinner and shows the connection failure text instead.
        boolean online = Utils.isOnline(activity);
        row.findViewById(R.id.ra_progressbar).setVisibility(online ? View.VISIBLE : View.GONE);
        text.setText(online ? R.string.refresh_actualizar : R.string.internetdialog_falha);

        // The most-read list has no older pages. Once asked, it waits for the list's answer.
        Artigo last = position > 0 ? getItem(position - 1) : null;
        // Also skipped when the row is first or follows a gap, since there is no article date to
        // page from.
        if (online && !inBackground && filterTag != null && last != null) {
            // Set before calling so that redraws of the same row, frequent while scrolling, don't
            // send the request again.
            inBackground = true;
            // Asks for 30 articles of this filter older than the last one shown; the cursor is the
            // last article's date run through URLService.dataMiliseconds, with the "LT::" prefix
            // passed separately.
            loadingListener.loading(filterTag, "LT::", URLService.dataMiliseconds(last.getLongDate()), PAGE_SIZE);
        }
    }
}

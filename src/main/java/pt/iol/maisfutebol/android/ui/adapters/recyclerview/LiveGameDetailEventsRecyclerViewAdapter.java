/*
 * Keeps a live game's events in one sorted list, events, and derives from it a second list, items,
 * which is what the RecyclerView shows. addEvents and removeEvent change events, then rebuildItems
 * recomputes items, stripe flags and ad slots before a full refresh; item count, view types and
 * binding read only items. The two event holders are inner classes that use the adapter's
 * activity, fragment and game. Embedded holders are registered as they are created, so
 * stopAllVideos can reach them.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.network.models.utils.LiveGameEventType;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.LiveGameAdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.IntentUtils;

/**
 * Events of one game, newest first (by minute, extra minute, order and id, all descending). An
 * event whose id is already listed replaces the old entry, so edits and repeated loads never
 * duplicate rows. Events with html content are shown in a WebView row; every other event is a
 * row with minute, type icon and text, and goals get a share button. Unless ads are off or the
 * user is premium, a banner row follows every AD_INTERVAL events.
 */
public class LiveGameDetailEventsRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Row kinds stored in each ListItem and returned by getItemViewType; onCreateViewHolder
     * switches on exactly these three values.
     */
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_EMBEDDED = 1;
    public static final int TYPE_AD = 2;
    /**
     * With ads on, one ad row follows each full block of this many events: 25 events give ads
     * after the 10th and 20th, 27 rows in all.
     */
    public static final int AD_INTERVAL = 10;

    /**
     * Each step compares right against left, which reverses the order: minute 45 with 2 extra
     * sorts before 45 with 0, which sorts before 44; ties fall to ordem, then id.
     */
    public static final Comparator<LiveGameEventDTO> NEWEST_FIRST = (l, r) -> {
        if (l.getMinuto() != r.getMinuto()) return Integer.compare(r.getMinuto(), l.getMinuto());
        if (l.getMinutosExtra() != r.getMinutosExtra()) return Integer.compare(r.getMinutosExtra(), l.getMinutosExtra());
        if (l.getOrdem() != r.getOrdem()) return Integer.compare(r.getOrdem(), l.getOrdem());
        return Integer.compare(r.getId(), l.getId());
    };

    public final Activity activity;
    public final Fragment fragment;
    public final UserManager userManager;
    public final LiveGameElemDTO game;

    /**
     * events is the source of truth and is kept sorted; items is derived from it and rebuilt whole
     * after each change, so it must not be edited on its own.
     */
    public final List<LiveGameEventDTO> events = new ArrayList<>();
    public final List<ListItem> items = new ArrayList<>();
    /**
     * Every WebView row created so far, so their playback can be stopped together.
     */
    public final Set<EmbeddedEventViewHolder> embeddedHolders = new HashSet<>();

    public LiveGameDetailEventsRecyclerViewAdapter(Activity activity, Fragment fragment, UserManager userManager, LiveGameElemDTO game) {
        this.activity = activity;
        this.fragment = fragment;
        this.userManager = userManager;
        this.game = game;
    }

    public void addEvents(Collection<LiveGameEventDTO> newEvents) {
        // Each incoming event first evicts any listed event with the same id, so within one batch
        // a later duplicate wins over an earlier one; null entries are skipped.
        for (LiveGameEventDTO event : newEvents) {
            if (event != null) {
                removeById(event.getId());
                events.add(event);
            }
        }
        // The list is resorted and the rows rebuilt once per batch; a full notifyDataSetChanged is
        // used because ad rows shift position when events are inserted.
        Collections.sort(events, NEWEST_FIRST);
        rebuildItems();
        notifyDataSetChanged();
    }

    public void removeEvent(LiveGameEventDTO event) {
        // Nothing is rebuilt or refreshed when no event has that id.
        if (event != null && removeById(event.getId())) {
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Blanks every WebView row, which stops any video playing in it; the next bind loads the
     * content again.
     */
    public void stopAllVideos() {
        for (EmbeddedEventViewHolder holder : embeddedHolders) {
            holder.stop();
        }
    }

    /**
     * True when no event is listed (ad rows don't count).
     */
    public boolean isEmpty() {
        return events.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Counts ad rows as well as events, so it can differ from events.size().
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_EVENT:
                return new EventViewHolder(parent);
            case TYPE_EMBEDDED:
                EmbeddedEventViewHolder holder = new EmbeddedEventViewHolder(parent);
                // Registered before returning, so stopAllVideos still reaches the holder after it
                // scrolls off screen.
                embeddedHolders.add(holder);
                return holder;
            case TYPE_AD:
                // The first ad row, right after AD_INTERVAL events, asks for the main banner.
                return new LiveGameAdViewHolder(parent, "jogos", "", AD_INTERVAL, "aovivo", game);
            default:
                throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Ad rows carry a null payload, so the ad holder gets the adapter position instead.
        if (holder instanceof LiveGameAdViewHolder) {
            ((LiveGameAdViewHolder) holder).bind(position);
        } else {
            holder.bind(items.get(position).getPayload());
        }
    }

    public final void rebuildItems() {
        items.clear();
        // Read on each rebuild, so a change in premium status shows at the next add or remove.
        boolean ads = Config.enabled && !userManager.isPremium();
        for (int i = 0; i < events.size(); i++) {
            LiveGameEventDTO event = events.get(i);
            // Stripes follow the event's index among events, ignoring ad rows: the 1st event is
            // even, the 2nd odd, and the 11th, after an ad, even again.
            event.setOdd(i % 2 == 1);
            // Any non-empty html makes an embedded row; null or empty html gives a plain event
            // row.
            items.add(new ListItem(TextUtils.isEmpty(event.getHtml()) ? TYPE_EVENT : TYPE_EMBEDDED, event));
            // Using i + 1 puts the ad after the 10th and 20th events (i = 9, 19); with exactly 10
            // events the ad is the last row.
            if (ads && (i + 1) % AD_INTERVAL == 0) {
                items.add(new ListItem(TYPE_AD, null));
            }
        }
    }

    /**
     * Removes only the first match; addEvents keeps ids unique, so there is at most one.
     */
    private boolean removeById(int id) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId() == id) {
                events.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * "45+2'" style; empty for events with no minute (before kick-off).
     */
    public static String formatMinute(LiveGameEventDTO event) {
        // Both parts must be zero or less for the empty result; minuto 0 with 3 extra still gives
        // "0+3'".
        if (event.getMinuto() <= 0 && event.getMinutosExtra() <= 0) {
            return "";
        }
        return event.getMinutosExtra() > 0
                ? event.getMinuto() + "+" + event.getMinutosExtra() + "'"
                : event.getMinuto() + "'";
    }

    /**
     * The description, or for player events without one the player's name and team.
     */
    public static String describe(LiveGameEventDTO event) {
        if (!TextUtils.isEmpty(event.getDescricao())) {
            return event.getDescricao();
        }
        // No description and no player give an empty line.
        if (event.getConvocado() == null) {
            return "";
        }
        String team = event.getEquipaConvocado();
        // Name X with team T gives "X (T)"; with an empty team, just "X".
        return TextUtils.isEmpty(team) ? event.getNomeConvocado() : event.getNomeConvocado() + " (" + team + ")";
    }

    /**
     * Icon of the event type, 0 for types without one.
     */
    public static int getIconRes(String tipo) {
        // A null type has no icon; unlisted types fall to the default, also 0, and bind then hides
        // the icon.
        if (tipo == null) return 0;
        switch (tipo) {
            case LiveGameEventType.GOAL:
            case LiveGameEventType.OWN_GOAL:
            case LiveGameEventType.PENALTY_GOAL:
                return R.drawable.icon_golo;
            case LiveGameEventType.YELLOW_CARD:
                return R.drawable.icon_amarelo;
            case LiveGameEventType.SECOND_YELLOW_CARD:
                return R.drawable.icon_amarelo_vermelho;
            case LiveGameEventType.RED_CARD:
                return R.drawable.icon_vermelho;
            case LiveGameEventType.SUB_IN:
                return R.drawable.icon_entrada;
            case LiveGameEventType.SUB_OUT:
                return R.drawable.icon_saida;
            case LiveGameEventType.BEGIN:
            case LiveGameEventType.END_FIRST_HALF:
            case LiveGameEventType.BEGIN_SECOND_HALF:
            case LiveGameEventType.END_SECOND_HALF:
            case LiveGameEventType.BEGIN_FIRST_OVERTIME:
            case LiveGameEventType.END_FIRST_OVERTIME:
            case LiveGameEventType.BEGIN_SECOND_OVERTIME:
            case LiveGameEventType.END:
                return R.drawable.icon_apito;
            default:
                return 0;
        }
    }

    /**
     * Plain event row: minute, type icon and text, with a share button on goals; its stripe colour
     * comes from the odd flag set in rebuildItems.
     */
    public class EventViewHolder extends BaseViewHolder<LiveGameEventDTO> {

        public View container;
        public TextView minuteView;
        public ImageView iconView;
        public TextView descriptionView;
        public ImageView shareButton;

        public EventViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_livegame_event_row);
        }

        @Override
        public void setupViews() {
            container = itemView.findViewById(R.id.view_livegame_event_row_container);
            minuteView = itemView.findViewById(R.id.view_livegame_event_row_minute);
            iconView = itemView.findViewById(R.id.view_livegame_event_row_icon);
            descriptionView = itemView.findViewById(R.id.view_livegame_event_row_description);
            shareButton = itemView.findViewById(R.id.view_livegame_event_row_share);
            // Reads the event bound at click time; only goal rows show the button.
            shareButton.setOnClickListener(v -> shareGoal(getItem()));
        }

        @Override
        public void bind(LiveGameEventDTO event) {
            super.bind(event);
            minuteView.setText(formatMinute(event));
            descriptionView.setText(describe(event));

            int icon = getIconRes(event.getTipo());
            if (icon != 0) {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the column, so minutes and texts stay aligned.
                iconView.setVisibility(View.INVISIBLE);
            }

            // Goal rows ignore the odd/even stripe and always take the green background.
            if (event.isGoal()) {
                container.setBackgroundResource(R.color.livegame_ranking_green_light);
                shareButton.setVisibility(View.VISIBLE);
            } else {
                container.setBackgroundResource(event.isOdd() ? R.color.gray_light : R.color.white);
                shareButton.setVisibility(View.GONE);
            }
        }

        /**
         * Shares the goal line and the score it left, e.g. "23' Golo de X\nA 1 - 0 B".
         */
        public void shareGoal(LiveGameEventDTO event) {
            // Does nothing once the fragment is detached, or when either team is missing, since
            // the text needs both team names.
            if (event == null || !fragment.isAdded() || game.getEquipaA() == null || game.getEquipaB() == null) {
                return;
            }
            // trim drops the leading space when formatMinute returns empty, and the trailing one
            // when describe does.
            String scoreInfo = (formatMinute(event) + " " + describe(event)).trim() + "\n"
                    + game.getEquipaA().getNome() + " " + event.getResultadoA() + " - "
                    + event.getResultadoB() + " " + game.getEquipaB().getNome();
            IntentUtils.shareLiveGame(activity, scoreInfo, game, event);
        }
    }

    /**
     * Row for events carrying html: minute, an optional description, and a WebView showing the
     * html.
     */
    public class EmbeddedEventViewHolder extends BaseViewHolder<LiveGameEventDTO> {

        public TextView minuteView;
        public TextView descriptionView;
        public WebView webView;
        /**
         * Html shown now, so a rebind with the same content doesn't restart it.
         */
        public String loadedHtml;

        public EmbeddedEventViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_livegame_event_embedded_row);
        }

        @Override
        public void setupViews() {
            minuteView = itemView.findViewById(R.id.view_livegame_event_row_minute);
            descriptionView = itemView.findViewById(R.id.view_livegame_event_row_description);
            webView = itemView.findViewById(R.id.view_livegame_event_row_webview);
            // JavaScript is on so players and scripted widgets in the embedded html can run.
            webView.getSettings().setJavaScriptEnabled(true);
            // Links leave the list and open outside, like every other web link in the app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    IntentUtils.openUrl(activity, request.getUrl().toString());
                    // Returning true keeps the WebView from also loading the link itself.
                    return true;
                }
            });
        }

        @Override
        public void bind(LiveGameEventDTO event) {
            super.bind(event);
            itemView.setBackgroundResource(event.isOdd() ? R.color.gray_light : R.color.white);
            minuteView.setText(formatMinute(event));
            String description = event.getDescricao();
            descriptionView.setText(description);
            // An empty description collapses its line, leaving the minute and the web content.
            descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

            // The wrapper sets a device-width viewport and caps media at the row width, so wide
            // embeds don't overflow the row.
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<style>body{margin:0;} img,iframe,video{max-width:100%;}</style></head><body>"
                    + event.getHtml() + "</body></html>";
            // A recycled holder bound to a different event sees different html and reloads; the
            // same event rebound after a refresh does not.
            if (!html.equals(loadedHtml)) {
                loadedHtml = html;
                // The base URL gives the html an origin against which its relative URLs resolve.
                webView.loadDataWithBaseURL("https://maisfutebol.iol.pt/", html, "text/html", "UTF-8", null);
            }
        }

        public void stop() {
            // Clearing loadedHtml makes the next bind's comparison fail, so that bind reloads the
            // content even when the html is unchanged.
            loadedHtml = null;
            webView.loadUrl("about:blank");
        }
    }
}

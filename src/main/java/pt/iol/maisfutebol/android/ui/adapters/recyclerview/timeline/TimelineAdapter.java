/*
 * Feeds a RecyclerView timeline: each position holds a ListItem whose type and payload pick a view
 * holder, which then fills itself from a Pagina.Destaque, an image path string, or an ad slot.
 * getItemViewType maps the item to a TimelineViewTypes id and, as a side effect, sets the
 * adapter's youtubeMode and twitterMode flags. onCreateViewHolder builds the holder for that id,
 * and the fallback WebViewViewHolder copies those flags when it is constructed. onBindViewHolder
 * then dispatches on the holder's class and passes the position, which every holder uses for
 * even/odd background striping. The WebView-based holders build complete HTML pages from item
 * text, rewriting image, iframe and video markup before loading it.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.AdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.main.home.timeline.OnArtigoClickListener;
import pt.iol.maisfutebol.android.ui.fragments.main.home.timeline.OnGalleryClickListener;
import pt.iol.maisfutebol.android.ui.fragments.main.home.timeline.OnVideoClickListener;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;
import pt.iol.maisfutebol.android.utils.DateUtils;

public class TimelineAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Every element is cast to ListItem. getType() 2 means an image path, 0 means a date header,
     * and any other type has its payload cast to Pagina.Destaque, where a null payload marks an
     * advertising slot.
     */
    public List items;
    /**
     * These flags are written only by getItemViewType and read only by onCreateViewHolder when it
     * falls back to WebViewViewHolder. The holder copies them in its constructor, so changing them
     * later does not affect holders that already exist.
     */
    public boolean youtubeMode = false;
    public boolean twitterMode = false;
    public boolean embedFlag = false;
    /**
     * The listeners are passed unchanged to the holders that take them, so a click reports the
     * item's id together with its adapter position.
     */
    public OnArtigoClickListener artigoListener;
    public OnGalleryClickListener galleryListener;
    public OnVideoClickListener videoListener;
    public UserManager userManager;

    public TimelineAdapter(List items, OnArtigoClickListener artigoListener, OnGalleryClickListener galleryListener, OnVideoClickListener videoListener, UserManager userManager) {
        this.items = items;
        this.artigoListener = artigoListener;
        this.galleryListener = galleryListener;
        this.videoListener = videoListener;
        this.userManager = userManager;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A Destaque payload goes to item and a String payload goes to imagePath. Any other
        // payload leaves both null, so holders that need an item are skipped rather than bound.
        String imagePath = null;
        Pagina.Destaque item;
        if (((ListItem) items.get(position)).getPayload() instanceof Pagina.Destaque) {
            item = ((Pagina.Destaque) ((ListItem) items.get(position)).getPayload());
        } else {
            item = null;
            if (((ListItem) items.get(position)).getPayload() instanceof String) {
                imagePath = ((String) ((ListItem) items.get(position)).getPayload());
            }
        }

        // The holder's class decides which bind runs. The image holder accepts a null path and
        // hides itself. AdViewHolder is bound without an item check because ad slots carry a null
        // payload, and it receives only the position.
        if (holder instanceof ContentImageViewHolder) {
            ((ContentImageViewHolder) holder).bind(imagePath);
        } else if (holder instanceof ArticleViewHolder && item != null) {
            ((ArticleViewHolder) holder).bindArticle(item, position, artigoListener);
        } else if (holder instanceof DateTimeViewHolder && item != null) {
            ((DateTimeViewHolder) holder).bind(item);
        } else if (holder instanceof WebViewViewHolder && item != null) {
            ((WebViewViewHolder) holder).bindWebView(item, position);
        } else if (holder instanceof VideoViewHolder && item != null) {
            ((VideoViewHolder) holder).bindVideo(item, position, videoListener);
        } else if (holder instanceof TimelineTwitterViewHolder && item != null) {
            ((TimelineTwitterViewHolder) holder).bindTwitter(item, position);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(Integer.valueOf(position));
        } else if (holder instanceof YoutubeViewHolder && item != null) {
            ((YoutubeViewHolder) holder).bindYoutube(item, position);
        } else if (holder instanceof GalleryViewHolder && item != null) {
            ((GalleryViewHolder) holder).bindGallery(item, position, galleryListener);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ids must match those returned by getItemViewType. IS_TWITTER and IS_MAGIC_TWITTER
        // share one holder class.
        if (viewType == TimelineViewTypes.IS_IMAGE.getId()) {
            return new ContentImageViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.ONLY_ARTIGO.getId()) {
            return new ArticleViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.IS_DATE_TIME.getId()) {
            return new DateTimeViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.ONLY_VIDEO.getId()) {
            return new VideoViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.IS_ONLY_GALERIA.getId()) {
            return new TimelineAdapter.GalleryViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.IS_TWITTER.getId()) {
            return new TimelineTwitterViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.IS_MAGIC_TWITTER.getId()) {
            return new TimelineTwitterViewHolder(parent);
        }
        if (viewType == TimelineViewTypes.IS_MAGIC_YOUTUBE.getId()) {
            return new YoutubeViewHolder(parent);
        }
        if(viewType == TimelineViewTypes.PUBLICITY.getId()){
            // The ad holder is created with fixed arguments and does not depend on the item.
            return new AdViewHolder(parent, "timelines", "timelines", 10, "listagem");
        }
        // Every id not matched above, including IS_ONLY_PERSONALIDADE, IS_OPINION and IS_GENERIC,
        // falls through to this holder. It receives the flags left by the most recent
        // getItemViewType call, and for each of those three ids that call sets both flags false.
        return new WebViewViewHolder(parent,twitterMode,youtubeMode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The image check comes first, so a type-2 item is never read as a Destaque.
        if ((((ListItem) items.get(position)).getType() == 2)) {
            return TimelineViewTypes.IS_IMAGE.getId();
        }

        if ((((ListItem) items.get(position)).getType() == 0)) {
            return TimelineViewTypes.IS_DATE_TIME.getId();
        } else {
            // This cast assumes every type other than 0 and 2 carries a Destaque or null.
            Pagina.Destaque item = ((Pagina.Destaque) ((ListItem) items.get(position)).getPayload());
            // A null payload is how advertising slots are represented.
            if(item == null) {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.PUBLICITY.getId();
            } else if (TimelineViewTypeSelector.isOnlyPersonalidade(item)) {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.IS_ONLY_PERSONALIDADE.getId();
            } else if (TimelineViewTypeSelector.isPersonalityArticle(item)) {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.IS_OPINION.getId();
            } else if (TimelineViewTypeSelector.isOnlyArticle(item)) {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.ONLY_ARTIGO.getId();
            } else if (TimelineViewTypeSelector.isOnlyMultimedia(item)) {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.ONLY_VIDEO.getId();
            } else if (TimelineViewTypeSelector.isOnlyGalleria(item)) {
                // youtubeMode is set to true here, but the gallery holder created for this id does
                // not read it.
                youtubeMode = true;
                twitterMode = false;
                return TimelineViewTypes.IS_ONLY_GALERIA.getId();
            } else if (TimelineViewTypeSelector.isYoutubeIframe(item)) {
                youtubeMode = true;
                twitterMode = false;
                return TimelineViewTypes.IS_MAGIC_YOUTUBE.getId();
            } else if (TimelineViewTypeSelector.isTwitterKeyword(item)) {
                youtubeMode = false;
                twitterMode = true;
                return TimelineViewTypes.IS_TWITTER.getId();
            } else if (TimelineViewTypeSelector.isBlockquote(item)) {
                youtubeMode = false;
                twitterMode = true;
                return TimelineViewTypes.IS_MAGIC_TWITTER.getId();
            } else if(TimelineViewTypeSelector.isDefault(item)){
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.IS_GENERIC.getId();
            } else {
                youtubeMode = false;
                twitterMode = false;
                return TimelineViewTypes.IS_GENERIC.getId();
            }
        }
    }

    // <editor-fold desc="ViewHolders">

    public static class ContentImageViewHolder extends BaseViewHolder<String> {

        public ImageView contentImage;

        public ContentImageViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_imagecontent);
        }

        @Override
        public void setupViews() {
            contentImage = (ImageView) itemView.findViewById(R.id.image_content);
        }

        @Override
        public void bind(String imagePath) {
            super.bind(imagePath);
            // The path is given a size suffix so that the URL always ends in "/400". For example,
            // "img/abc" becomes "img/abc/400" and "img/abc/" becomes "img/abc/400".
            if(imagePath != null && !imagePath.isEmpty()) {
                contentImage.setVisibility(View.VISIBLE);
                String url = imagePath;
                if(!imagePath.endsWith("/")){
                    url = imagePath + "/400";
                } else {
                    url = imagePath + "400";
                }
                Glide.with(contentImage.getContext())
                        .load(url)
                        .into(contentImage);
            } else {
                // A null or empty path collapses the view instead of loading anything.
                contentImage.setVisibility(View.GONE);
            }
        }
    }

    public static class ArticleViewHolder extends BaseViewHolder<Pagina.Destaque> {

        public TextView dateView;
        public TextView titleView;
        public TextView descriptionView;
        public RelativeLayout layoutView;

        public ArticleViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_artigo);
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.artigo_date);
            this.titleView = (TextView) itemView.findViewById(R.id.artigo_title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.artigo_description);
            this.layoutView = (RelativeLayout) itemView.findViewById(R.id.layout_artigo);
        }

        /**
         * Each field is set only when both the view and the source value are non-null. The date is
         * parsed as epoch milliseconds and shown as hours and minutes.
         */
        public void bindArticle(Pagina.Destaque item, int position, OnArtigoClickListener listener) {
            super.bind(item);
            if (item != null) {
                // getData() must hold a numeric string; otherwise Long.parseLong throws
                // NumberFormatException.
                if ((item.getData() != null) && (dateView != null))
                    dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "HH:mm"));

                if ((titleView != null) && (item.getArtigo() != null) && (item.getArtigo().getTitulo() != null))
                    titleView.setText(item.getArtigo().getTitulo());

                if ((descriptionView != null) && (item.getArtigo() != null) && (item.getArtigo().getTexto() != null))
                    descriptionView.setText(item.getArtigo().getTexto());

                if (itemView.getResources() != null) {
                    if(layoutView != null){
                        // Even positions get the grey timeline background and odd positions get
                        // white, which produces alternating stripes down the list.
                        if (position % 2 == 0) {
                            layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                        } else {
                            layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                        }
                        // The lambda reads item.getArtigo() when the click happens, not at bind
                        // time. The listener receives the article id and the adapter position.
                        layoutView.setOnClickListener(view -> listener.onArticleClick(item.getArtigo().getId(),position));
                    }

                }
            }

        }
    }

    public static class DateTimeViewHolder extends BaseViewHolder<Pagina.Destaque> {

        public TextView dateView;

        public DateTimeViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_datetime);
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.timeline_date);
        }

        @Override
        public void bind(Pagina.Destaque item) {
            super.bind(item);
            // There are no null checks here. The date header's data must be a numeric timestamp,
            // and it is formatted as day, month name and year with literal "de" separators.
            dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "dd 'de' MMMM 'de' yyyy"));
        }

    }

    public static class VideoViewHolder extends BaseViewHolder<Pagina.Destaque> {
        public TextView dateView;
        public TextView titleView;
        public TextView durationView;
        public WebView webView;
        public ImageView thumbView;
        public LinearLayout layoutView;

        public VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_multimedia);
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.multimedia_date);
            this.titleView = (TextView) itemView.findViewById(R.id.multimedia_title);
            this.webView = (WebView) itemView.findViewById(R.id.multimedia_webviewdescription);
            this.durationView = (TextView) itemView.findViewById(R.id.multimedia_duration);
            this.thumbView = (ImageView) itemView.findViewById(R.id.multimedia_img);
            this.layoutView = (LinearLayout) itemView.findViewById(R.id.multimedia_layout);
        }

        /**
         * Fills the date, title, HTML description, duration and thumbnail of a multimedia entry.
         * The striping position also sets the HTML body colour, so the WebView matches its row.
         */
        public void bindVideo(Pagina.Destaque item, int position, OnVideoClickListener listener) {
            super.bind(item);

            // The CSS colour starts as white and becomes the light grey used for even rows, so the
            // page background blends with the native background set below.
            String color = "white";
            if (item != null) {
                if (item.getData() != null)
                    if (dateView != null) {
                        dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "HH:mm"));
                    }
                if (item.getMultimedia() != null && item.getMultimedia().getTitulo() != null) {
                    if (titleView != null) {
                        titleView.setText(item.getMultimedia().getTitulo());
                    }
                }

                if (itemView.getResources() != null && webView != null) {
                    if (position % 2 == 0) {
                        webView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                        color = "#f1f1f1";
                    } else {
                        webView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                    }
                }

                if (item.getMultimedia() != null && item.getMultimedia().getTexto() != null) {
                    String data = item.getMultimedia().getTexto();
                    // The wrapper with a viewport meta tag is added only when the highlight's own
                    // text is non-null and has no DOCTYPE. Otherwise the multimedia text is loaded
                    // exactly as received.
                    if ((item.getTexto() != null) && (!item.getTexto().contains("<!DOCTYPE"))) {
                        data = "<!DOCTYPE html>" +
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><html><body style=\"background-color:" + color + " \" >"
                                + item.getMultimedia().getTexto()
                                + "</body></html>";
                    }
                    // JavaScript is enabled and the view renders on a hardware layer before the
                    // HTML is loaded.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // With a null base URL, relative references in the HTML have no origin to
                    // resolve against.
                    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                }
                // The duration value is formatted by DateUtils.formatDuration into the duration
                // label.
                if (item.getMultimedia() != null)
                    durationView.setText(DateUtils.formatDuration(item.getMultimedia().getDuracao()));
                // A cover image is loaded and shown when present. Otherwise the thumbnail is
                // collapsed, so a recycled row does not show an earlier cover.
                if (item.getMultimedia() != null && item.getMultimedia().getCapa() != null && thumbView != null) {
                    Glide.with(thumbView.getContext())
                            .load(item.getMultimedia().getCapa().getCaminhoAbsoluto())
                            .into(thumbView);
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    thumbView.setVisibility(View.GONE);
                }
                if (itemView.getResources() != null) {
                    if(layoutView != null){
                        if (position % 2 == 0) {
                            layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                        } else {
                            layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                        }
                    }
                }
                // The click listener is attached only when the multimedia id is non-null. It
                // passes that id and the position.
                if(item.getMultimedia() != null && item.getMultimedia().getId() != null){
                    layoutView.setOnClickListener(view -> listener.onVideoClick(item.getMultimedia().getId(),position));
                }
            }


        }
    }

    public static class GalleryViewHolder extends BaseViewHolder<Pagina.Destaque> {
        public TextView countView;
        public TextView dateView;
        public ImageView image1View;
        public ImageView image2View;
        public ImageView image3View;
        public LinearLayout layoutView;

        public GalleryViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_galeria);
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.gallery_date);
            this.image1View = (ImageView) itemView.findViewById(R.id.gallery_1);
            this.image2View = (ImageView) itemView.findViewById(R.id.gallery_2);
            this.image3View = (ImageView) itemView.findViewById(R.id.gallery_3);
            this.countView = (TextView) itemView.findViewById(R.id.gallery_count);
            this.layoutView = (LinearLayout) itemView.findViewById(R.id.layout_gallery);
        }

        /**
         * Shows the date, the gallery size and up to three preview images. Clicking the row hands
         * the whole media list to the listener.
         */
        public void bindGallery(Pagina.Destaque item, int position, OnGalleryClickListener listener) {
            super.bind(item);
            if (item != null) {
                if ((item.getData() != null))
                    dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "HH:mm"));

                if (item.getGaleria() != null) {
                    // The count label shows getTamanho() as reported, not the number of entries in
                    // the media list.
                    countView.setText(String.valueOf(item.getGaleria().getTamanho()));
                    // All three slots are hidden before the loop, so a recycled holder does not
                    // keep previews from an earlier gallery when this one has fewer images.
                    image1View.setVisibility(View.GONE);
                    image2View.setVisibility(View.GONE);
                    image3View.setVisibility(View.GONE);

                    if (item.getGaleria().getMultimedias() != null) {
                        // Slot i matches list index i, so a null entry leaves its slot hidden
                        // rather than shifting later images forward. At most three previews are
                        // loaded.
                        for (int i = 0; i < item.getGaleria().getMultimedias().size(); i++) {
                            if (item.getGaleria().getMultimedias().get(i) != null) {
                                MultimediaDTO multimedia = item.getGaleria().getMultimedias().get(i);

                                if (i == 0) {
                                    Glide.with(image1View.getContext())
                                            .load(multimedia.getCaminhoAbsoluto())
                                            .into(image1View);
                                    image1View.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    Glide.with(image2View.getContext())
                                            .load(multimedia.getCaminhoAbsoluto())
                                            .into(image2View);
                                    image2View.setVisibility(View.VISIBLE);
                                } else if (i == 2) {
                                    Glide.with(image3View.getContext())
                                            .load(multimedia.getCaminhoAbsoluto())
                                            .into(image3View);
                                    image3View.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        // The listener receives a new ArrayList copy of the media list, together
                        // with the position.
                        layoutView.setOnClickListener(view -> listener.onGalleryClick(new ArrayList<>(item.getGaleria().getMultimedias()), position));
                    }
                }
                // This striping runs even when the gallery is null, so a row without a gallery
                // still gets its background colour.
                if (itemView.getResources() != null) {
                    if (position % 2 == 0) {
                        layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                    } else {
                        layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
                    }
                }

            }

        }
    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to its adapter.
     */
    public class TimelineTwitterViewHolder extends BaseViewHolder<Pagina.Destaque> {

        public TextView dateView;
        public TextView titleView;
        public WebView webView;
        public LinearLayout layoutView;

        public TimelineTwitterViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_twitter);
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.twitter_date);
            this.titleView = (TextView) itemView.findViewById(R.id.twitter_title);
            this.webView = (WebView) itemView.findViewById(R.id.twitter_webview);
            this.layoutView = (LinearLayout) itemView.findViewById(R.id.twitter_layout);
        }

        /**
         * There is no null check on item here. The row is striped first, then the text is wrapped
         * in a styled page, and the title and date are set afterwards.
         */
        public void bindTwitter(Pagina.Destaque item, int position) {
            super.bind(item);

            // The body background uses the same two colours as the native layout, so the page
            // matches its row.
            String color = "white";
            if (position % 2 == 0) {
                layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                color = "#f1f1f1";
            } else {
                layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
            }

            if (item.getTexto() != null) {
                // The page loads a font from the app's assets, sets fixed sizes for text and ids,
                // colours links red, and styles blockquotes with a large red pseudo-element placed
                // before each one.
                String data = "<html><head><title></title></head>" +
                        "<style type=\"text/css\"> @font-face { font-family: MyFont; src: url(\"file:///android_asset/Font/archivo_light.ttf\")}" +
                        "body { font-family: MyFont;" +
                        " text-align: left;" +
                        " background-color: #f0f0f0; " +
                        "font-size:15 }" +
                        "#pubtitle {" +
                        " font-family: MyFont;" +
                        " font-size: 12; " +
                        "color:#555555; " +
                        "}" +
                        "#primary { " +
                        "float: left; " +
                        "width: 100%; " +
                        "} " +
                        "#secondary {" +
                        " float: right; " +
                        "}" +
                        "#youtubeicone { float: left; width: 100%; margin-bottom:45px; } #imagemargin { margin-bottom:50px; }a {color:#FF0000;} " +
                        " blockquote { position: relative; " +
                        "   margin-left: 0;" +
                        "  font-size: 16px; font-style: italic;}" +
                        "                                      blockquote:before {" +
                        "color: #FF0000;                                       " +
                        "position: absolute;                                      " +
                        "left: -5px;                                     " +
                        "top: -10px;" +
                        "font-style: normal;                                    " +
                        "content: '\\201C';                                       " +
                        "font-size: 160px;                                      " +
                        "line-height: 140px;                                 " +
                        "}" +
                        "</style>" +
                        "<body link='B60808' style=\"margin: 0px; background-color: " + color + "\" >";

                data += item.getTexto();
                data += "<br><br></body></html>";
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The Twitter origin is the base URL, so relative and protocol-dependent
                // references in the embedded markup resolve against it. The encoding argument is
                // null.
                webView.loadDataWithBaseURL("https://twitter.com", data, "text/html", null, null);
            }
            if (item.getTitulo() != null)
                if (titleView != null) {
                    titleView.setText(item.getTitulo());
                }
            if (item.getData() != null)
                if (dateView != null) {
                    dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "HH:mm"));
                }
        }
    }

    /**
     * Items detected as YouTube iframes get this holder. It reuses the twitter layout but keeps
     * the layout collapsed.
     */
    public static class YoutubeViewHolder extends BaseViewHolder<Pagina.Destaque> {

        public LinearLayout layoutView;

        public YoutubeViewHolder(ViewGroup parent) {
            super(parent, R.layout.timeline_twitter);
        }

        @Override
        public void setupViews() {
            // The layout is collapsed both at setup and on every bind, so any visibility change
            // made elsewhere is reset for this row.
            this.layoutView = (LinearLayout) itemView.findViewById(R.id.twitter_layout);
            if (layoutView != null) {
                layoutView.setVisibility(View.GONE);
            }
        }

        public void bindYoutube(Pagina.Destaque item, int position) {
            super.bind(item);
            if (layoutView != null) {
                layoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fallback holder for generic, opinion and personality items. It rewrites the item's HTML
     * (protocol-relative links, image sizes, video embeds, iframe sizes), wraps it in a styled
     * page and loads it into a WebView. It is non-static, and its own twitterMode and youtubeMode
     * fields hide the adapter fields of the same name.
     */
    public class WebViewViewHolder extends BaseViewHolder<Pagina.Destaque> {

        public TextView dateView;
        public TextView titleView;
        public LinearLayout layoutView;
        public WebView webView;
        /**
         * The counter belongs to each holder and starts at 1, so allocateViewId hands out 1, 2, 3
         * and so on for each bind of this holder.
         */
        public final AtomicInteger viewIdCounter = new AtomicInteger(1);
        public boolean twitterMode = false;
        public boolean youtubeMode = false;


        /**
         * The flags are fixed for the life of the holder. Rebinding it to a different item does
         * not change which base URL branch loadIntoWebView takes.
         */
        public WebViewViewHolder(ViewGroup parent, boolean twitterMode, boolean youtubeMode) {
            super(parent, R.layout.timeline_webview);
            this.twitterMode = twitterMode;
            this.youtubeMode = youtubeMode;
        }

        @Override
        public void setupViews() {
            this.dateView = (TextView) itemView.findViewById(R.id.generic_date);
            this.titleView = (TextView) itemView.findViewById(R.id.generic_title);
            this.layoutView = (LinearLayout) itemView.findViewById(R.id.webview_layout);
            this.webView = (WebView) itemView.findViewById(R.id.webview_generic);
        }

        /**
         * Returns the shared style header, followed by the raw HTML, two line breaks and the
         * closing tags. The colour is placed into the body's inline background style.
         */
        public final String loadHtmlContent(String rawHtml, String color) {
            String data = "<html><head><title></title></head>" +
                    "<style type=\"text/css\"> @font-face { font-family: MyFont; src: url(\"file:///android_asset/Font/archivo_light.ttf\")}" +
                    "body { font-family: MyFont;" +
                    " text-align: left;" +
                    " background-color: #f0f0f0; " +
                    "font-size:15 }" +
                    "#pubtitle {" +
                    " font-family: MyFont;" +
                    " font-size: 12; " +
                    "color:#555555; " +
                    "}" +
                    "#primary { " +
                    "float: left; " +
                    "width: 100%; " +
                    "} " +
                    "#secondary {" +
                    " float: right; " +
                    "}" +
                    "#youtubeicone { float: left; width: 100%; margin-bottom:45px; } #imagemargin { margin-bottom:50px; }a {color:#FF0000;} " +
                    " blockquote { position: relative; " +
                    "   margin-left: 0;" +
                    "  font-size: 16px; font-style: italic;}" +
                    "                                      blockquote:before {" +
                    "color: #FF0000;                                       " +
                    "position: absolute;                                      " +
                    "left: -5px;                                     " +
                    "top: -10px;" +
                    "font-style: normal;                                    " +
                    "content: '\\201C';                                       " +
                    "font-size: 160px;                                      " +
                    "line-height: 140px;                                 " +
                    "}" +
                    "</style>" +
                    "<body link='B60808' style=\"margin: 0px; background-color: " + color + "\" >";
            data += rawHtml;
            data += "<br><br></body></html>";
            return data;
        }

        /**
         * Stripes the row and passes the colour into the HTML. Content is loaded only when text
         * exists, and the title and date are always set. A null title clears the TextView, while a
         * null or non-numeric date makes Long.parseLong throw.
         */
        public void bindWebView(Pagina.Destaque item, int position) {
            super.bind(item);

            String color = "white";
            if (position % 2 == 0) {
                layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.gray_bg_timeline));
                color = "#f1f1f1";
            } else {
                layoutView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
            }

            if (item.getTexto() != null) {
                loadContent(item.getTitulo(), item.getTexto(), layoutView.getContext(), color);
            }
            titleView.setText(item.getTitulo());
            dateView.setText(DateFormatUtils.formatTimestamp(Long.parseLong(item.getData()), "HH:mm"));

        }

        /**
         * The order is fixed: protocol-relative links are made absolute first, then images are
         * resized, then loadHtml handles video embeds and iframes.
         */
        public void loadContent(String title, String raw, Context context, String color) {
            raw = raw.replaceAll("(?<![:/])//(?!/)", "https://");
            String html = resolveImages(raw, context, color);

            loadHtml(title, html, context, color);
        }

        /**
         * Handles the first img tag, then recurses on the text after it, so each call rewrites one
         * tag and the recursion depth grows with the number of img tags.
         */
        public final String resolveImages(String html, Context context, String color) {
            // The lazy match ends at the first '>'. Because '.' does not match line breaks here, a
            // tag split across lines is not found and is left unchanged.
            Matcher matcher = Pattern.compile("<img(.*?)>").matcher(html);
            String imgTag = matcher.find() ? matcher.group(0) : null;
            if (imgTag == null) {
                return html;
            }
            int matchBeginAt = matcher.start();
            int matchEndAt = matcher.end();
            // The target width is the full display width in pixels minus 45, based on system
            // display metrics rather than the WebView's own size.
            int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels - 45;
            // This is a plain substring test on the whole tag, so "width" or "height" appearing
            // inside a URL also counts.
            boolean containsHeightAndWidth = imgTag.contains("height") && imgTag.contains("width");
            if (containsHeightAndWidth) {
                String height, width;
                // The CSS form ("height: 300px;") is preferred over attributes whenever both
                // property names appear in the tag.
                boolean hasStyleTag = imgTag.contains("height:") && imgTag.contains("width:");
                if (hasStyleTag) {
                    height = findMatch(imgTag, "height:(.*?);");
                    width = findMatch(imgTag, "width:(.*?);");
                } else {
                    height = findMatch(imgTag, "height=\"(.*?)\"");
                    width = findMatch(imgTag, "width=\"(.*?)\"");
                }
                // Leave the tag untouched when the sizes cannot be read as numbers
                String heightNumber = height != null ? findMatch(height, "[0-9]*\\.?[0-9]+") : null;
                String widthNumber = width != null ? findMatch(width, "[0-9]*\\.?[0-9]+") : null;
                if (heightNumber != null && widthNumber != null) {
                    float heightValue = Float.parseFloat(heightNumber);
                    float widthValue = Float.parseFloat(widthNumber);
                    // For example, with a 600-wide, 300-high image, a display 1080 pixels wide and
                    // densityDpi 480, maxWidth is 1035 and the ratio is 0.5. The width becomes
                    // 1035/3 = 345.0 and the height becomes (int)517.5/3 = 172.33.
                    float ratio = Math.abs(heightValue / widthValue);
                    width = "width=\"" + dpToPx(maxWidth, context) + "\"";
                    height = " height=\"" + dpToPx((int) (maxWidth * ratio), context) + "\"";
                    if (hasStyleTag) {
                        // The whole style attribute is swapped for a placeholder and then for the
                        // new width and height attributes, so any other CSS in that style is
                        // dropped.
                        imgTag = imgTag.replaceAll("style=\"(.*?)\"", "XXX").replaceAll("XXX", width + height);
                    } else {
                        imgTag = imgTag.replaceAll("width=\"(.*?)\"", width).replaceAll("height=\"(.*?)\"", height);
                    }
                }
            } else {
                // With no size information, only an unquoted width is inserted after "<img", and
                // the browser scales the height.
                imgTag = imgTag.replaceAll("<img", "<img width=" + dpToPx(maxWidth, context));
            }
            String matchedImageUrl = imgTag;
            // The rewritten tag replaces the original span, and everything after it is processed
            // by the recursive call.
            html = html.substring(0, matchBeginAt) + matchedImageUrl + resolveImages(html.substring(matchEndAt, html.length()), context, color);
            return html;
        }

        /**
         * Works like resolveImages but for whole iframe elements, handling the first match and
         * recursing on the rest. Only quoted width and height attributes are read here, not CSS
         * properties.
         */
        public final String resolveIframes(String html, Context context) {
            Matcher matcher = Pattern.compile("<iframe(.*?)</iframe>").matcher(html);
            String iframe = matcher.find() ? matcher.group(0) : null;
            if (iframe == null) {
                return html;

            }
            int matchBeginAt = matcher.start();
            int matchEndAt = matcher.end();
            int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels - 45;
            float ratio;
            // As with images, this is a substring test on the whole iframe markup, including its
            // attributes and any URL.
            boolean containsHeightAndWidth = iframe.contains("height") && iframe.contains("width");
            if (containsHeightAndWidth) {
                String height = findMatch(iframe, "height=\"(.*?)\"");
                String width = findMatch(iframe, "width=\"(.*?)\"");
                if (height != null && width != null) {
                    String heightNumber = findMatch(height, "[0-9]*\\.?[0-9]+");
                    String widthNumber = findMatch(width, "[0-9]*\\.?[0-9]+");
                    if (heightNumber != null && widthNumber != null) {
                        float heightValue = Float.parseFloat(heightNumber);
                        float widthValue = Float.parseFloat(widthNumber);
                        ratio = Math.abs(heightValue / widthValue);
                        iframe = iframe.replaceAll("width=\"(.*?)\"", "width=\"" + dpToPx(maxWidth, context) + "\"").replaceAll("height=\"(.*?)\"", "height=\"" + dpToPx((int) (maxWidth * ratio), context) + "\"");
                    }
                }
            } else {
                // When size is missing, the iframe is made square: both the width and the height
                // equal the converted maxWidth.
                ratio = 1;
                int aspectWidth = maxWidth;
                int aspectHeight = (int) (maxWidth * ratio);
                String width = " width=" + dpToPx(aspectWidth, context);
                String height = " height=" + dpToPx(aspectHeight, context);
                iframe = iframe.replaceAll("<iframe", "<iframe" + width + height);
            }
            String matchedIframe = iframe;
            // The matched iframe is replaced in place, and the remainder goes through the same
            // method again.
            html = html.substring(0, matchBeginAt) + matchedIframe + resolveIframes(html.substring(matchEndAt, html.length()), context);
            return html;
        }


        /**
         * Returns the whole matched text with every "px" removed, not the capture group. For
         * example, width="640px" becomes width="640", and the caller then extracts the number. It
         * is used for both images and iframes.
         */
        public final String findMatch(String iframe, String matchRegex) {
            Pattern heightPattern = Pattern.compile(matchRegex);
            Matcher heightMatcher = heightPattern.matcher(iframe);
            if (heightMatcher.find()) {
                return heightMatcher.group().replace("px", "");
            }
            return null;
        }

        /**
         * YouTube iframes and tubechop objects are turned into link blocks before iframe resizing
         * runs, so those embeds are never resized and only the remaining iframes are. The contains
         * checks only skip the regex work, because replaceEmbed returns the text unchanged when
         * nothing matches.
         */
        public void loadHtml(String title, String html, Context context, String color) {
            if(html.contains("youtube")) {
                html = replaceVideos(html,true);
            }
            if(html.contains("tubechop")) {
                html = replaceVideos(html,false);
            }
            if(html.contains("<iframe")){
                html = resolveIframes(html,context);
            }

            html = loadHtmlContent(html, color);
            loadIntoWebView(title, html, context, color);
        }

        /**
         * Replaces the first match of regexPattern with a centred link block built from the id
         * inside it. The text before the match is kept, the match itself is dropped, and the rest
         * is handled recursively.
         */
        public String replaceEmbed(String text, String regexPattern, String idPattern,boolean flag) {
            Matcher readMatcher = Pattern.compile(regexPattern).matcher(text);
            String regexMatch = readMatcher.find() ? readMatcher.group(0) : null;
            if (regexMatch == null) {
                return text;
            }
            int matchBeginAt = readMatcher.start();
            int matchEndAt = readMatcher.end();
            String matchedEmpty = "";
            String update = text.substring(0, matchBeginAt);
            readMatcher = Pattern.compile(idPattern).matcher(regexMatch);
            // The id is capture group 1 of idPattern within the match, or empty when that pattern
            // does not match. Anything from the first '?' onward is cut, so "abc123?rel=0" becomes
            // "abc123".
            String youtubeIDs = readMatcher.find() ? readMatcher.group(1) : matchedEmpty;
            if(youtubeIDs.contains("?")){
                youtubeIDs = youtubeIDs.substring(0,youtubeIDs.indexOf("?"));
            }
            // The link points at the YouTube site followed by the id and shows a drawable from the
            // app's resources with the caption "Veja o video". The div uses the youtubeicone style
            // from the page header.
            update += "<div id=\"youtubeicone\">" +
                    "<center>" +
                    "<a href='https://www.youtube.com/" + youtubeIDs + "' align='center'><img src=\"file:///android_res/drawable/icon_video_lista.png\" width='55' height='55' ><br>Veja o video</a><br><br></center></div>";
            String matchedEmbed = update;
            // The remainder goes back through replaceVideos with the same flag, so only embeds of
            // the same kind are replaced in this pass.
            text = matchedEmbed + replaceVideos(text.substring(matchEndAt, text.length()), flag);
            return text;
        }

        /**
         * true selects YouTube iframes, taking the id after "embed/". false selects tubechop
         * object blocks, taking the id from the "vurl=" parameter up to the next '&'.
         */
        public final String replaceVideos(String rawContent, boolean flag) {
            if(flag) {
                return replaceEmbed(rawContent, "<iframe[^>]*youtube[^>]*></iframe>", "embed/(.*?)\"",flag);
            } else {
                return replaceEmbed(rawContent,"<object(.+?)tubechop(.+?)</object>", "vurl=(.*?)&",flag);
            }
        }

        /**
         * Divides by densityDpi/160. For example, at 480 dpi the value is divided by 3, so 1035
         * becomes 345.0. The result is a float, so attributes receive text such as "345.0".
         */
        public float dpToPx(float dp, Context context) {
            return dp / (context.getResources().getDisplayMetrics().densityDpi / 160f);
        }

        /**
         * Configures the WebView, gives it a fresh id, and loads the page with a base URL chosen
         * by the holder's flags. Plugin, DOM storage, drawing and focus settings are applied after
         * the load call.
         */
        public final void loadIntoWebView(String title, String html, Context context, String color) {

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // A new id from this holder's counter is assigned on every bind, replacing the id from
            // the layout.
            webView.setId(allocateViewId());

            // Twitter mode loads against the Twitter origin, YouTube mode loads against the
            // YouTube origin, and neither loads with an empty base. If both flags are true, no
            // branch loads anything, and getItemViewType never sets both.
            if (twitterMode && !youtubeMode) {
                // Returning true consumes every touch event, so the WebView's own touch handling
                // never runs and the list receives no scroll or tap from inside this page.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                webView.loadDataWithBaseURL("https://twitter.com", html, "text/html", "UTF-8", "");
            } else if (!twitterMode && youtubeMode) {
                webView.loadDataWithBaseURL("https://youtube.com", html, "text/html", "UTF-8", "");
            } else if (!twitterMode && !youtubeMode) {
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            }

            // Plugins and DOM storage are enabled, and the view is made visible.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            // This is a static call, so it applies to every WebView in the process, not only this
            // one.
            WebView.enableSlowWholeDocumentDraw();
            // The WebView is made non-focusable, so it does not take focus inside the list.
            webView.setFocusable(false);
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the current counter value and advances it with a compare-and-set loop, which
         * keeps each value unique even if callers overlap.
         */
        public int allocateViewId() {
            while (true) {
                final int result = viewIdCounter.get();
                int newValue = result + 1;
                // Ids wrap back to 1 after 0x00FFFFFF. This keeps them positive and below the
                // range used by resource ids, which have a nonzero high byte. For example, a call
                // that sees 0x00FFFFFF returns it and stores 1.
                if (newValue > 0x00FFFFFF) {
                    newValue = 1;
                }
                // If another call changed the counter between the read and the set, the loop
                // rereads the value and tries again.
                if (viewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    // </editor-fold>
}

/*
 * Shows one news article inside a fragment: a header gallery and an optional video carousel sit
 * above a WebView that loads the article page, with a Taboola feed placed below it. Arguments are
 * read first, then views are built, and then setUpListeners installs the scroll, WebView and
 * gallery hooks before it either binds an article already passed in or fetches it with Rx and
 * binds the result. Binding loads the web page and records one view per fragment, guarded by
 * viewTracked. Gallery page changes, scroll movement and web page load callbacks all read the
 * shared publication and view fields.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chartbeat.androidsdk.Tracker;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.taboola.android.TBLClassicPage;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.interfaces.OnVerticalScrollChangeListener;
import pt.iol.maisfutebol.android.ui.activities.livegames.FullscreenGalleryActivity;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.GalleryPagerViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.videos.VideosListAndPlayerWithToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;
import pt.iol.maisfutebol.android.ui.views.GalleryPagerView;
import pt.iol.maisfutebol.android.ui.views.MultimediaCarouselView;
import pt.iol.maisfutebol.android.utils.IntentUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PublicationDetailsFragment extends BaseFragment
        implements GalleryPagerViewPagerAdapter.OnMultimediaClickListener {

    /**
     * Id used for the network fetch; for a highlight it holds the linked article's id rather than
     * the highlight's own.
     */
    public String publicationId;
    /**
     * Null until arguments carry a fully loaded publication or loadArticle succeeds; many methods
     * check it before use.
     */
    public PublicationDTO publication;

    public ViewGroup contentContainer;
    public GalleryPagerView headerGallery;
    public MultimediaCarouselView videoCarousel;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ObservableScrollView scrollView;
    public WebView webView;
    public ProgressBar progressBar;
    public ProgressBar webViewProgressBar;
    public ViewGroup webViewProgressContainer;
    public FrameLayout taboolaContainer;

    /**
     * Rebuilt on each loadArticleWebContent call, so it always belongs to the most recently loaded
     * article.
     */
    public TBLClassicPage classicPage;

    /**
     * Set once the view has been reported by trackViewOnce and never reset, so the report goes out
     * at most once per fragment instance.
     */
    public boolean viewTracked = false;

    /**
     * Receives the scroll offset from notifyScrollChanged, but only while the fragment is visible
     * to the user.
     */
    public OnVerticalScrollChangeListener scrollChangeListener;

    /// FACTORY METHODS

    public static PublicationDetailsFragment newInstanceWithId(String publicationId) {
        // The id is stored under the same key that onReadArguments reads back when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString("extra_publication_id", publicationId);

        PublicationDetailsFragment fragment = new PublicationDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PublicationDetailsFragment newInstance(PublicationDTO publicationDTO) {
        String publicationId;
        // A highlight wraps an article, so the wrapped article's id is preferred; when the
        // highlight has no article the highlight's own id is used.
        if (publicationDTO instanceof HighlightDTO) {
            // if it is an destaque, get real article id
            HighlightDTO highlightDTO = (HighlightDTO) publicationDTO;
            if (highlightDTO.getArtigo() != null) {
                publicationId = highlightDTO.getArtigo().getId();
            } else {
                publicationId = publicationDTO.getId();
            }
        } else {
            publicationId = publicationDTO.getId();
        }

        PublicationDetailsFragment fragment = newInstanceWithId(publicationId);

        // Only a fully loaded publication is stored in the Bundle, so that setUpListeners can bind
        // it at once without a network call; a partial one is dropped and fetched again by id.
        if (publicationDTO.isFullyLoaded()) {
            // newInstanceWithId always sets arguments, so this is the same Bundle the fragment
            // will read.
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putParcelable("extra_publication", publicationDTO);
        }

        return fragment;
    }

    /// BUILDER HELPERS

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        publicationId = arguments.getString("extra_publication_id");
        // The publication key is optional: a missing key leaves publication null and sends
        // setUpListeners down the loading path.
        if (arguments.containsKey("extra_publication")) {
            publication = arguments.getParcelable("extra_publication");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publication_details;
    }

    @Override
    public void onInitViews(View v, Bundle savedInstanceState) {

        contentContainer = v.findViewById(R.id.fragment_publication_details_content);
        headerGallery = v.findViewById(R.id.fragment_publication_details_content_header_gallery);
        videoCarousel = v.findViewById(R.id.fragment_publication_details_videocarousel);
        swipeRefreshLayout = v.findViewById(R.id.fragment_publication_details_swiperefresh);
        scrollView = v.findViewById(R.id.fragment_publication_details_scrollView);
        // The WebView and the Taboola container are made in code rather than inflated; both go
        // into one vertical LinearLayout because a ScrollView accepts only a single direct child.
        webView = new WebView(getContext());
        progressBar = v.findViewById(R.id.fragment_publication_details_progressbar);
        webViewProgressBar = v.findViewById(R.id.fragment_publication_details_webview_progressbar);
        webViewProgressContainer = v.findViewById(R.id.fragment_publication_details_webview_progressbar_container);
        taboolaContainer = new FrameLayout(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin_16dp);
        int defaultMarginBottom = getResources().getDimensionPixelSize(R.dimen.activity_margin_bottom_16dp);
        // Side and bottom padding come from dimension resources; the container starts GONE and
        // stays that way unless something later makes it visible.
        taboolaContainer.setPadding(defaultMargin, 0, defaultMargin, defaultMarginBottom);
        taboolaContainer.setLayoutParams(params);
        taboolaContainer.setVisibility(View.GONE);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(webView);
        linearLayout.addView(taboolaContainer);
        scrollView.addView(linearLayout);
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // Setup runs in a fixed order: the WebView clients must be installed before
        // bindPublication calls loadUrl, otherwise page finish and progress callbacks would be
        // missed.
        setupSwipeRefresh();
        setupScrollCallbacks();
        setupWebView();
        updateParallax();
        initGalleryListeners();
        setupVideoCarousel();
        applyHeaderPadding();

        // A publication counts as loaded only when it is both non-null and fully loaded; otherwise
        // any partial data fills the header first while the full article is fetched.
        if (!isArticleLoaded()) {
            updateHeader();
            loadArticle();
        } else {
            bindPublication();
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
    }


    /**
     * Opens the video list fragment at the tapped video, using the carousel's list so the index
     * matches the videos the player receives.
     */
    @Override
    public void onPlayClick(MultimediaDTO multimediaDTO) {
        // open video gallery
        if (multimediaDTO.isVideo()) {

            List<MultimediaDTO> videos = videoCarousel.getMultimediasDTOs();
            if (videos == null || videos.isEmpty()) {
                Timber.e("videoCarouselView.getMultimediasDTOs returned null or empty");
                return;
            }

            // indexOf relies on MultimediaDTO equality; a tapped item missing from the carousel
            // list is logged and ignored rather than opening the player at a bad position.
            final int selectedVideoIndex = videos.indexOf(multimediaDTO);
            if (selectedVideoIndex == -1) {
                Timber.e("videos.indexOf(multimediaDTO) returned -1");
                return;
            }

            openFragment(VideosListAndPlayerWithToolbarFragment
                    .newInstanceForMultimedias(videos, selectedVideoIndex));
        }
    }

    /**
     * EventBus handler: once consent arrives, the scroll, WebView and parallax setup runs again;
     * the article already on screen is not reloaded here.
     */
    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent event) {
        setupScrollCallbacks();
        setupWebView();
        updateParallax();
    }


    private void initGalleryListeners() {
        headerGallery.setOnMultimediaClickListener(this);
        headerGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // The gallery and carousel are kept on the same item: each page selection moves
                // the carousel to the matching multimedia.
                MultimediaDTO multimediaDTO = headerGallery.getMultimediaDTOList().get(i);
                if (multimediaDTO != null) {
                    videoCarousel.setCurrentItem(multimediaDTO);
                }

                // Every page selection is reported to screen, Firebase, Chartbeat and section
                // tracking under the title plus a fixed suffix, and also sends a view event;
                // unlike trackViewOnce this runs on each swipe.
                if (publication != null) {
                    MFApp.getAnalyticsManager().trackScreen(publication.getTitulo() + " | Sports Portal");
                    MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                            FirebaseAnalyticsEvent.formatUrl(publication.getCaminhoAbsoluto()),
                            publication.getTitulo() + " | Sports Portal",
                            FirebaseAnalyticsEvent.ContentType.LIST.getLabel()
                    ));

                    if (getActivity() != null) {
                        Tracker.trackView(getActivity().getBaseContext(), publication.getTitulo() + " | Sports Portal", publication.getTitulo() + " | Sports Portal");
                    }

                    MFApp.trackSection(publication.getTitulo() + " | Sports Portal");
                    sendViewEvent();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Videos go to the player flow; images open the fullscreen gallery at their position in the
     * header list.
     */
    @Override
    public void onMultimediaClick(MultimediaDTO multimediaDTO) {

        if (multimediaDTO.isVideo()) {
            onPlayClick(multimediaDTO);
        } else {
            List<MultimediaDTO> multimediaDTOList = headerGallery.getMultimediaDTOList();

            // Open image gallery
            int position = multimediaDTOList.indexOf(multimediaDTO);

            // The ad counter is increased on each image open; when an ad may be shown, opening the
            // gallery is passed to createAdCallback so it runs after the ad, otherwise it starts
            // at once.
            Publicity.incrementCounter();

            if (Publicity.canShowAd(getContext(), userManager)) {
                Publicity.showAd(getActivity(), userManager, createAdCallback(
                        () -> startActivity(FullscreenGalleryActivity.createIntent(getContext(), new ArrayList<>(multimediaDTOList), position, publication.getTitulo()))
                ));
            } else {
                // The list is copied into an ArrayList because createIntent takes that type.
                startActivity(FullscreenGalleryActivity.createIntent(getContext(), new ArrayList<>(multimediaDTOList), position, publication.getTitulo()));
            }
        }
    }

    /// DATA HANDLING

    private boolean isArticleLoaded() {
        return publication != null && publication.isFullyLoaded();
    }

    public final void updateHeader() {
        if (publication != null) {
            headerGallery.setPublication(publication);
        }
    }

    /**
     * Requires publication to be non-null; fills the header and carousel, shows the carousel only
     * when there is video content, then starts the web load and view tracking.
     */
    public final void bindPublication() {

        headerGallery.setPublication(publication);
        videoCarousel.setPublicationDTO(publication);

        videoCarousel.setVisibility(hasVideoContent() ? View.VISIBLE : View.GONE);

        loadArticleWebContent();
        trackViewOnce();
    }

    /**
     * Counts the publication's video multimedias and adds one for an article's own video; for
     * example an empty list plus an article video gives 1, so the carousel is shown.
     */
    public final boolean hasVideoContent() {
        if (publication != null) {
            int videos = publication.getMultimediasVideos().size();
            if (publication instanceof ArticleDTO && ((ArticleDTO) publication).getVideo() != null) {
                videos++;
            }
            if (videos > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility may change before or after the article finishes loading; calling
        // trackViewOnce from here and from bindPublication means whichever comes last sends the
        // report.
        if (isVisibleToUser) {
            trackViewOnce();
        }
    }

    private void loadArticle() {

        // The fetch runs on the io scheduler and delivers on the main thread so the callbacks can
        // touch views; the subscription is handed to addDisposable.
        addDisposable(APIClient.INSTANCE
                .getArticleWithGalleries(publicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Shows an indeterminate spinner while waiting; the WebView progress callback
                    // later switches it to determinate.
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    // Refresh is disabled in setupSwipeRefresh, so the refresh indicator is
                    // cleared here rather than left to the gesture.
                    swipeRefreshLayout.setRefreshing(false);
                })
                .subscribe(
                        publicationDTO -> {
                            this.publication = publicationDTO;
                            bindPublication();
                        },
                        throwable -> {
                            Timber.e(throwable, "getArticleWithGalleryDetails onError!");

                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);

                            // The snackbar's action calls loadArticle again, so a user can retry
                            // any number of times after a failure.
                            SnackbarHelper.showInternetError(webView, (View view) -> loadArticle());
                        }
                )
        );
    }

    /// WEB VIEW STUFF

    public final void setupWebView() {
        // JavaScript must be enabled because the padding script below is run inside the page after
        // load.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new MFWebViewClient() {
            // Script that pushes the page body below the header gallery (and the video carousel, if shown)
            public final String buildPaddingScript() {
                DisplayMetrics displayMetrics = headerGallery.getResources().getDisplayMetrics();
                return "javascript:(function(){ document.body.style.paddingTop = '"
                        + ((int) (headerGallery.getMeasuredHeight() / displayMetrics.density)
                        + ((hasVideoContent()) ? (int) (videoCarousel.getMeasuredHeight() / displayMetrics.density) : 0)
                        + 16)
                        + "px'})();";
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // evaluateJavascript runs the padding script; its callback reveals the WebView
                    // by fading it in from zero alpha and fades out the web progress bar.
                    webView.evaluateJavascript(buildPaddingScript(), s -> {
                        // The WebView is hidden by loadArticleWebContent before each load, so only
                        // the first finish after a load does the reveal; later page finishes only
                        // rerun the fades.
                        if (webView.getVisibility() != View.VISIBLE) {
                            webView.setAlpha(0);
                            webView.setVisibility(View.VISIBLE);
                            if (getContext() != null) {
                                if (preferences.getBoolean("consent", false) && !userManager.isPremium()) {
                                    taboolaContainer.setVisibility(View.GONE);
                                } else {
                                    taboolaContainer.setVisibility(View.GONE);
                                }
                            } else {
                                taboolaContainer.setVisibility(View.GONE);
                            }
                        }

                        webView.animate().alpha(1).setDuration(250).start();

                        // The bar is set to GONE only when its fade ends, so it stays in the
                        // layout during the 250 ms animation.
                        webViewProgressBar.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                webViewProgressBar.setVisibility(View.GONE);
                            }
                        }).start();
                    });
                } catch (IllegalStateException exception) {
                    Timber.e(exception);
                    webView.loadUrl(buildPaddingScript());
                    if (webView.getVisibility() != View.VISIBLE) {
                        webView.setAlpha(0);
                        webView.setVisibility(View.VISIBLE);
                        if (getContext() != null) {
                            if (preferences.getBoolean("consent", false) && !userManager.isPremium()) {
                                taboolaContainer.setVisibility(View.GONE);
                            } else {
                                taboolaContainer.setVisibility(View.GONE);
                            }
                        } else {
                            taboolaContainer.setVisibility(View.GONE);
                        }
                    }

                    webView.animate().alpha(1).setDuration(250).start();

                    webViewProgressBar.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            webViewProgressBar.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView progress runs from 0 to 100; the shared progress bar is hidden at either
                // end and shown in between.
                progressBar.setIndeterminate(false);
                progressBar.setProgress(newProgress);
                if (newProgress == 0 || newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Leaving the WebView unfocusable stops it from taking focus inside the scroll view.
        webView.setFocusable(false);
    }

    public final void loadArticleWebContent() {

        // Hiding the WebView here makes the next onPageFinished fade it in again instead of
        // showing a half-drawn page.
        webView.setVisibility(View.GONE);

        if (publication != null) {
            // The Taboola page is keyed by the article's absolute path; an empty or null path
            // falls back to a fixed store listing URL.
            if (publication.getCaminhoAbsoluto() != null && !publication.getCaminhoAbsoluto().isEmpty()) {
                classicPage = Taboola.getClassicPage(publication.getCaminhoAbsoluto(), "article");
            } else {
                classicPage = Taboola.getClassicPage("https://play.google.com/store/apps/details?id=pt.iol.maisfutebol.android", "article");
            }

            HashMap<String, String> extraProperties = new HashMap<>();
            extraProperties.put("setFetchPolicy", "1");

            classicPage.setPageExtraProperties(extraProperties);

            TBLClassicListener taboolaListener = new TBLClassicListener() {
            };

            // One Taboola unit is built per load, but it is only attached and fetched when the
            // consent preference is true and the user is not premium; with no context consent
            // counts as false.
            TBLClassicUnit taboolaView = classicPage.build(getContext(), "Below article thumbnail APP", "thumbs-feed-01", 1, taboolaListener);
            boolean canAddTaboola;

            if (getContext() != null) {
                canAddTaboola = preferences.getBoolean("consent", false);
            } else {
                canAddTaboola = false;
            }

            if (canAddTaboola && !userManager.isPremium()) {
                taboolaContainer.addView(taboolaView);
                taboolaView.fetchContent();
            }
        }

        // The page URL is the app article path plus a premium flag so the page can tailor its
        // content.
        String url = "https://sports-portal.example/app/article/" + publication.getCaminho();

        String premiumString = userManager.isPremium() ? "true" : "false";

        // The flag is joined with the right separator: a path "a/b" becomes "a/b?premium=false",
        // "a?x=1" becomes "a?x=1&premium=false", and a URL already ending in "?" or "&" gets
        // "premium=false" directly.
        if (!url.endsWith("?") && !url.endsWith("&")) {

            if (url.contains("?")) {
                url += "&premium=" + premiumString;
            } else {
                url += "?premium=" + premiumString;
            }
        } else {
            url += "premium=" + premiumString;
        }
        webView.loadUrl(url);
    }

    /**
     * Base WebView client whose URL routing is shared; the padding and reveal logic comes from the
     * anonymous subclass built in setupWebView.
     */
    public abstract static class MFWebViewClient extends WebViewClient {

        MFWebViewClient() {
        }

        /**
         * Returning true stops the WebView from loading the link itself; only links to app article
         * pages, or any link when the context is null, fall through to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Context context = view.getContext();
            if (context != null) {
                if (url.contains("youtube.com") || url.contains("youtu.be")) {
                    // youtube url
                    try {
                        Uri uri = Uri.parse(url);
                        // Long YouTube links carry the video id in the "v" query parameter, short
                        // links in the last path segment; a null host throws and is caught, so the
                        // link opens in the browser.
                        if (uri.getHost().contains("youtube.com")) {
                            // long url
                            String youtubeId = uri.getQueryParameter("v");
                            IntentUtils.openYoutubeVideo(context, youtubeId);
                        } else if (uri.getHost().contains("youtu.be")) {
                            // short url
                            String youtubeId = uri.getLastPathSegment();
                            IntentUtils.openYoutubeVideo(context, youtubeId);
                        } else {
                            Timber.e("unknown youtube url: " + url);
                            // fallback to web browser on unexpected behavior
                            IntentUtils.openUrl(context, url);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "url: " + url);
                        // fallback to web browser on unexpected error
                        IntentUtils.openUrl(context, url);
                    }
                    return true;
                }

                // Internal article links stay inside the WebView; every other non-YouTube link
                // opens outside the app.
                if (url.contains("sports-portal.example/app/article")) {
                    // internal app article url: let the WebView load it
                    return super.shouldOverrideUrlLoading(view, url);
                }

                IntentUtils.openUrl(context, url);
                return true;
            }

            Timber.w("context is null!");
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /// OPTIMIZE LAYOUT STUFF

    public final void applyHeaderPadding() {

        // A measured height of 0 means the header has not been laid out yet, so the padding cannot
        // be computed now.
        int headerHeightPx = headerGallery.getMeasuredHeight();

        if (headerHeightPx != 0) {
            // Header already measured: use its height as top padding right away

            webViewProgressContainer.setPadding(webViewProgressContainer.getPaddingLeft(), headerHeightPx, webViewProgressContainer.getPaddingRight(), webViewProgressContainer.getPaddingBottom());
            return;
        }

        // Wait for headerGallery to be present so we can know its measured height
        ViewTreeObserver vto = headerGallery.getViewTreeObserver();
        // The listener removes itself after its first call, so the padding is set once when layout
        // first completes and later layouts do not run it again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                webViewProgressContainer.setPadding(webViewProgressContainer.getPaddingLeft(), headerGallery.getMeasuredHeight(), webViewProgressContainer.getPaddingRight(), webViewProgressContainer.getPaddingBottom());

                ViewTreeObserver obs = headerGallery.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }

        });
    }

    /**
     * Each scroll change reapplies the parallax and notifies the listener; the down and up motion
     * events are not used.
     */
    public final void setupScrollCallbacks() {
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                updateParallax();
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
    }

    public final void setupSwipeRefresh() {
        // Set the Refresh Layout
        swipeRefreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
        swipeRefreshLayout.setOnRefreshListener(this::loadArticle);
        // The refresh listener is wired to loadArticle but the layout is disabled, so the pull
        // gesture never starts a reload.
        swipeRefreshLayout.setEnabled(false);

    }

    public final void setupVideoCarousel() {
        videoCarousel.setOnClickListener((GenericClickListener<MultimediaDTO>) multimediaDTO -> {
            headerGallery.setCurrentMultimedia(multimediaDTO);
            onPlayClick(multimediaDTO);
        });
    }

    /**
     * The content moves up by the full scroll offset while the header moves by half of it; with
     * scrollY 100 the content shifts by -100 and the header by 50, giving a parallax effect.
     */
    public final void updateParallax() {

        contentContainer.setTranslationY(-scrollView.getScrollY());
        headerGallery.setTranslationY(scrollView.getScrollY() / 2);

        if (getUserVisibleHint()) {
            notifyScrollChanged();
        }
    }

    /**
     * Runs only when the article is loaded, the fragment is visible and no view has been sent yet;
     * the flag is set only after a successful pass, so an early call while hidden lets a later
     * call still report.
     */
    public final void trackViewOnce() {
        if (!viewTracked && isArticleLoaded()) {

            if (getUserVisibleHint()) {
                if (getActivity() != null) {
                    Tracker.trackView(getActivity().getBaseContext(), publication.getTitulo(), publication.getTitulo());
                }

                MFApp.trackSection(publication.getTitulo());
                sendViewEvent();
                viewTracked = true;
            }
        }
    }

    public final void notifyScrollChanged() {
        if (scrollChangeListener != null) {
            scrollChangeListener.onVerticalScrollChanged(scrollView.getScrollY());
        }
    }

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF turns a
     * signed byte such as -1 into 255, giving "FF", and 0x7B gives "7B".
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int idx = 0; idx < bytes.length; ++idx) {
            int b = bytes[idx] & 0xFF;
            chars[idx * 2] = HEX_DIGITS[b >>> 4];
            chars[idx * 2 + 1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Null input returns an empty string; otherwise the string's bytes in the platform default
     * charset are hex encoded after a fixed prefix.
     */
    public static String toEncodedParam(String str) {
        if (str == null) {
            return "";
        }

        return "A12FFAZ" + toHex(str.getBytes());
    }

    /**
     * The JSON is built by string concatenation, so each value is inserted exactly as given, and
     * the whole text is then hex encoded through toEncodedParam.
     */
    public static String buildEventPayload(String contentId, String contentType, String platform, String source, String programa, String idUser) {
        String obj = "{"
                + "\"idConteudo\": \"" + contentId + "\","
                + "\"tipoConteudo\": \"" + contentType + "\","
                + "\"plataforma\": \"" + platform + "\","
                + "\"origem\": \"" + source + "\","
                + "\"programa\": \"" + programa + "\","
                + "\"idUser\": \"" + idUser + "\""
                + "}";

        return toEncodedParam(obj);
    }

    public final void sendViewEvent() {
        // With no publication the content id is empty; the type, platform and source are fixed
        // strings and programme and user are always empty.
        String payload = buildEventPayload(
                publication != null ? publication.getId() : "",
                "artigo",
                "app",
                "maisfutebol",
                "",
                ""
        );

        // Sent asynchronously and both callbacks are empty, so success and failure are ignored and
        // nothing retries.
        APIClient.INSTANCE.enqueueSmartTop(payload, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
            }
        });

    }

    /// PUBLIC

    public int getScrollY() {
        // Lets the host read the current scroll offset, for example to set its own toolbar state
        // when this page becomes current.
        return scrollView.getScrollY();
    }

    public void setOnVerticalScrollChangeListener(OnVerticalScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}

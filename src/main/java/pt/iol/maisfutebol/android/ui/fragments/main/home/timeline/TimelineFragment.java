/*
 * Shows one timeline as a paged list fetched from the API client, under a toolbar with the title,
 * a share action and a back button. Each response page becomes list items: the picture item when
 * header is set, a type-0 item the first time a calendar day appears, one item per entry, and an
 * ad slot at a fixed interval for non-premium users. The items list, page counter, loading flag
 * and shownDates are shared by the scroll listener, the refresh listener and fetchTimeline: page
 * is bumped before each fetch and rolled back on failure. Taps record scrollPosition so a rebuilt
 * list can scroll back near the tapped entry.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.interfaces.OnVerticalScrollChangeListener;
import pt.iol.maisfutebol.android.ui.activities.livegames.FullscreenGalleryActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.timeline.TimelineAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.videos.VideosListAndPlayerWithToolbarFragment;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;
import pt.iol.maisfutebol.android.utils.ViewGroupVisibilityUtils;

import timber.log.Timber;

public class TimelineFragment extends BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment implements
        OnVerticalScrollChangeListener, OnArtigoClickListener, OnGalleryClickListener, OnVideoClickListener {

    /**
     * Bundle keys for the values newInstance stores and onReadArguments reads back.
     */
    private static final String EXTRA_TIMELINE_ID = "timeline_id";
    private static final String EXTRA_TIMELINE_TITLE = "timeline_title";
    private static final String EXTRA_TIMELINE_PICTURE = "timeline_picture";

    public String title = "";
    public String timelineId = "";
    public String picture = "";

    public ImageView backButton;
    public ImageView shareButton;
    public TextView titleView;
    public Toolbar toolbar;
    public TimelineAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list passed to TimelineAdapter when it is created; fetches append to it and refresh
     * clears it.
     */
    public List<ListItem> items = new LinkedList<>();
    /**
     * Day keys (day of year, "/", year) that already got a type-0 item; it persists across pages,
     * so a day that continues onto the next page gets no second one.
     */
    public ArrayList<String> shownDates = new ArrayList<>();

    /**
     * Position plus one of the last tapped entry, or -1 before any tap; list rebuilds scroll to
     * this value plus two.
     */
    public int scrollPosition = -1;
    /**
     * Number of the last requested page; the first fetch bumps it from 0 to 1.
     */
    public int page = 0;
    /**
     * Holds page between onPause and onResume; starting at 1 means a resume before any pause sets
     * page to 1.
     */
    public int savedPage = 1;
    /**
     * Set when a fetch starts and reset when it succeeds or fails. It blocks both scroll paging
     * and refresh meanwhile.
     */
    public boolean loading = false;
    /**
     * False once a fetch returns an empty page, which stops scroll paging; any later non-empty
     * page sets it back to true.
     */
    public boolean hasMore = true;

    /**
     * Every request from this fragment goes here through addDisposable and is disposed in
     * onDestroy.
     */
    public final CompositeDisposable timelineDisposables = new CompositeDisposable();

    /**
     * Id, title and picture go through the arguments so the system can recreate the fragment with
     * them.
     */
    public static TimelineFragment newInstance(String id, String title, String picture) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TIMELINE_ID, id);
        args.putString(EXTRA_TIMELINE_TITLE, title);
        args.putString(EXTRA_TIMELINE_PICTURE, picture);

        TimelineFragment fragment = new TimelineFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupList(boolean reload) {
        RecyclerView recyclerView = getRecyclerView();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // With no adapter yet, or on a refresh, page is bumped and the list is built from a fresh
        // fetch with the picture item on top. Otherwise the view was rebuilt while adapter and
        // items remain, so they are reattached and the last tapped place restored without a
        // request.
        if (adapter == null || reload) {
            page++;
            fetchTimeline(true, false);
        } else {
            recyclerView.setAdapter(adapter);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (scrollPosition > 0)
                recyclerView.scrollToPosition(scrollPosition + 2);
            swipeRefresh.setRefreshing(false);
        }

        // Refresh calls setupList with reload true; skipping here keeps each refresh from adding
        // another paging listener to the list.
        if (!reload)
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager current = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = current.getItemCount();
                int lastVisibleItem = current.findLastVisibleItemPosition();
                // Load the next page when within 5 items of the end
                if (!loading && hasMore && totalItemCount <= (lastVisibleItem + 5)) {
                    // Example: 40 items with item 35 last visible gives 40 <= 40, so the next page
                    // is requested; loading then blocks further triggers until that fetch ends.
                    page++;
                    fetchTimeline(false, true);
                }
            }
        });
    }

    private void setupRefresh() {
        swipeRefresh = getSwipeRefreshLayout();

        swipeRefresh.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a fetch runs or before the first list exists. page goes to 0 and
                // items and shownDates are emptied, so setupList(true) bumps to page 1 and
                // rebuilds the day items from scratch.
                if (!loading && adapter != null) {
                    page = 0;
                    shownDates = new ArrayList<>();
                    items.clear();
                    setupList(true);
                }
            }
        });
    }

    //Useless but needed for implements
    @Override
    public void onVerticalScrollChanged(int offset) {
    }

    @Override
    public boolean addDisposable(Disposable disposable) {
        return timelineDisposables.add(disposable);
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        this.title = arguments.getString(EXTRA_TIMELINE_TITLE);
        this.timelineId = arguments.getString(EXTRA_TIMELINE_ID);
        this.picture = arguments.getString(EXTRA_TIMELINE_PICTURE);
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        super.onInitViews(rootView, savedInstanceState);
        // Pads the toolbar for the top and side system insets and asks for dark status bar icons
        // on a light background.
        EdgeToEdgeUtils.applyTopAndSideInsets(rootView.findViewById(R.id.toolbar), false);

        if (getActivity() != null)
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), true);

        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.toolbar_timeline_title);
        backButton = rootView.findViewById(R.id.settingsBackButton);
        shareButton = rootView.findViewById(R.id.share);
        // Scroll restoring is done here through scrollPosition rather than by the base class.
        setRestoreScrollPosition(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_timeline;
    }

    @Override
    public void onArticleClick(String id, int position) {
        // Remembered so a later setupList or paging fetch can scroll back near this entry.
        scrollPosition = position + 1;
        openFragment(PublicationDetailsPagerFragment.newInstance(id));
    }

    @Override
    public void onVideoClick(String multimediaId, int position) {
        scrollPosition = position + 1;
        openFragment(VideosListAndPlayerWithToolbarFragment.newInstanceForDownload(multimediaId));
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        // The toolbar's children stay hidden while an ad is shown; onAdDismissed brings them back.
        ViewGroupVisibilityUtils.hideChildren(toolbar);
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
        ViewGroupVisibilityUtils.restoreChildren(toolbar);
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // The shared text is the title plus a link built from timelineId.
        shareButton.setOnClickListener(view -> IntentUtils.shareText(getContext(), title, "https://sports.example/cronologia/" + timelineId));
        titleView.setText(title);
        backButton.setOnClickListener(view -> goBack());

        // setupRefresh must run first because setupList and fetchTimeline use swipeRefresh, which
        // setupRefresh assigns.
        setupRefresh();
        setupList(false);
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // All analytics use the fixed AO_MINUTO screen label rather than the timeline title; the
        // view tracker gets a page path built from timelineId.
        MFApp.getAnalyticsManager().trackScreen(FirebaseAnalyticsEvent.Screen.AO_MINUTO.getLabel());
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(FirebaseAnalyticsEvent.Screen.AO_MINUTO.getLabel(),
                        FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if (getActivity() != null) {
            Tracker.trackView(
                    getActivity().getBaseContext(),
                    "https://sports.example/cronologia/" + timelineId,
                    FirebaseAnalyticsEvent.Screen.AO_MINUTO.getLabel());
        }

        MFApp.trackSection(FirebaseAnalyticsEvent.Screen.AO_MINUTO.getLabel());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current page is stashed here and put back in onResume.
        this.savedPage = page;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.page = savedPage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending requests so no callback reaches the views after destroy, and
        // leaves the container reusable.
        timelineDisposables.clear();
    }

    /**
     * header adds the picture item first and skips scroll restore; keepAdapter, used by scroll
     * paging, leaves the RecyclerView's adapter in place. loading stays true until one of the two
     * subscribe callbacks runs.
     */
    public final void fetchTimeline(final boolean header, final boolean keepAdapter) {
        loading = true;
        // Requests page number page of timelineId's entries.
        addDisposable(
                APIClient.INSTANCE.getTimelineDetails(timelineId, "-data", page)
                        .subscribeOn(Schedulers.io())
                        .map(timeline -> timeline)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> Timber.e(throwable, "Failed to fetch timelinedetail"))
                        .subscribe(
                                timeline -> {
                                    // An empty page marks the end: nothing is added, and only the
                                    // refresh spinner is stopped.
                                    if (timeline.getTimelines().size() == 0)
                                        hasMore = false;
                                    else
                                        hasMore = true;

                                    if (hasMore) {
                                        RecyclerView recyclerView = getRecyclerView();
                                        swipeRefresh.setRefreshing(false);
                                        List<ListItem> itemList = new LinkedList<>();

                                        // Only first loads and refreshes pass header true, so the
                                        // picture item appears once, at the top.
                                        if (header)
                                            itemList.add(new ListItem(2, picture));
                                        // An ad banner is inserted every 7 entries
                                        int count = 7;
                                        for (int i = 0; i < timeline.getTimelines().size(); i++) {
                                            String date;
                                            // count is local, so the interval restarts with each
                                            // page. Example: count hits zero at i = 6 and i = 13,
                                            // putting an ad slot before the 7th and 14th entries;
                                            // no slot is added for premium users or when
                                            // Config.enabled is false.
                                            count--;
                                            if (count == 0) {
                                                if (Config.enabled && !userManager.isPremium()) {
                                                    itemList.add(new ListItem(3, null));
                                                }
                                                count = 7;
                                            }
                                            date = timeline.getTimelines().get(i).getData();
                                            // getData is parsed as milliseconds since the epoch. A
                                            // type-0 item is added when this entry's day or year
                                            // differs from the previous entry's and that day key
                                            // is not yet in shownDates.
                                            if (i > 0 && timeline.getTimelines().get(i - 1) != null) {
                                                String lastdate = timeline.getTimelines().get(i - 1).getData();
                                                Calendar previous = Calendar.getInstance();
                                                Calendar current = Calendar.getInstance();
                                                previous.setTimeInMillis(Long.parseLong(lastdate));
                                                current.setTimeInMillis(Long.parseLong(date));
                                                String headerString = current.get(Calendar.DAY_OF_YEAR) + "/" + current.get(Calendar.YEAR);

                                                if ((previous.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)
                                                        || previous.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                                                ) && !shownDates.contains(headerString)) {
                                                    itemList.add(new ListItem(0, timeline.getTimelines().get(i)));
                                                    shownDates.add(headerString);
                                                }
                                            } else {
                                                // First entry of a page, or one after a null entry:
                                                // only shownDates is checked, and it may already
                                                // hold this day from the previous page.
                                                Calendar current = Calendar.getInstance();
                                                current.setTimeInMillis(Long.parseLong(timeline.getTimelines().get(i).getData()));
                                                String headerString = current.get(Calendar.DAY_OF_YEAR) + "/" + current.get(Calendar.YEAR);
                                                if (!shownDates.contains(headerString)) {
                                                    itemList.add(new ListItem(0, timeline.getTimelines().get(i)));
                                                    shownDates.add(headerString);
                                                }
                                            }
                                            // Every entry gets its own type-1 item, after any ad
                                            // slot or type-0 item placed before it.
                                            itemList.add(new ListItem(1, timeline.getTimelines().get(i)));

                                        }

                                        // items was passed to the adapter on creation, so a new
                                        // adapter is built only on the first successful page.
                                        items.addAll(itemList);
                                        if (adapter == null)
                                            adapter = new TimelineAdapter(items, this, this, this, userManager);
                                        if (!keepAdapter)
                                            recyclerView.setAdapter(adapter);

                                        if (adapter != null)
                                            adapter.notifyDataSetChanged();
                                        // Restores the last tapped place only on paging fetches.
                                        if (!header && scrollPosition > 0)
                                            recyclerView.scrollToPosition(scrollPosition + 2);
                                    } else {
                                        swipeRefresh.setRefreshing(false);
                                        if (adapter != null)
                                            adapter.notifyDataSetChanged();
                                    }
                                    // Cleared after the list update, letting scroll paging and
                                    // refresh run again.
                                    loading = false;
                                }, throwable -> {
                                    Timber.e(throwable, "Failed to fetch timelinedetail on subscribe");
                                    // Undoes the increment made before this fetch, so the next
                                    // scroll trigger asks for the same page again.
                                    page--;
                                    loading = false;
                                    swipeRefresh.setRefreshing(false);
                                }));
    }

    @Override
    public void onGalleryClick(ArrayList gallery, int position) {
        // The tapped position only feeds scrollPosition; the gallery always opens at index 0.
        scrollPosition = position + 1;
        // Every gallery tap counts toward the ad counter; when an ad may show, the gallery opens
        // from the callback given to showAd, otherwise straight away.
        Publicity.incrementCounter();
        if (Publicity.canShowAd(getContext(), userManager)) {
            Publicity.showAd(getContext(), userManager, createAdCallback(
                    () -> startActivity(FullscreenGalleryActivity.createIntent(getContext(), gallery, 0, ""))
            ));
        } else {
            startActivity(FullscreenGalleryActivity.createIntent(getContext(), gallery, 0, ""));
        }
    }

}

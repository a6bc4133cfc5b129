package com.taboola.android;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taboola.android.demand_view.TBLDemandViewManager;
import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.global_components.configuration.TBLConfigManager;
import com.taboola.android.global_components.configuration.TBLPropertyResolver;
import com.taboola.android.global_components.monitor.TBLMonitorHelper;
import com.taboola.android.global_components.network.TBLNetworkManager;
import com.taboola.android.global_components.session.TBLSessionHolder;
import com.taboola.android.listeners.TBLClassicListener;
import com.taboola.android.listeners.TBLStoriesListener;
import com.taboola.android.stories.TBLStoriesUnit;
import com.taboola.android.utils.TBLExtraProperty;
import com.taboola.android.utils.TBLLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A Classic Page is one Container of Units that will be operated together under one group.
 * One Page can contain multiple Belows, Thumbnails, Text Links, ect.
 * For each Classic Unit which will be placed on this page, use {@link #addUnitToPage} method to setup configure to the unit and prepare it for in the page context.
 * Then, calling {@link TBLClassicPage#fetchAllUnitsContent()} will make all created Units fetch their content.
 */
public abstract class TBLClassicPageBase extends TBLPage {
    /**
     * Logs under TBLClassicPage's simple name.
     */
    private static final String TAG = TBLClassicPage.class.getSimpleName();

    @Nullable
    private TBLDemandViewManager mTBLDemandViewManager;

    private TBLClassicFetchManager mTBLClassicFetchManager;
    private TBLPublisherInfo mTBLPublisherInfo;

    // Page-level settings applied to each unit added to this page
    private Boolean mProgressBarEnabled = null;
    private Integer mProgressColor = null;
    private Float mProgressBarDuration = null;
    private String mOptionalWidgetStyle;
    private String mMediatedVia;
    private Boolean mAutoResizeHeight = null;
    private String mUserId;
    /**
     * Defaults mix and auto are pushed to every unit unless replaced with an empty string, which
     * setupUnit skips.
     */
    private String mTargetType = "mix";
    private String mPageId = "auto";
    private String mPageUrl;
    private String mPageType;
    private String mPublisher;
    private String mTag;
    private HashMap<String, String> mUnrecognizedExtraProperties;
    private boolean mShouldKeepViewId = true;
    private boolean mRequireDistinctViewIdsOnUnits = false;
    private final ClassicPageCommonFunctionality mClassicPageCommonFunctionality;
    private TBLSessionHolder mTBLSessionHolder;
    private TBLARAHandler mTBLARAHandler;
    private TBLABTestAllocator mTBLABTestAllocator;

    /**
     * Units built by this page share the fetch manager created here and the session holder, ARA
     * handler and AB-test allocator passed in.
     */
    public TBLClassicPageBase(TBLNetworkManager tblNetworkManager,
                                  TBLConfigManager tblConfigManager,
                                  TBLPublisherInfo tblPublisherInfo,
                                  TBLAdvertisingIdInfo tblAdvertisingIdInfo,
                                  TBLMonitorHelper tblMonitorHelper,
                                  TBLSessionHolder mTBLSessionHolder,
                                  @Nullable TBLDemandViewManager tblDemandViewManager,
                                  TBLARAHandler taboolaARAMeasurement,
                                  TBLABTestAllocator tblABTestAllocator) {
        super(tblNetworkManager, tblConfigManager, tblAdvertisingIdInfo, tblMonitorHelper);
        mTBLPublisherInfo = tblPublisherInfo;
        mUnrecognizedExtraProperties = new HashMap<>();
        // A configured KEEP_VIEW_ID value overrides the default of true.
        mShouldKeepViewId = this.mTBLConfigManager.getBooleanProperty(TBLPropertyResolver.resolve(TBLExtraProperty.KEEP_VIEW_ID), mShouldKeepViewId);
        mTBLClassicFetchManager = new TBLClassicFetchManager(tblConfigManager, this.mTBLNetworkManager);
        this.mTBLSessionHolder = mTBLSessionHolder;
        mClassicPageCommonFunctionality = new ClassicPageCommonFunctionality();
        mTBLARAHandler = taboolaARAMeasurement;
        mTBLABTestAllocator = tblABTestAllocator;
    }


    /**
     * Adds a StoriesUnit to the TBLClassicPage.
     * This method creates a new Classic Unit and adds it to the specified placement and mode (In {@link #addUnitToPage}).
     * It then sets up the provided StoriesUnit with the created unit.
     *
     * @param context The Android application context
     * @param storiesUnit The Stories unit to set up
     * @param placement The placement ID for the unit
     * @param mode The mode configured for the unit
     * @param stroiesListener The Stories listener that will handle events for this unit
     */
    public void addStoriesUnitToPage(Context context, TBLStoriesUnit storiesUnit, String placement, String mode, TBLStoriesListener stroiesListener) {
        // Only a null stories unit aborts; a null listener is logged and the unit is still built.
        if (storiesUnit == null) {
            TBLLogger.error(TAG, "Error adding Stories Unit to Page, internal ClassicUnit is null.");
            return;
        }

        if (stroiesListener == null) {
            TBLLogger.error(TAG, "Notice, tblStoriesListener is null..");
        }

        TBLClassicUnit internalStoriesUnit = new TBLClassicUnit(context,
                mTBLClassicFetchManager,
                stroiesListener,
                mTBLNetworkManager,
                mTBLConfigManager,
                mTBLPublisherInfo,
                mTBLAdvertisingIdInfo,
                mTBLMonitorHelper,
                mTBLSessionHolder,
                null,
                mTBLARAHandler,
                mTBLABTestAllocator,
                false
        );
        // The keepDependencies extra is set before addUnitToPage, which then applies the
        // page-level extras as well.
        internalStoriesUnit.setUnitExtraProperties(new HashMap<>(){{
            put("keepDependencies", "true");
        }});

        // Stories units always use placement type 3.
        addUnitToPage(internalStoriesUnit, placement, mode, 3, stroiesListener);

        // Handed over only after page setup, so the stories unit receives a fully configured
        // classic unit.
        storiesUnit.setupClassicUnit(internalStoriesUnit);
    }

    /**
     * Go one by one through internal mCreatedUnits array and indicate each one of those Units to fetch their content.
     */
    public void fetchAllUnitsContent() {
        // When view ids are not kept, a new page view id is assigned before units fetch.
        if (!mShouldKeepViewId) {
            assignNewViewId();
        }
        // Units are held by soft references, so collected units are skipped and this list does not
        // keep them alive.
        for (SoftReference<TBLUnit> existingUnitRef : mCreatedWidgets) {
            if (existingUnitRef != null) {
                TBLUnit existingUnit = existingUnitRef.get();
                if (existingUnit != null) {
                    mClassicPageCommonFunctionality.fetchUnitContent(existingUnit);
                }
            }
        }
    }

    // return the fetch manager
    public TBLClassicFetchManager getFetchQueue() {
        return mTBLClassicFetchManager;
    }

    public String getPageViewId() {
        return mPageViewId;
    }

    /**
     * Returns the live map, not a copy; changes reach units added afterwards.
     */
    public HashMap<String, String> getUnrecognizedExtraProperties() {
        return mUnrecognizedExtraProperties;
    }

    /**
     * Call {@link TBLClassicUnit#reset()} on each of the created units
     */
    public void resetPage() {
        for (SoftReference<TBLUnit> createdWidgetRef : mCreatedWidgets) {
            if (createdWidgetRef != null) {
                TBLUnit unit = createdWidgetRef.get();
                if (unit != null) {
                    mClassicPageCommonFunctionality.resetUnit(unit);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This specific call will also set the settings for {@link #mUnrecognizedExtraProperties} on Classic Unit
     */
    @Override
    public TBLClassicPageBase setPageExtraProperties(HashMap<String, String> extraProperties) {
        TBLLogger.debug("TaboolaSDK",
                "API:" + TBLClassicPage.class.getSimpleName() + "setPageExtraProperties() - extraProperties = " + extraProperties);
        // Null or empty input changes nothing and still returns this page.
        if (extraProperties != null && !extraProperties.isEmpty()) {
            for (String key : extraProperties.keySet()) {
                // Assume that all values sent are stored as Strings, regardless of what type they represent, since HashMap is based over <String,String>
                String value = extraProperties.get(key);
                TBLExtraProperty tblExtraProperty = TBLExtraProperty.fromKey(key);
                switch (tblExtraProperty) {
                    case KEEP_VIEW_ID:
                        // A value already in config takes precedence; the passed value is only the
                        // fallback. The result is written back, so later calls keep it.
                        mShouldKeepViewId = mTBLConfigManager.getBooleanProperty(key, Boolean.parseBoolean(value));
                        mTBLConfigManager.setBooleanProperty(key, mShouldKeepViewId);
                        break;
                    case SET_FETCH_POLICY:
                        String fetchPolicy = null;
                        // Only "0" and "1" are mapped through FetchPolicy; any other value goes to
                        // the config lookup with itself as fallback.
                        if (value.equals("0") ||
                                value.equals("1")) {
                            fetchPolicy = FetchPolicy.fromValue(Integer.parseInt(value));
                        }
                        // fall back to the configured fetch policy
                        if (fetchPolicy == null) {
                            fetchPolicy = mTBLConfigManager.getStringProperty(key, value);
                        }
                        // Stored in config and applied to the page's fetch manager at once.
                        mTBLConfigManager.setStringProperty(key, fetchPolicy);
                        mTBLClassicFetchManager.setFetchPolicy(fetchPolicy);
                        break;
                    default:
                        // Keep the unrecognized key-value set in a HashMap that will be used in each Unit in its own context.
                        mUnrecognizedExtraProperties.put(key, value);
                        break;
                }
            }
        }
        return this;
    }


    /**
     * Adds a TBLClassicUnit to the page with its configuration
     *
     * @param tblClassicUnit  The Classic Unit we want to add to the Page
     * @param placement       The placement name configured on Backstage
     * @param mode            The mode name configured on Backstage
     * @param placementType   The placement type
     */
    public void addUnitToPage(TBLClassicUnit tblClassicUnit,
                              String placement,
                              String mode,
                              int placementType,
                              TBLClassicListener tblClassicListener) {
        TBLLogger.debug("TaboolaSDK", "API:" + TBLClassicPage.class.getSimpleName() +
                "addUnitToPage() - placement: " + placement + " mode: " + mode + " placementType: " + placementType);
        // A null listener leaves whatever listener the unit already has.
        if (tblClassicListener == null) {
            TBLLogger.error(TAG, "Notice, tblClassicListener is null..");
        } else {
            tblClassicUnit.setTBLClassicListener(tblClassicListener);
        }

        // Apply the page-level settings to the unit
        setupUnit(tblClassicUnit, placementType, mPageUrl, mPageType, placement, mode);
        // Registered only after setup, so fetch, reset and refresh passes see configured units.
        mCreatedWidgets.add(new SoftReference<>(tblClassicUnit));
    }

    /**
     * Create a Classic Unit in this Page context
     *
     * @param context         The unit's {@link Context}
     * @param placement       Provide Placement Name that is being tracked on Backstage
     * @param mode            Provide Mode that is being tracked on Backstage
     * @param flowNumber      The placement type of the unit
     * @param tblClassicListener an instance of a {@link TBLClassicListener}, or <code>null</code> if handling ad events is not needed
     */
    public TBLClassicUnit build(Context context,
                                String placement,
                                String mode,
                                int flowNumber,
                                TBLClassicListener tblClassicListener) {
        TBLLogger.debug("TaboolaSDK", "API:" + TBLClassicPage.class.getSimpleName() +
                "build() - placement: " + placement + " mode: " + mode + " placementType: " + flowNumber);
        // Created with this page's shared components, then configured and registered by
        // addUnitToPage.
        TBLClassicUnit tblClassicUnit = new TBLClassicUnit(context,
                mTBLClassicFetchManager,
                tblClassicListener,
                mTBLNetworkManager,
                mTBLConfigManager,
                mTBLPublisherInfo,
                mTBLAdvertisingIdInfo,
                mTBLMonitorHelper,
                mTBLSessionHolder,
                null,
                mTBLARAHandler,
                mTBLABTestAllocator,
                false
        );

        addUnitToPage(tblClassicUnit, placement, mode, flowNumber, tblClassicListener);

        return tblClassicUnit;
    }

    /**
     * Creates a Taboola Classic Compose-based Unit for integrating with sponsored/ad content in the app's UI.
     *
     * @param context          The app or activity context used to create the view. Must not be null.
     * @param placement        The logical placement identifier as defined by your configuration on Backstage, used to group related units. Must not be null.
     * @param mode             The display mode for the placement, such as “mix-feed”, “videos”, etc. Must not be null.
     * @param flowNumber       The placement type of the unit
     * @param tblClassicListener An optional listener to receive events from the Unit. Can be null.
     * @return A configured {@link TBLClassicComposeUnit} instance.
     */
    public TBLClassicComposeUnit buildComposeUnit(@NonNull Context context,
                                                  @NonNull String placement,
                                                  @NonNull String mode,
                                                  int flowNumber,
                                                  @Nullable TBLClassicListener tblClassicListener) {
        TBLLogger.debug("TaboolaSDK", "API:" + TBLClassicPage.class.getSimpleName() +
                "buildComposeUnit() - placement: " + placement + " mode: " + mode + " placementType: " + flowNumber);

        // TBLClassicComposeUnit is a TBLClassicUnit, so it goes through the same page setup.
        TBLClassicComposeUnit unit = new TBLClassicComposeUnit(context,
                mTBLClassicFetchManager,
                tblClassicListener,
                mTBLNetworkManager,
                mTBLConfigManager,
                mTBLPublisherInfo,
                mTBLAdvertisingIdInfo,
                mTBLMonitorHelper,
                mTBLSessionHolder,
                null,
                mTBLARAHandler,
                mTBLABTestAllocator);
        addUnitToPage(unit, placement, mode, flowNumber, tblClassicListener);
        return unit;
    }

    /**
     * Create a Stories Unit in this Page context
     *
     * @param context         The unit's {@link Context}
     * @param placement       Placement name that is being tracked on Backstage
     * @param mode            Mode name that is being tracked on Backstage
     * @param storiesListener an instance of a {@link TBLStoriesListener}
     */
    public TBLStoriesUnit buildStoriesUnit(Context context,
                                           String placement,
                                           String mode,
                                           TBLStoriesListener storiesListener) {

        // The listener is passed to both the stories unit and its internal classic unit.
        TBLStoriesUnit stories = new TBLStoriesUnit(context, storiesListener);
        addStoriesUnitToPage(context, stories, placement, mode, storiesListener);
        return stories;
    }

    public void setTaboolaClassicFetchManagerMock(TBLClassicFetchManager taboolaClassicFetchManager) {
        // Only units built afterwards get the replacement from this page; setupUnit sets it on a
        // unit only when the unit has none.
        mTBLClassicFetchManager = taboolaClassicFetchManager;
    }

    @Override
    @Deprecated
    public void refreshPage() {
        TBLLogger.debug("TaboolaSDK", "API:" + TBLClassicPage.class.getSimpleName() + "refreshPage()");

        // When view ids are not kept, a new page view id is assigned first and then pushed to
        // every unit before it refreshes.
        if (!mShouldKeepViewId) {
            assignNewViewId();
        }

        for (SoftReference<TBLUnit> createdUnitRef : mCreatedWidgets) {
            if (createdUnitRef != null) {
                TBLUnit unit = createdUnitRef.get();
                if (unit != null) {
                    mClassicPageCommonFunctionality.refreshUnit(unit, mRequireDistinctViewIdsOnUnits, mPageViewId);
                }
            }
        }
    }

    /**
     * Add distinct CPV id for each Classic Unit configuring on existing page as long as {@code requireDistinctViewIdsOnUnits} = {@code true}
     * Default value is {@code false}
     */
    public void requireDistinctViewIdsOnUnits(boolean requireDistinctViewIdsOnUnits) {
        // Read by setupUnit and refreshPage, so it affects units added or refreshed after the
        // call.
        mRequireDistinctViewIdsOnUnits = requireDistinctViewIdsOnUnits;
    }

    //region Setters
    public TBLClassicPageBase setAutoResizeHeight(boolean autoResizeHeight) {
        // Page settings are copied into a unit only in setupUnit, when it is added, so these
        // setters affect only units added afterwards.
        mAutoResizeHeight = autoResizeHeight;
        return this;
    }

    public TBLClassicPageBase setMediatedVia(String mediatedVia) {
        mMediatedVia = mediatedVia;
        return this;
    }

    public TBLClassicPageBase setOptionalWidgetStyle(String optionalWidgetStyle) {
        mOptionalWidgetStyle = optionalWidgetStyle;
        return this;
    }

    public TBLClassicPageBase setPageId(String pageId) {
        mPageId = pageId;
        return this;
    }

    public TBLClassicPageBase setPageType(String pageType) {
        mPageType = pageType;
        return this;
    }

    public TBLClassicPageBase setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        return this;
    }

    /**
     * Set a color for the progress bar which will be used globally on all units added to this page
     * On each unit, you can override the progress bar color by calling {@link TBLClassicUnit#setProgressBarColor(int)}
     */
    public TBLClassicPageBase setProgressBarColor(@ColorInt int color) {
        mProgressColor = color;
        return this;
    }

    /**
     * Set the progress bar duration which will be used by all units added to this page
     * On each unit, you can override the progress bar duration by calling {@link TBLClassicUnit#setProgressBarDuration(float)}
     */
    public TBLClassicPageBase setProgressBarDuration(float progressBarDuration) {
        mProgressBarDuration = progressBarDuration;
        return this;
    }

    public TBLClassicPageBase setProgressBarEnabled(boolean mIsProgressbarEnabled) {
        this.mProgressBarEnabled = mIsProgressbarEnabled;
        return this;
    }

    public TBLClassicPageBase setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    public void setSerialFetchTimeout(long serialFetchTimeoutInMs) {
        // Not stored on the page; forwarded to the current fetch manager at once.
        mTBLClassicFetchManager.setSerialFetchTimeout(serialFetchTimeoutInMs);
    }

    public TBLClassicPageBase setTag(String tag) {
        mTag = tag;
        return this;
    }

    public TBLClassicPageBase setTargetType(String targetType) {
        mTargetType = targetType;
        return this;
    }

    public TBLClassicPageBase setUserId(String userId) {
        mUserId = userId;
        return this;
    }
    //endregion

    /**
     * Adjust settings to the unit, as indicated from the Page context/configuration
     *
     * @param tblClassicUnit     The unit which we set it with new values
     * @param placementType The placement type
     * @param pageUrl       url of the app/webView that is being used
     * @param pageType      the type of the app that is being used (e.g. article, video, mainPage)
     * @param placement     Provide Placement Name that is being tracked on Backstage
     * @param mode          Provide Mode that is being tracked on Backstage
     */
    public final void setupUnit(TBLClassicUnit tblClassicUnit,
                     int placementType,
                     String pageUrl,
                     String pageType,
                     String placement,
                     String mode) {
        // A unit's own fetch manager is kept; the page's is set only when missing.
        if (tblClassicUnit.getTBLClassicFetchManager() == null) {
            tblClassicUnit.setClassicFetchManager(mTBLClassicFetchManager);
        }

        tblClassicUnit.setPlacementType(placementType);
        // Page URL and type are set even when null, unlike the optional settings below.
        tblClassicUnit.setPageUrl(pageUrl);
        tblClassicUnit.setPageType(pageType);
        tblClassicUnit.setPlacement(placement);
        tblClassicUnit.setMode(mode);
        tblClassicUnit.setAddedToPage();

        // Each optional setting is applied only when set on the page (null or empty is skipped),
        // so the unit keeps its own value otherwise.
        if (mProgressColor != null) {
            tblClassicUnit.setProgressBarColor(mProgressColor);
        }

        if (mProgressBarDuration != null) {
            tblClassicUnit.setProgressBarDuration(mProgressBarDuration);
        }

        if (mProgressBarEnabled != null) {
            tblClassicUnit.setProgressBarEnabled(mProgressBarEnabled);
        }

        if (!TextUtils.isEmpty(mOptionalWidgetStyle)) {
            tblClassicUnit.setOptionalWidgetStyle(mOptionalWidgetStyle);
        }

        if (!TextUtils.isEmpty(mMediatedVia)) {
            tblClassicUnit.setMediatedVia(mMediatedVia);
        }

        if (!TextUtils.isEmpty(mUserId)) {
            tblClassicUnit.setUserId(mUserId);
        }

        if (!TextUtils.isEmpty(mTargetType)) {
            tblClassicUnit.setTargetType(mTargetType);
        }

        if (!TextUtils.isEmpty(mPageId)) {
            tblClassicUnit.setPageId(mPageId);
        }

        if (mUnrecognizedExtraProperties != null) {
            tblClassicUnit.setUnitExtraProperties(mUnrecognizedExtraProperties);
        }

        if (!TextUtils.isEmpty(mPublisher)) {
            tblClassicUnit.setPublisherName(mPublisher);
        }

        if (!TextUtils.isEmpty(mTag)) {
            tblClassicUnit.setTag(mTag);
        }

        // Applied unconditionally; a null mAutoResizeHeight means the page never set it.
        tblClassicUnit.setAutoResizeHeight(mAutoResizeHeight);
        tblClassicUnit.setShouldKeepViewId(mShouldKeepViewId);
        // Runs after setShouldKeepViewId, and uses the page view id current at add time.
        mClassicPageCommonFunctionality.applyViewId(tblClassicUnit, mRequireDistinctViewIdsOnUnits, mPageViewId);
        // Runs last, after all page settings are on the unit.
        tblClassicUnit.adjustUnitToType(placementType, false);
    }

}

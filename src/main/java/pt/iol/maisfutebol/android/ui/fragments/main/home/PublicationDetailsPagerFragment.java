/*
 * Shows a swipeable pager of publication detail pages and fades the toolbar background, status-bar
 * backdrop, toolbar shadow and icon tint as the reader scrolls a page or swipes between pages.
 * newInstance packs the list and start index into the arguments, onReadArguments reads them back,
 * and setUpListeners builds the adapter and wires the pager, or leaves via goBack when there is no
 * page to show. The start page and every later selected page log a screen view and an analytics
 * event, and selected pages are marked read. Alpha values come from FadeToolbarMathHelper, created
 * in onAttach, fed with each page's scroll offset from the adapter; during a swipe the values of
 * the two neighbouring pages are blended.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.activities.interfaces.OnVerticalScrollChangeListener;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.PublicationsDetailsViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.FadeToolbarMathHelper;
import pt.iol.maisfutebol.android.utils.ColorUtils;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.IntentUtils;

public class PublicationDetailsPagerFragment extends BaseToolbarFragment implements OnVerticalScrollChangeListener {

    public static final String EXTRA_PUBLICATIONS_LIST = "extra_publications_list";
    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    /**
     * Replaced in onReadArguments by the list from the arguments, which is null if the key is
     * absent; setUpViewPager checks for both null and empty.
     */
    public List<PublicationDTO> publications = new ArrayList<>();
    /**
     * Index into publications of the page shown first; it defaults to 0 when the argument is
     * missing.
     */
    public int currentPosition = 0;

    public ImageView toolbarBackground;
    public ImageView statusBarBackground;
    public ImageView toolbarShadow;

    public ViewPager viewPager;

    /**
     * Built in onAttach, so it exists before any view or scroll callback asks it for an alpha.
     */
    public FadeToolbarMathHelper fadeToolbarMathHelper;
    /**
     * Created only once and reused if the view is built again, because setUpViewPager checks for
     * null first.
     */
    public PublicationsDetailsViewPagerAdapter pagerAdapter;

    /**
     * Icon of the first menu item, captured in onCreateOptionsMenu; it stays null until the menu
     * exists, so every tint call checks it.
     */
    public Drawable shareIcon;
    /**
     * Resolved colour values cached by getWhiteColor and getBlueColor, where 0 means not loaded
     * yet.
     */
    public int blueColor, whiteColor;

    /**
     * Copies the list and, only at currentPosition, swaps a HighlightDTO for its article when it
     * has one. For example, [A, H, C] with position 1, where H's article is X, becomes [A, X, C].
     * A null list gives an empty list, which later makes setUpViewPager call goBack.
     */
    public static PublicationDetailsPagerFragment newInstance(List<? extends PublicationDTO> publications, int currentPosition) {

        ArrayList<PublicationDTO> listPublications = new ArrayList<>();
        if (publications != null) {
            for (int i = 0; i < publications.size(); i++) {
                PublicationDTO publication = publications.get(i);
                // Highlights at other positions are kept as they are; only the page opened first
                // is unwrapped.
                if (i == currentPosition && publication instanceof HighlightDTO) {
                    HighlightDTO h = (HighlightDTO) publication;
                    // Use the highlight's article when it has one.
                    if (h.getArtigo() != null) {
                        listPublications.add(h.getArtigo());
                    } else {
                        listPublications.add(publication);
                    }
                } else {
                    listPublications.add(publication);
                }
            }
        }
        Bundle b = new Bundle();
        b.putParcelableArrayList(EXTRA_PUBLICATIONS_LIST, listPublications);
        b.putInt(EXTRA_CURRENT_POSITION, currentPosition);
        PublicationDetailsPagerFragment f = new PublicationDetailsPagerFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Builds a one-page pager from a bare path, starting at index 0.
     */
    public static PublicationDetailsPagerFragment newInstance(String path) {
        return newInstance(Collections.singletonList(new PublicationDTO(path)), 0);
    }

    public final void shareArticle(PublicationDTO publicationDTO) {

        // Does nothing for a null publication or one with an empty absolute path, and also when
        // the fragment is not added, since getContext would then have no host.
        if (publicationDTO == null || TextUtils.isEmpty(publicationDTO.getCaminhoAbsoluto())) return;
        if (!isAdded()) return;

        IntentUtils.sharePublication(getContext(), publicationDTO, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper needs a Context, so it cannot be built before attachment.
        fadeToolbarMathHelper = new FadeToolbarMathHelper(context);
    }

    /**
     * onCreateView layout resource
     *
     * @return layout resource Id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publication_details_pager;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // Casts the host to AppCompatActivity; the title is blanked so only the up arrow shows
        // over the fading toolbar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
    }

    /**
     * Reads the publications list and the current position.
     *
     * @param arguments arguments from bundle
     */
    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        publications = arguments.getParcelableArrayList(EXTRA_PUBLICATIONS_LIST);
        currentPosition = arguments.getInt(EXTRA_CURRENT_POSITION, 0);
    }

    /**
     * Binds the views of the inflated layout.
     */
    @Override
    public void onInitViews(View root, Bundle savedInstanceState) {
        super.onInitViews(root, savedInstanceState);
        statusBarBackground = root.findViewById(R.id.fragment_publication_details_statusbar_background);
        // Sizes the status-bar backdrop to the status bar height so it covers the area behind it
        // in edge-to-edge layout.
        EdgeToEdgeUtils.applyStatusBarHeight(statusBarBackground);
        toolbarBackground = root.findViewById(R.id.fragment_publication_details_toolbar_background);
        toolbarShadow = root.findViewById(R.id.fragment_publication_details_toolbar_shadow);
        viewPager = root.findViewById(R.id.fragment_publication_details_viewpager);
    }

    /**
     * Enables the options menu and sets up the ViewPager.
     */
    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so there would be no share item or up handling.
        setHasOptionsMenu(true);
        setUpViewPager();
    }

    /**
     * Set Up the ViewPager with page margin, divider color, adapter and page change listener.
     */
    private void setUpViewPager() {

        // Converts the margin from dp to pixels and truncates; at a density of 3.0, 25.666666667
        // dp gives 77 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.666666667f, viewPager.getContext().getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setPageMarginDrawable(R.color.viewpager_articles_divider_color);

        if (pagerAdapter == null) {
            pagerAdapter = new PublicationsDetailsViewPagerAdapter(getChildFragmentManager(), publications, this);
        }
        // The pager is set up only when currentPosition points inside a non-empty list; a null,
        // empty or too short list closes the screen instead.
        if (publications != null && !publications.isEmpty() && currentPosition < publications.size()) {
            // The start page is logged here because the page change listener is added only after
            // setCurrentItem, so it does not report that first selection.
            trackScreen(publications.get(currentPosition).getTitulo() + " | Maisfutebol");
            MFApp.getFirebaseAnalyticsManager()
                    .logEvent(new FirebaseAnalyticsEvent(
                            FirebaseAnalyticsEvent.formatUrl(publications.get(currentPosition).getCaminhoAbsoluto()),
                            publications.get(currentPosition).getTitulo(),
                            FirebaseAnalyticsEvent.ContentType.ARTICLE.getLabel()));
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    float toolbarCurrentAlpha = toolbarAlphaAt(position);
                    float toolbarNextAlpha = toolbarAlphaAt(position + 1);
                    float toolbarFade = lerp(positionOffset, toolbarCurrentAlpha, toolbarNextAlpha);
                    toolbarBackground.setAlpha(toolbarFade);

                    // The status-bar backdrop follows the title curve rather than the toolbar
                    // curve.
                    float statusbarCurrentAlpha = titleAlphaAt(position);
                    float statusbarNextAlpha = titleAlphaAt(position + 1);
                    float statusbarFade = lerp(positionOffset, statusbarCurrentAlpha, statusbarNextAlpha);
                    statusBarBackground.setAlpha(statusbarFade);

                    float iconsCurrentAlpha = iconAlphaAt(position);
                    float iconsNextAlpha = iconAlphaAt(position + 1);
                    float iconsFade = lerp(positionOffset, iconsCurrentAlpha, iconsNextAlpha);

                    // The shadow follows the icon curve.
                    toolbarShadow.setAlpha(iconsFade);

                    Drawable homeDrawable = getToolbar().getNavigationIcon();
                    // Tints from white at toolbar alpha 0 to blue at alpha 1, multiplied with the
                    // icon's own pixels; the share icon gets the same colour so the two stay
                    // matched.
                    homeDrawable.setColorFilter(ColorUtils.interpolateColor(getWhiteColor(), getBlueColor(), toolbarFade), PorterDuff.Mode.MULTIPLY);
                    if (shareIcon != null) {
                        shareIcon.setColorFilter(ColorUtils.interpolateColor(getWhiteColor(), getBlueColor(), toolbarFade), PorterDuff.Mode.MULTIPLY);
                    }
                }

                @Override
                public void onPageSelected(int i) {

                    // Runs for each newly selected page: screen tracking, an analytics event with
                    // the formatted absolute path and title, then the read mark.
                    trackScreen(publications.get(i).getTitulo() + " | Maisfutebol");

                    MFApp.getFirebaseAnalyticsManager()
                            .logEvent(new FirebaseAnalyticsEvent(
                                    FirebaseAnalyticsEvent.formatUrl(publications.get(i).getCaminhoAbsoluto()),
                                    publications.get(i).getTitulo(),
                                    FirebaseAnalyticsEvent.ContentType.ARTICLE.getLabel()));

                    // Mark current page as consumed
                    MFSharedPreferencesManager.INSTANCE.markPublicationRead(publications.get(i));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            goBack();
        }
    }

    /**
     * Inflates the article details menu and keeps the share icon for tinting.
     *
     * @param menu     The options menu in which you place your items.
     * @param inflater for inflate menu item layout.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_article_details, menu);
        // Assumes the share item is the first item in menu_article_details; its icon is kept so
        // scroll callbacks can tint it.
        shareIcon = menu.getItem(0).getIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This hook is called whenever an menu item in my menu is selected. see super
     * documentation for more details.
     *
     * @param menuItem The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume this click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.share:
                // Shares whatever the adapter holds at the pager's current index.
                shareArticle(pagerAdapter.getPublication(viewPager.getCurrentItem()));
                return true;
        }
        // Items other than up and share go to the default handling.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Update toolbar, status bar and icon alpha for the given vertical scroll offset.
     *
     * @param verticalOffset the vertical scrolled offset.
     */
    @Override
    public void onVerticalScrollChanged(int verticalOffset) {
        // Uses the same three curves as the swipe path, but for the single visible page, so no
        // blending is needed.
        float toolbarAlpha = fadeToolbarMathHelper.getToolbarAlpha(verticalOffset);
        toolbarBackground.setAlpha(toolbarAlpha);
        statusBarBackground.setAlpha(fadeToolbarMathHelper.getTitleAlpha(verticalOffset));
        toolbarShadow.setAlpha(fadeToolbarMathHelper.getIconAlpha(verticalOffset));

        Drawable drawable = getToolbar().getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(ColorUtils.interpolateColor(getWhiteColor(), getBlueColor(), toolbarAlpha), PorterDuff.Mode.MULTIPLY);
        }

        if (shareIcon != null) {
            shareIcon.setColorFilter(ColorUtils.interpolateColor(getWhiteColor(), getBlueColor(), toolbarAlpha), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Turns off light status bars on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Clears the light status bar appearance each time the screen resumes, so it holds
            // even if another screen set it while this one was hidden.
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), false);
        }
    }

    /**
     * Linear interpolation with no clamping: 0 gives min and 1 gives max; for example lerp(0.5,
     * 0.2, 1.0) returns 0.6.
     */
    public final float lerp(float percentage, float min, float max) {
        return min + ((max - min) * percentage);
    }

    /**
     * Each of the three AlphaAt methods reads the page's stored vertical offset from the adapter
     * and maps it through one helper curve: toolbar, title or icon.
     */
    public final float toolbarAlphaAt(int position) {
        return fadeToolbarMathHelper.getToolbarAlpha(pagerAdapter.getFragmentScrollY(position));
    }

    public final float titleAlphaAt(int position) {
        return fadeToolbarMathHelper.getTitleAlpha(pagerAdapter.getFragmentScrollY(position));
    }

    public final float iconAlphaAt(int position) {
        return fadeToolbarMathHelper.getIconAlpha(pagerAdapter.getFragmentScrollY(position));
    }

    /**
     * Loaded lazily from resources; a colour whose value is 0 would be read again on every call.
     */
    public final int getWhiteColor() {
        if (whiteColor == 0) {
            whiteColor = getResources().getColor(R.color.white);
        }

        return whiteColor;
    }

    public final int getBlueColor() {
        if (blueColor == 0) {
            blueColor = getResources().getColor(R.color.mf_blue);
        }

        return blueColor;
    }
}

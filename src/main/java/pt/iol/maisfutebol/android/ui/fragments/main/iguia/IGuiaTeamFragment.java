/*
 * Shows one team's corner of the guide: a list of teams taken from the fragment arguments, two
 * team tabs that swap a child fragment between a calendar and a squad view, and a banner slot
 * above them. onReadArguments picks activeTeam and onInitViews binds the views; setUpListeners
 * uses both, so it must run after them. The chosen team and tab are shared with other screens
 * through preferences: "iGuiaActiveTeam" holds the team id the squad fragment reads, and
 * "iGuiaShowSquad" remembers the tab. Every tab switch or team click stores the preference, sets
 * the title, replaces the child, resets the ad area and requests a banner for "calendario" or
 * "plantel".
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaTeamsListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.IGuiaTabView;
import pt.iol.maisfutebol.android.ui.views.IGuiaTeamTabView;

public class IGuiaTeamFragment extends BaseToolbarFragment
        implements IGuiaTabView.OnTabClickListener,
                IGuiaTeamTabView.OnTeamTabClickListener,
                IGuiaTeamsListRecyclerViewAdapter.OnClickListener {

    /**
     * Replaced in onReadArguments with the list from the arguments, or an empty list when the key
     * is missing.
     */
    public List<StandingsElemDTO> teams = new ArrayList<>();
    /**
     * Chosen in onReadArguments, replaced on each team click, and handed to the squad child
     * fragment.
     */
    public StandingsElemDTO activeTeam;
    /**
     * Declared as a plain adapter but cast to IGuiaTeamsListRecyclerViewAdapter in onTeamClick, so
     * setupTeamsList must have run before any team click.
     */
    public RecyclerView.Adapter adapter;

    public RecyclerView teamsList;
    public IGuiaTabView tabView;
    public IGuiaTeamTabView teamTabView;
    public TextView titleView;
    /**
     * Holds the most recently loaded banner; onAdLoaded swaps it and destroys the old one, and
     * onDestroyView destroys it.
     */
    public BannerAd bannerAd;
    public FrameLayout adContainer;
    public FrameLayout adPlaceholder;
    /**
     * True from onCreate until the end of setUpListeners, so only the tab selection made during
     * first setup passes true to teamTabView.selectTab.
     */
    public boolean initialLoad = true;
    /**
     * The container's own layout params, kept so a successful load can restore them after a failed
     * load has shrunk the container to 0 by 0.
     */
    private ViewGroup.LayoutParams adContainerParams;

    /**
     * A null list becomes empty and is copied into an ArrayList because putParcelableArrayList
     * only takes that type; activeTeam may be null.
     */
    public static IGuiaTeamFragment newInstance(StandingsElemDTO activeTeam, List<StandingsElemDTO> teams) {

        if (teams == null) {
            teams = new ArrayList<>();
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_iguia_teams", new ArrayList<>(teams));
        args.putParcelable("extra_iguia_team", activeTeam);

        IGuiaTeamFragment fragment = new IGuiaTeamFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initialLoad = true;
    }

    @Override
    public void onDestroyView() {
        // The field is nulled after destroy so a later onAdLoaded sees no previous ad and does not
        // destroy this one a second time.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onReadArguments(Bundle args) {

        super.onReadArguments(args);

        teams = args.getParcelableArrayList("extra_iguia_teams");
        StandingsElemDTO oldTeam = args.getParcelable("extra_iguia_team");

        if (teams == null) {
            teams = new ArrayList<>();
        }

        // Matches the stored team by equipa id and stops at the first hit; entries with a null
        // team or equipa are skipped. Example: stored id 7 and list ids 3, 7, 9 select the second
        // entry.
        for (StandingsElemDTO team : teams) {
            if (team != null && team.getEquipa() != null) {
                if (oldTeam != null && oldTeam.getEquipa() != null
                        && oldTeam.getEquipa().getId() == team.getEquipa().getId()) {
                    activeTeam = team;
                    break;
                }
            }
        }

        // With no match the first team is used; with an empty list activeTeam stays null and
        // nothing is written below.
        if (activeTeam == null && !teams.isEmpty()) {
            activeTeam = teams.get(0);
        }

        if (activeTeam != null && activeTeam.getEquipa() != null && getContext() != null) {
            // Saving the id here lets the squad fragment, which reads "iGuiaActiveTeam", load this
            // team.
            preferences.edit().putInt("iGuiaActiveTeam", activeTeam.getEquipa().getId()).apply();
        }
    }

    @Override
    public void onInitViews(View view, Bundle savedInstance) {

        super.onInitViews(view, savedInstance);

        // The flag is cleared with a synchronous commit before goBack so it acts only once; the
        // view lookups below still run afterwards.
        if (getContext() != null && preferences.getBoolean("backToIGuiaRoot", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("backToIGuiaRoot", false);
            editor.commit();
            goBack();
        }

        tabView = (IGuiaTabView) view.findViewById(R.id.toolbar_iguia_tabview);
        teamTabView = (IGuiaTeamTabView) view.findViewById(R.id.toolbar_iguia_team_tabview);
        titleView = (TextView) view.findViewById(R.id.toolbar_iguia_team_title);
        adContainer = (FrameLayout) view.findViewById(R.id.view_iguia_team_ad_container);
        // Captured before any failed load can replace the params.
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = (FrameLayout) view.findViewById(R.id.view_iguia_team_ad_placeholder);
        teamsList = (RecyclerView) view.findViewById(R.id.fragment_iguia_teams_list);
        TextView iguia2 = (TextView) view.findViewById(R.id.toolbar_iguia_title_2);
        TextView iguia3 = (TextView) view.findViewById(R.id.toolbar_iguia_title_3);

        iguia2.setText(getContext().getText(R.string.iguia));
        iguia3.setText(getContext().getText(R.string.iguia_season));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_team;
    }

    @Override
    public void setUpListeners(Bundle savedInstance) {

        super.setUpListeners(savedInstance);
        // The ad area is reset before the banner request so the placeholder shows until the load
        // ends. initialLoad is cleared only after setupTabs, which is why the first tab selection
        // is made with true.
        resetAdViews();
        loadBanner("calendario");

        this.setupTabs();
        this.setupTeamsList();

        initialLoad = false;
    }

    @Override
    public void onTabClick(int position) {

        if (getContext() == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        // Position 2 sets both the calendar flag and the new-instance flag; any other position
        // clears both before going back.
        editor.putBoolean("iGuiaShowCalendar", position == 2);
        editor.putBoolean("iGuiaNewInstance", position == 2);
        editor.commit();

        goBack();
    }

    @Override
    public void onTeamTabClick(int position) {

        if (getContext() == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        // Only positions 1 and 2 act; any other position leaves the editor uncommitted and the
        // screen unchanged.
        switch (position) {
        case 1:
            editor.putBoolean("iGuiaShowSquad", false);
            editor.commit();
            titleView.setText(titleView.getResources().getString(R.string.team_calendar));
            this.showFragment(IGuiaTeamCalendarFragment.newInstance());
            resetAdViews();
            loadBanner("calendario");
            break;
        case 2:
            editor.putBoolean("iGuiaShowSquad", true);
            editor.commit();
            titleView.setText(titleView.getResources().getString(R.string.team_squad));
            // The squad child gets activeTeam for opening player pages, but takes the team id to
            // load from "iGuiaActiveTeam".
            this.showFragment(IGuiaTeamSquadFragment.newInstance(activeTeam));
            resetAdViews();
            loadBanner("plantel");
            break;
        }
    }

    @Override
    public void onTeamClick(StandingsElemDTO team) {

        if (getContext() == null) return;

        activeTeam = team;

        IGuiaTeamsListRecyclerViewAdapter adapter = (IGuiaTeamsListRecyclerViewAdapter) this.adapter;
        // The adapter is told the new selection and fully redrawn so the highlighted row moves.
        adapter.setActiveTeam(team);
        adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = preferences.edit();

        // The id is committed only inside the switch below, together with the tab flag.
        if (activeTeam != null && activeTeam.getEquipa() != null) {
            editor.putInt("iGuiaActiveTeam", activeTeam.getEquipa().getId());
        }

        // The current tab is shown again so the child fragment is rebuilt for the newly chosen
        // team.
        int selectedTeamTab = teamTabView.getSelectedTeamTab();
        switch (selectedTeamTab) {
        case 1:
            editor.putBoolean("iGuiaShowSquad", false);
            editor.commit();
            titleView.setText(titleView.getResources().getString(R.string.team_calendar));
            this.showFragment(IGuiaTeamCalendarFragment.newInstance());
            resetAdViews();
            loadBanner("calendario");
            break;
        case 2:
            editor.putBoolean("iGuiaShowSquad", true);
            editor.commit();
            titleView.setText(titleView.getResources().getString(R.string.team_squad));
            this.showFragment(IGuiaTeamSquadFragment.newInstance(activeTeam));
            resetAdViews();
            loadBanner("plantel");
            break;
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {

        super.setupActionBar();

        View view = this.getToolbarView();
        if (view != null) {
            // Sets the navigation button's width to the action bar height.
            view.getLayoutParams().width = ToolbarHelper.getActionBarHeight(this.getActivity());
        }
    }

    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    public final void loadBanner(String section) {
        // Banners are only requested with consent and when the user is not ad-free
        if (preferences.getBoolean("consent", false) && !userManager.isPremium() && Config.enabled) {
            FragmentActivity activity = getActivity();
            // The activity is captured once and used in both callbacks for thread hops and view
            // creation.
            if (activity == null) return;

            String adUnitId = AdTags.bannerAdUnitId("guia-mf", section, true);
            BannerAdRequest.Builder bannerAdRequest = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);

            // A non-empty additional consent string is sent both as AdMob adapter extras and as
            // custom targeting; null or empty sends neither.
            String additionalConsent = Publicity.getAdditionalConsent(activity);
            if(additionalConsent != null && !additionalConsent.isEmpty()) {
                Bundle extras = new Bundle();
                extras.putString("IABTCF_AddtlConsent", additionalConsent);
                bannerAdRequest.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
                bannerAdRequest.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
            }

            BannerAd.load(bannerAdRequest.build(), new AdLoadCallback<BannerAd>() {
                @Override
                public void onAdLoaded(BannerAd ad) {
                    // The field is swapped at once in the callback, while the old ad is destroyed
                    // and the view replaced on the UI thread, so only the newest banner is kept.
                    BannerAd previousAd = IGuiaTeamFragment.this.bannerAd;
                    IGuiaTeamFragment.this.bannerAd = ad;
                    activity.runOnUiThread(() -> {
                        if (previousAd != null) {
                            previousAd.destroy();
                        }
                        View adView = ad.getView(activity);
                        // Clearing first keeps a single ad view, and the saved params undo a 0 by
                        // 0 size left by an earlier failure.
                        adContainer.removeAllViews();
                        adContainer.setLayoutParams(adContainerParams);
                        adContainer.addView(adView);
                        adPlaceholder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    activity.runOnUiThread(() -> {
                        // On failure the container collapses to zero size and both views hide, so
                        // no empty gap or placeholder remains.
                        adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        adContainer.setVisibility(View.GONE);
                        adPlaceholder.setVisibility(View.GONE);
                    });
                }
            });
        }
    }

    private void setupTabs() {

        tabView.setOnTabClickListener(this);
        tabView.selectTab(0, false);
        teamTabView.setOnTeamTabClickListener(this);

        // Restores the tab remembered in "iGuiaShowSquad": tab 2 shows the squad, anything else
        // falls back to the calendar tab 1.
        if (getContext() != null && preferences.getBoolean("iGuiaShowSquad", false)) {
            this.selectTeamTab(2);
            titleView.setText(titleView.getResources().getString(R.string.team_squad));
        } else {
            titleView.setText(titleView.getResources().getString(R.string.team_calendar));
            this.selectTeamTab(1);
        }
    }

    /**
     * Passes initialLoad, which is true only while setUpListeners runs for the first time.
     */
    public void selectTeamTab(int tabNumber) {
        teamTabView.selectTab(tabNumber, initialLoad);
    }

    private void setupTeamsList() {

        this.teamsList.setLayoutManager(new LinearLayoutManager(this.teamsList.getContext()));

        adapter = new IGuiaTeamsListRecyclerViewAdapter();
        ((IGuiaTeamsListRecyclerViewAdapter) adapter).setClickListener(this);

        this.teamsList.setAdapter(adapter);
        ((IGuiaTeamsListRecyclerViewAdapter) adapter).setTeams(activeTeam, teams);

        adapter.notifyDataSetChanged();
    }

    private void showFragment(Fragment childFragment) {

        // Skips the swap when not attached, since getChildFragmentManager throws in that state.
        if (!isAdded()) return;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200,
                R.anim.alpha_0_from_100);

        transaction.replace(R.id.fragment_iguia_content_frame, childFragment);

        Fragment existentFragment = getChildFragmentManager()
                .findFragmentById(R.id.fragment_iguia_content_frame);
        // Only a replacement of an existing child goes on the back stack, so back returns to the
        // previous child but never to an empty frame.
        if (existentFragment != null) {
            transaction.addToBackStack(null);
        }

        // Allows the swap after state has been saved, at the cost of it being lost if the state is
        // restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Runs before every loadBanner so the old banner view is removed and the placeholder shows
     * until the new request finishes.
     */
    private void resetAdViews() {
        boolean consentGiven = preferences.getBoolean("consent", false);
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        adPlaceholder.setVisibility(View.VISIBLE);
        // Without consent, or for ad-free users, the whole ad area stays hidden
        if (!consentGiven || userManager.isPremium()) {
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }
}

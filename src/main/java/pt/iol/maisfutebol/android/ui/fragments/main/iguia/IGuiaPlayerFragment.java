/*
 * Shows one squad member's profile from the iGuia guide: personal details, team, and statistics
 * totalled from per-season entries fetched from the API, plus an optional banner ad.
 * onReadArguments unpacks the player and team bundled by newInstance, and onInitViews looks up
 * every view. setUpListeners relies on those views and on the arguments: it prepares the ad, tabs
 * and season list, binds the static player data, and then starts the seasons request. That request
 * runs on an I/O thread and hands its list to updateStats on the main thread, which fills both the
 * totals and the RecyclerView. Tab clicks store navigation flags in shared preferences and then
 * leave the screen.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaPlayerSeasonListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.IGuiaTabView;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

import timber.log.Timber;

/**
 * Keeps the parcelled player and team plus references to every bound view, and registers itself as
 * the tab listener so tab taps arrive in onTabClick.
 */
public class IGuiaPlayerFragment extends BaseToolbarFragment implements IGuiaTabView.OnTabClickListener{
    private NestedScrollView scrollView;
    private LinearLayout playerSection;

    private boolean initializing = true;
    private IGuiaTabView tabView;
    private PlayerElemDTO player;
    private StandingsElemDTO team;

    // View References
    private ImageView backButton;
    private TextView numberText;
    private TextView nameText;
    private ImageView photoImage;
    private TextView fullNameText;

    private ImageView countryFlag;
    private TextView countryText;
    private TextView bornText;
    private TextView ageText;
    private TextView heightText;
    private TextView weightText;
    private TextView positionText;

    private ImageView teamLogo;
    private TextView teamText;
    private TextView footText;

    private TextView seasonText;
    private TextView minutesText;
    private TextView gamesText;
    private TextView subInText;
    private TextView subOutText;
    private TextView benchText;
    private TextView goalsText;
    private TextView yellowCardsText;
    private TextView doubleYellowCardsText;
    private TextView redCardsText;

    private RecyclerView seasonList;
    private RecyclerView.Adapter<?> seasonAdapter;

    private FrameLayout adContainer;
    /**
     * Captured from the inflated layout in onInitViews. A failed load swaps in 0x0 params, and a
     * later successful load puts these back so the banner regains its original size.
     */
    private ViewGroup.LayoutParams adContainerParams;
    private FrameLayout adPlaceholder;
    /**
     * The banner currently attached. onAdLoaded destroys a different previous instance before
     * replacing it, and onDestroyView destroys and clears it.
     */
    private BannerAd bannerAd;

    public IGuiaPlayerFragment() {
    }

    public static IGuiaPlayerFragment newInstance(PlayerElemDTO player, StandingsElemDTO team) {
        final Bundle arguments = new Bundle();
        // These keys must match the ones read in onReadArguments, or the fields stay null there.
        arguments.putParcelable("extra_iguia_player", player);
        arguments.putParcelable("extra_iguia_team", team);

        final IGuiaPlayerFragment fragment = new IGuiaPlayerFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializing = true;
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);

        player = args.getParcelable("extra_iguia_player");
        team = args.getParcelable("extra_iguia_team");
    }

    @Override
    public void onInitViews(View root, Bundle savedInstanceState) {
        super.onInitViews(root, savedInstanceState);

        tabView = root.findViewById(R.id.toolbar_iguia_tabview);

        scrollView = root.findViewById(R.id.playerNestedScrollView);
        // Starts the view at the top; loadSeasons repeats this once the asynchronous data has
        // grown the content.
        scrollView.scrollTo(0,0);

        adContainer = root.findViewById(R.id.view_iguia_player_ad_container);
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = root.findViewById(R.id.view_iguia_player_ad_placeholder);

        playerSection = root.findViewById(R.id.view_player_section);
        backButton = root.findViewById(R.id.view_player_back);
        numberText = root.findViewById(R.id.view_player_number);
        nameText = root.findViewById(R.id.view_player_name);
        photoImage = root.findViewById(R.id.view_player_image);
        fullNameText = root.findViewById(R.id.view_player_full_name);

        countryFlag = root.findViewById(R.id.view_player_country_flag);
        countryText = root.findViewById(R.id.view_player_country);
        bornText = root.findViewById(R.id.view_player_born);
        ageText = root.findViewById(R.id.view_player_age);
        heightText = root.findViewById(R.id.view_player_height);
        weightText = root.findViewById(R.id.view_player_weight);
        positionText = root.findViewById(R.id.view_player_position);

        teamLogo = root.findViewById(R.id.view_player_team_logo);
        teamText = root.findViewById(R.id.view_player_team);
        footText = root.findViewById(R.id.view_player_foot);

        seasonText = root.findViewById(R.id.view_player_season);
        minutesText = root.findViewById(R.id.view_player_minutes);
        gamesText = root.findViewById(R.id.view_player_games);
        subInText = root.findViewById(R.id.view_player_sub_in);
        subOutText = root.findViewById(R.id.view_player_sub_out);
        benchText = root.findViewById(R.id.view_player_bench);
        goalsText = root.findViewById(R.id.view_player_goals);
        yellowCardsText = root.findViewById(R.id.view_player_yellow_cards);
        doubleYellowCardsText = root.findViewById(R.id.view_player_double_yellows);
        redCardsText = root.findViewById(R.id.view_player_red_cards);

        seasonList = root.findViewById(R.id.view_player_season_list);

        // The on-screen back arrow leaves through the same goBack path used after a tab click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        TextView iguia = root.findViewById(R.id.toolbar_iguia_title_2);
        TextView season = root.findViewById(R.id.toolbar_iguia_title_3);
        iguia.setText(this.getContext().getText(R.string.iguia));
        season.setText(this.getContext().getText(R.string.iguia_season));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_player;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);

        // The ad views are reset before any load, so a previous banner or placeholder state never
        // survives into the new view.
        initAdViews();
        loadBannerAd();

        setupTabs();
        // Must run before loadSeasons: updateStats only pushes rows when seasonAdapter is the
        // season adapter type, so without it the rows would be dropped by the instanceof check.
        setupSeasonList();
        initializing = false;

        // bindPlayer fills the static profile at once, while loadSeasons fills the statistics
        // later when the request completes.
        bindPlayer();
        loadSeasons();
    }

    @Override
    public void onBecomeVisible() {
        // The same label, with the player id, goes to the screen tracker, the Firebase event,
        // Chartbeat and trackSection. Chartbeat is only called while attached to an activity.
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Jogador: " + player.getPlayer().getId());

        // Analytics e Chartbeat
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent("Guia MF - Jogador: " + player.getPlayer().getId(), FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Jogador: " + player.getPlayer().getId(), "Guia MF - Jogador: " + player.getPlayer().getId());
        }
        MFApp.trackSection("Guia MF - Jogador: " + player.getPlayer().getId());
    }

    @Override
    public void onTabClick(int index) {
        // Without a context the flags are not written and the screen stays open.
        if (getContext() == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        // Index 2 sets both the show-calendar and new-instance flags to true, and any other index
        // sets them to false; backToIGuiaRoot is true for every tab. commit writes synchronously,
        // so the values are stored before goBack runs.
        editor.putBoolean("iGuiaShowCalendar", Integer.valueOf(index) == 2);
        editor.putBoolean("iGuiaNewInstance", index == 2);
        editor.putBoolean("backToIGuiaRoot", true);
        editor.commit();

        goBack();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar()
    {
        super.setupActionBar();

        // Makes the toolbar navigation button as wide as the action bar height; nothing changes
        // when getToolbarView finds no button.
        View btn = getToolbarView();
        if (btn != null) {
            ViewGroup.LayoutParams lp = btn.getLayoutParams();
            lp.width = ToolbarHelper.getActionBarHeight(getActivity());
        }
    }

    public final void setupTabs() {
        tabView.setOnTabClickListener(this);
        // Marks the first tab as selected whenever the screen is set up, whichever tab led here.
        tabView.selectTab(0, false);
    }

    private void setupSeasonList() {
        seasonList.setLayoutManager(new LinearLayoutManager(seasonList.getContext()));
        seasonAdapter = new IGuiaPlayerSeasonListRecyclerViewAdapter();
        seasonList.setAdapter(seasonAdapter);
    }

    private void bindPlayer() {
        if (player == null || player.getPlayer() == null)
            return;

        // number
        final PlayerDTO player = this.player.getPlayer();
        // Only the PLAYER profession shows the shirt number and the player section. For others the
        // number is INVISIBLE, keeping its space, while the section is GONE and frees its space.
        if ("PLAYER".equals(player.getProfissao())) {
            numberText.setVisibility(View.VISIBLE);
            playerSection.setVisibility(View.VISIBLE);
        } else {
            numberText.setVisibility(View.INVISIBLE);
            playerSection.setVisibility(View.GONE);
        }

        // Set even when the number is hidden; the value comes from the wrapper, not from the
        // person record.
        numberText.setText("" + this.player.getNumeroCamisola());

        // name
        nameText.setText(player.getNome());
        // The full name is written only when both parts exist; otherwise the text view keeps
        // whatever the layout gave it.
        if (player.getPrimeiroNome() != null && player.getApelido() != null) {
            fullNameText.setText(player.getPrimeiroNome() + " " + player.getApelido());
        }

        // nationality
        countryText.setText(player.getNacionalidade().getNome());

        // date of birth
        final Date date = new Date(player.getData());
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        ageText.setText(calculateAge(day, month, year) + " anos");
        // The date string uses the shared birth-date format, while the age is computed separately
        // from the same Date.
        final String birthDate = DateFormatUtils.INSTANCE.getDobFormat().format(date);

        bornText.setText("Nasceu a " + birthDate + ", " + player.getCidadeNascimento() + ", " + player.getPaisNascimento().getNome());

        // A height or weight of zero or less hides its view instead of showing "0 cm" or "0 kg".
        if (this.player.getPlayer().getAltura() > 0) {
            heightText.setVisibility(View.VISIBLE);
            heightText.setText(this.player.getPlayer().getAltura() + " cm");
        } else {
            heightText.setVisibility(View.GONE);
        }

        if (this.player.getPlayer().getPeso() > 0) {
            weightText.setVisibility(View.VISIBLE);
            weightText.setText(this.player.getPlayer().getPeso() + " kg");
        } else {
            weightText.setVisibility(View.GONE);
        }

        // Any value other than RIGHT or LEFT leaves the foot text unchanged.
        if ("RIGHT".equals(this.player.getPlayer().getPe())) {
            footText.setText("Pé preferencial: Direito");
        } else if ("LEFT".equals(this.player.getPlayer().getPe())) {
            footText.setText("Pé preferencial: Esquerdo");
        }

        if ("PLAYER".equals(player.getProfissao())) {
            String positionKey = player.getPosicao();

            // Matching uses contains and the first hit wins, so a key naming two roles shows the
            // earlier one in this order. A PLAYER whose key matches none keeps the existing text.
            if (positionKey.contains("GOALKEEPER")) {
                positionText.setText("Guarda-redes");
            } else if (positionKey.contains("DEFENDER")) {
                positionText.setText("Defesa");
            } else if (positionKey.contains("MIDFIELDER")) {
                positionText.setText("Médio");
            } else if (positionKey.contains("ATTACKER")) {
                positionText.setText("Avançado");
            }
        } else if ("COACH".equals(player.getProfissao())) {
            positionText.setText("Treinador");
        } else if ("ASSISTANT_COACH".equals(player.getProfissao())) {
            positionText.setText("Treinador adjunto");
        }
        else {
            positionText.setText("Staff");
        }

        Picasso.get().load(this.player.getFotoJogadorURL()).into(photoImage);

        // For the team whose equipa id is 1001123, a bundled drawable replaces the remote logo
        // URL. With no team, no logo is loaded, and with a team but no equipa, the URL logo is
        // used.
        if (this.team != null && this.team.getEquipa() != null && this.team.getEquipa().getId() == 1001123)
            Picasso.get().load(R.drawable.avs_logo).into(teamLogo);
        else if (this.team != null)
            Picasso.get().load(this.team.getLogoUrl()).into(teamLogo);

        if (this.team != null && this.team.getEquipa() != null) {
            teamText.setText(this.team.getEquipa().getNome());
        }
    }

    /**
     * The request is registered with addDisposable. A failure is only logged, so the stat views
     * keep their layout values and the list stays empty.
     */
    private void loadSeasons() {
        addDisposable(
        APIClient.INSTANCE.getGuiaTeamPlayerSeasons(player.getPlayer().getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(seasonDTOS -> {
                if(seasonDTOS != null) updateStats(seasonDTOS);
                // Runs even for a null list, returning to the top after the content may have
                // grown.
                scrollView.scrollTo(0,0);
            }, e->Timber.e(e)));
    }

    /**
     * Subtracts birth year from current year and takes one off if today falls before the birthday.
     * Born 15 March 2000, checked on 10 March 2024: 2024 - 2000 = 24; same month and 10 < 15, so
     * the result is 23.
     */
    private int calculateAge(int day, int month, int year){
        final Calendar dob = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Birthday not reached yet this year
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
            age--;
        }

        return age;
    }

    private void updateStats(List<SeasonElemDTO> seasons) {
        int minutes = 0;
        int games = 0;
        int subIn = 0;
        int subOut = 0;
        int bench = 0;
        int goals = 0;
        int yellows = 0;
        int doubleYellows = 0;
        int reds = 0;

        // Totals only cover the season of the first entry
        final int count = seasons.size();
        // For an empty list every total stays 0 and the season heading is not changed.
        if (count > 0) {
            String lastSeason = seasons.get(0).getEpoca().getNome();
            seasonText.setText("Estatísticas " + lastSeason);

            // Entries are grouped by season name, not by position. With names 2023/24, 2023/24,
            // 2022/23 and minutes 900, 270, 1500, only the first two count, giving 1170 minutes.
            for (SeasonElemDTO season : seasons) {
                if (lastSeason.equals(season.getEpoca().getNome())) {
                    minutes += season.getMinutos();
                    games += season.getParticipacoes();
                    subIn += season.getEntradoDuranteJogo();
                    subOut += season.getSubstituidoDuranteJogo();
                    bench += season.getFicouNoBanco();
                    goals += season.getGolos();
                    yellows += season.getCartoesAmarelo();
                    doubleYellows += season.getCartoesDuploAmarelo();
                    reds += season.getCartoesVermelho();
                }
            }
        }

        // The adapter receives the whole list, older seasons included, even though the totals
        // cover only the first season.
        if (seasonAdapter instanceof IGuiaPlayerSeasonListRecyclerViewAdapter) {
            ((IGuiaPlayerSeasonListRecyclerViewAdapter) seasonAdapter).addItems(seasons);
            seasonAdapter.notifyDataSetChanged();
        }

        // Written unconditionally, so an empty list shows zeros in every stat.
        minutesText.setText("" + minutes);
        gamesText.setText("" + games);
        subInText.setText("" + subIn);
        subOutText.setText("" + subOut);
        benchText.setText("" + bench);
        goalsText.setText("" + goals);
        yellowCardsText.setText("" + yellows);
        doubleYellowCardsText.setText("" + doubleYellows);
        redCardsText.setText("" + reds);
    }

    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    @Override
    public void onDestroyView() {
        // Destroys the banner before the view is torn down and clears the field, so a later
        // onAdLoaded comparison starts from null.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    private void initAdViews() {

        // Consent is read from the same preferences key that loadBannerAd checks again.
        boolean hasConsent = preferences.getBoolean("consent", false);

        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        // The placeholder stays visible while a load may be pending; the load callbacks hide it
        // later.
        adPlaceholder.setVisibility(View.VISIBLE);

        if (hasConsent && !userManager.isPremium()) {
            loadBannerAd();
        } else {
            // Without consent, or for premium users, both the placeholder and the container are
            // hidden and no request is made.
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    private void loadBannerAd() {
        boolean hasConsent = preferences.getBoolean("consent", false);

        // Besides consent and premium status, the global Config.enabled switch also stops the
        // request.
        if (!hasConsent || userManager.isPremium() || !Config.enabled) return;

        String adUnitId = AdTags.bannerAdUnitId("guia-mf", "jogador", true);

        final FragmentActivity activity = getActivity();
        // The activity is captured here because both callbacks use it to reach the UI thread and
        // build the ad view.
        if (activity == null) return; // Ensure fragment is attached to an activity

        BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);

        // A non-empty additional-consent string is sent twice: as extras for the AdMob adapter and
        // as custom targeting under the same key. A null or empty value adds neither.
        String additionalAdsValue = Publicity.getAdditionalConsent(activity);
        if (additionalAdsValue != null && !additionalAdsValue.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("IABTCF_AddtlConsent", additionalAdsValue);
            adRequestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
            adRequestBuilder.putCustomTargeting("IABTCF_AddtlConsent", additionalAdsValue);
        }

        BannerAd.load(adRequestBuilder.build(), new AdLoadCallback<BannerAd>() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Failure collapses the container to 0x0 and hides both views; the saved
                // adContainerParams let a later success undo this.
                activity.runOnUiThread(() -> {
                    adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0)); // Hide the ad container
                    adContainer.setVisibility(View.GONE);
                    adPlaceholder.setVisibility(View.GONE);
                });
            }

            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                activity.runOnUiThread(() -> {
                    // A different banner already held is destroyed before the new one takes the
                    // field, so only one banner stays referenced.
                    if (IGuiaPlayerFragment.this.bannerAd != null && IGuiaPlayerFragment.this.bannerAd != bannerAd) {
                        IGuiaPlayerFragment.this.bannerAd.destroy();
                    }
                    IGuiaPlayerFragment.this.bannerAd = bannerAd;
                    View adView = bannerAd.getView(activity);
                    adContainer.removeAllViews();
                    // Restores the original layout params in case an earlier failure had collapsed
                    // the container, then swaps in the new ad view.
                    adContainer.setLayoutParams(adContainerParams);
                    adContainer.addView(adView);

                    adPlaceholder.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE); // Show the ad
                });
            }
        });

    }
}

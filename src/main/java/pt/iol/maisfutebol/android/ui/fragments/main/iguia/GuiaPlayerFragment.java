/*
 * Shows one person's profile from the football guide: their biography, the current season's totals
 * and a per-season list, with an optional banner ad. The player and team ranking arrive as bundle
 * arguments, read in onReadArguments. onInitViews looks up every view, and setUpListeners then
 * starts the ad, the season list, the profile binding and the season request, in that order.
 * Season data comes back on the main thread through updateSeasonStats, which fills both the totals
 * and the adapter. A toolbar tab tap stores navigation flags in the shared preferences and leaves
 * the screen.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaPlayerSeasonListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.IGuiaTabView;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

import timber.log.Timber;

/**
 * Full-screen profile fragment. It listens to the guide's toolbar tabs so that a tap returns to
 * the guide root instead of switching content here.
 */
public class GuiaPlayerFragment extends BaseToolbarFragment implements IGuiaTabView.OnTabClickListener {

    public TextView country;
    public TextView born;
    public TextView age;
    public TextView height;
    public TextView weight;
    public TextView position;
    public ImageView teamLogo;
    public TextView team;
    public TextView foot;
    public TextView season;
    public TextView minutes;
    public TextView games;
    public TextView subIn;
    public TextView subOut;
    public TextView bench;
    public TextView goals;
    public TextView yellowCards;
    public TextView doubleYellows;
    public TextView redCards;
    public RecyclerView seasonList;

    /**
     * Kept as the base adapter type, so updateSeasonStats checks for the concrete adapter before
     * adding rows; it is null until setupSeasonList runs.
     */
    public RecyclerView.Adapter seasonAdapter;

    public PlayerElemDTO playerDto;

    public Ranking teamRanking;

    public IGuiaTabView tabView;

    public NestedScrollView scrollView;
    public FrameLayout adContainer;
    /**
     * Original layout params of the ad container, captured in onInitViews before anything resizes
     * it. A successful ad load puts them back after a failure has collapsed the container to zero
     * size.
     */
    private ViewGroup.LayoutParams adContainerParams;
    public FrameLayout adPlaceholder;
    /**
     * Holds the currently shown banner. It is replaced and destroyed when a different ad loads,
     * and destroyed and cleared in onDestroyView.
     */
    public  BannerAd bannerAd;
    public LinearLayout playerSection;
    public ImageView backButton;
    /**
     * Set to true on each onCreate and cleared once setUpListeners has run.
     */
    public boolean firstRun = true;

    public TextView numberText, nameText;
    public ImageView photo;
    public TextView fullName;
    public ImageView countryFlag;

    /**
     * The bundle keys used here must match those read back in onReadArguments, or both values come
     * back null.
     */
    public static GuiaPlayerFragment newInstance(PlayerElemDTO playerDto, Ranking teamRanking) {
        Bundle args = new Bundle();
        args.putParcelable("extra_iguia_player", playerDto);
        args.putParcelable("extra_iguia_team", teamRanking);

        GuiaPlayerFragment fragment = new GuiaPlayerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        playerDto = args.getParcelable("extra_iguia_player");
        teamRanking = args.getParcelable("extra_iguia_team");
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        super.onInitViews(rootView, savedInstanceState);
        // Get toolbar tabs reference
        tabView = (IGuiaTabView) rootView.findViewById(R.id.toolbar_iguia_tabview);
        // Reset scroll position
        scrollView = (NestedScrollView) rootView.findViewById(R.id.playerNestedScrollView);
        scrollView.scrollTo(0, 0);

        adContainer = (FrameLayout) rootView.findViewById(R.id.view_iguia_player_ad_container);
        // Saved before initAds or an ad callback can swap in zero-size params, so this is the
        // layout's own size.
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = (FrameLayout) rootView.findViewById(R.id.view_iguia_player_ad_placeholder);

        playerSection = (LinearLayout) rootView.findViewById(R.id.view_player_section);
        backButton = (ImageView) rootView.findViewById(R.id.view_player_back);

        numberText = (TextView) rootView.findViewById(R.id.view_player_number);
        nameText = (TextView) rootView.findViewById(R.id.view_player_name);
        photo = (ImageView) rootView.findViewById(R.id.view_player_image);
        fullName = (TextView) rootView.findViewById(R.id.view_player_full_name);
        countryFlag = (ImageView) rootView.findViewById(R.id.view_player_country_flag);
        country = (TextView) rootView.findViewById(R.id.view_player_country);
        born = (TextView) rootView.findViewById(R.id.view_player_born);
        age = (TextView) rootView.findViewById(R.id.view_player_age);
        height = (TextView) rootView.findViewById(R.id.view_player_height);
        weight = (TextView) rootView.findViewById(R.id.view_player_weight);
        position = (TextView) rootView.findViewById(R.id.view_player_position);
        teamLogo = (ImageView) rootView.findViewById(R.id.view_player_team_logo);
        team = (TextView) rootView.findViewById(R.id.view_player_team);
        foot = (TextView) rootView.findViewById(R.id.view_player_foot);
        season = (TextView) rootView.findViewById(R.id.view_player_season);
        minutes = (TextView) rootView.findViewById(R.id.view_player_minutes);
        games = (TextView) rootView.findViewById(R.id.view_player_games);
        subIn = (TextView) rootView.findViewById(R.id.view_player_sub_in);
        subOut = (TextView) rootView.findViewById(R.id.view_player_sub_out);
        bench = (TextView) rootView.findViewById(R.id.view_player_bench);
        goals = (TextView) rootView.findViewById(R.id.view_player_goals);
        yellowCards = (TextView) rootView.findViewById(R.id.view_player_yellow_cards);
        doubleYellows = (TextView) rootView.findViewById(R.id.view_player_double_yellows);
        redCards = (TextView) rootView.findViewById(R.id.view_player_red_cards);

        seasonList = (RecyclerView) rootView.findViewById(R.id.view_player_season_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guia_player;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        initAds();
        loadAd();
        setupSeasonList();
        firstRun = false;
        bindPlayerData();
        loadSeasons();
    }

    @Override
    public void onBecomeVisible() {
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Jogador: " + playerDto.getPlayer().getId());

        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                "Guia MF - Jogador: " + playerDto.getPlayer().getId(), FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));

        if(getActivity() != null) {
            com.chartbeat.androidsdk.Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Jogador: " + playerDto.getPlayer().getId(), "Guia MF - Jogador: " + playerDto.getPlayer().getId());
        }

        MFApp.trackSection("Guia MF - Jogador: " + playerDto.getPlayer().getId());
    }

    @Override
    public void onTabClick(int position) {
        if (getContext() != null) {
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("iGuiaShowCalendar", position == 2);
            preferencesEditor.putBoolean("iGuiaNewInstance", position == 2);
            preferencesEditor.putBoolean("backToIGuiaRoot", true);
            preferencesEditor.commit();

            goBack();
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        View actionBarButton = getToolbarView();
        if (actionBarButton != null)
            actionBarButton.getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstRun = true;
    }

    @Override
    public void onDestroyView() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns whole years since the given date, with month zero-based as in Calendar. It subtracts
     * years, then one more if today's month and day come before the birthday's. Example: born
     * 10 June 2000, today 1 March 2024: 2024 - 2000 = 24, and March is before June, so 23.
     */
    public final int calculateAge(int day, int month, int year) {
        Calendar birthDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Only the date fields are replaced; the time of day stays at now, which does not matter
        // because only YEAR, MONTH and DAY_OF_MONTH are compared.
        birthDate.set(year, month, day);

        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

        // The comparison is strict, so on the birthday itself the age has already increased. Born
        // 1 March 2000, checked on 1 March 2024: same month, 1 is not less than 1, so the result
        // is 24.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))){
            age--;
        }

        return age;
    }

    private View getToolbarView() {
        // Returns whatever the helper finds in the toolbar; setupActionBar handles the null case.
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    private void loadAd() {
       // A request is made only when the stored consent flag is true, no user is logged in, ads
       // are enabled in Config, and the fragment is still attached to an activity.
       if (preferences.getBoolean("consent", false) && !userManager.isUserLoggedIn()) {
           if (Config.enabled) {
               Activity activity = getActivity();

               if (activity == null) return;

               String adUnitId = AdTags.bannerAdUnitId("guia-mf", "jogador", true);
               BannerAdRequest.Builder builder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
               String additionalConsent = Publicity.getAdditionalConsent(activity);

               // The additional-consent string is forwarded in two ways, as AdMob adapter extras
               // and as custom targeting under the same key. This happens only when it is non-null
               // and non-empty.
               if (additionalConsent != null && !additionalConsent.isEmpty()) {
                   Bundle extras = new Bundle();
                   extras.putString("IABTCF_AddtlConsent", additionalConsent);
                   builder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
                   builder.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
               }

               BannerAdRequest adRequest = builder.build();
               AdLoadCallback<BannerAd> callback =
                       new AdLoadCallback<BannerAd>() {
                           @Override
                           public void onAdFailedToLoad(LoadAdError adError){
                               // Load callbacks are not assumed to be on the main thread, so all
                               // view changes go through runOnUiThread. On failure, zero-size
                               // params collapse the container and both ad views are hidden,
                               // leaving no blank gap.
                               activity.runOnUiThread(() -> {
                                   // Restore ad container without content
                                   adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                                   adContainer.setVisibility(View.GONE);
                                   adPlaceholder.setVisibility(View.GONE);
                               });
                           };

                           @Override
                           public void onAdLoaded(BannerAd ad) {
                               activity.runOnUiThread(() -> {
                                   // A newer ad replaces an older one, and the older one is
                                   // destroyed. The same ad delivered again is kept.
                                   if (bannerAd != null && bannerAd != ad) {
                                       bannerAd.destroy();
                                   }
                                   bannerAd = ad;
                                   View adView = ad.getView(activity);
                                   // Add the ad view to the ad container
                                   adContainer.removeAllViews();
                                   // Restores the size saved in onInitViews in case an earlier
                                   // failure shrank the container to 0 by 0.
                                   adContainer.setLayoutParams(adContainerParams);
                                   adContainer.addView(adView);
                                   adPlaceholder.setVisibility(View.GONE);
                                   adContainer.setVisibility(View.VISIBLE);
                               });
                           }
                       };
               BannerAd.load(adRequest, callback);

           }
       }
    }

    private void initAds() {
        // The placeholder is shown only while an ad may still arrive. Without consent, or for
        // logged-in users, both ad views stay hidden.
        boolean personalized = preferences.getBoolean("consent", false);
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        adPlaceholder.setVisibility(View.VISIBLE);

        if (personalized && !userManager.isUserLoggedIn()) { // Show ad
            loadAd();
        }
        else {
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    private void loadSeasons() {
        // The request runs on the io scheduler and results arrive on the main thread. The
        // subscription is passed to addDisposable. Errors are only logged, leaving the stat fields
        // as they were.
        addDisposable(APIClient.INSTANCE.getGuiaTeamPlayerSeasons(playerDto.getPlayer().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The scroll reset below runs even for a null response, so adding list rows
                    // never leaves the page scrolled partway down.
                    if(response != null) {
                        updateSeasonStats(response);
                    }

                    // Reset scroll to top
                    scrollView.scrollTo(0, 0);
                }, throwable -> Timber.e(throwable)));
    }


    private void setupSeasonList() {
        // The layout manager takes its context from the list itself, so this must run after
        // onInitViews has found seasonList.
        seasonList.setLayoutManager(new LinearLayoutManager(seasonList.getContext()));

        seasonAdapter = new IGuiaPlayerSeasonListRecyclerViewAdapter();
        seasonList.setAdapter(seasonAdapter);
    }

    public final void updateSeasonStats(List<SeasonElemDTO> response) {
        // The season name of the first element is taken as the current season. An empty list
        // leaves the season header unchanged and shows every total as 0.
        String week = "";
        int minutesData = 0, gamesData = 0, subInData = 0, subOutData = 0, benchData = 0, goalsData = 0, yellowCardsData = 0, doubleYellowsData = 0, redCardsData = 0;

        if(response.size() > 0) {
            season.setText("Estatísticas " + response.get(0).getEpoca().getNome());

            week = response.get(0).getEpoca().getNome();

            // Sum up the stats of the most recent season only
            for(SeasonElemDTO stat: response) {
                // Seasons are matched by name string. With entries 2023/24 league at 900 minutes,
                // 2023/24 cup at 90, and 2022/23 at 1500, the first season is 2023/24, so minutes
                // shows 990.
                if(week.equals(stat.getEpoca().getNome())) {
                    minutesData += stat.getMinutos();
                    gamesData += stat.getParticipacoes();
                    subInData += stat.getEntradoDuranteJogo();
                    subOutData += stat.getSubstituidoDuranteJogo();
                    benchData += stat.getFicouNoBanco();
                    goalsData += stat.getGolos();
                    yellowCardsData += stat.getCartoesAmarelo();
                    doubleYellowsData += stat.getCartoesDuploAmarelo();
                    redCardsData += stat.getCartoesVermelho();
                }
            }
        }

        // The full response goes to the list, including seasons left out of the totals above, and
        // the list is redrawn with notifyDataSetChanged.
        if(seasonAdapter instanceof IGuiaPlayerSeasonListRecyclerViewAdapter) {
            ((IGuiaPlayerSeasonListRecyclerViewAdapter)seasonAdapter).addItems(response);
            seasonAdapter.notifyDataSetChanged();
        }

        // Each total is turned into text with string concatenation.
        minutes.setText(minutesData+"");
        games.setText(gamesData+"");
        subIn.setText(subInData+"");
        subOut.setText(subOutData+"");
        bench.setText(benchData+"");
        goals.setText(goalsData+"");
        yellowCards.setText(yellowCardsData+"");
        doubleYellows.setText(doubleYellowsData+"");
        redCards.setText(redCardsData+"");
    }

    public final void bindPlayerData() {
        // Nothing is bound without a player. For non-players, such as coaches and staff, the shirt
        // number stays in the layout but is invisible and the whole player section is removed.
        if(playerDto != null && playerDto.getPlayer() != null) {
            if("PLAYER".equals(playerDto.getPlayer().getProfissao())) {
                // Shirt Number
                numberText.setVisibility(View.VISIBLE);
                playerSection.setVisibility(View.VISIBLE);
            } else {
                numberText.setVisibility(View.INVISIBLE);
                playerSection.setVisibility(View.GONE);
            }

            numberText.setText(playerDto.getNumeroCamisola() + "");

            // Name
            nameText.setText(playerDto.getPlayer().getNome());

            // Full Name
            if (playerDto.getPlayer().getPrimeiroNome() != null && playerDto.getPlayer().getApelido() != null) {
                // The full name is set only when both the first name and the surname exist;
                // otherwise the layout's text remains.
                fullName.setText(playerDto.getPlayer().getPrimeiroNome() + " " + playerDto.getPlayer().getApelido());
            }

            country.setText(playerDto.getPlayer().getNacionalidade().getNome());

            // The birth date is built from the numeric value returned by getData and split into
            // the calendar fields that calculateAge expects, with the month zero-based.
            Date birthday = new Date(playerDto.getPlayer().getData());
            Calendar cal = Calendar.getInstance();
            cal.setTime(birthday);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            age.setText(calculateAge(day, month, year) + " anos");

            String strDate = DateFormatUtils.INSTANCE.getDobFormat().format(birthday);

            // The birth line uses as much data as exists, tried from most to least complete: date,
            // city and country; then date and country; then the date alone.
            if (strDate != null && playerDto.getPlayer().getCidadeNascimento() != null && playerDto.getPlayer().getPaisNascimento() != null) {
                String city = playerDto.getPlayer().getCidadeNascimento();

                String country = playerDto.getPlayer().getPaisNascimento().getNome();

                born.setText("Nasceu a " + strDate + ", " + city + ", " + country);

            } else if (strDate != null && playerDto.getPlayer().getPaisNascimento() != null) {

                String countryBorn = playerDto.getPlayer().getPaisNascimento().getNome();

                born.setText("Nasceu a " + strDate + ", " + countryBorn);
            } else if (strDate != null) {
                born.setText("Nasceu a " + strDate);
            }

            // Height and weight are hidden rather than shown as 0 when the value is 0 or less.
            if (playerDto.getPlayer().getAltura() > 0) {
                height.setVisibility(View.VISIBLE);
                height.setText(playerDto.getPlayer().getAltura() + " cm");
            } else height.setVisibility(View.GONE);

            if (playerDto.getPlayer().getPeso() > 0) {
                weight.setVisibility(View.VISIBLE);
                weight.setText(playerDto.getPlayer().getPeso() + " kg");
            } else weight.setVisibility(View.GONE);

            // Only RIGHT and LEFT are mapped; any other value leaves the foot text unchanged.
            if ("RIGHT".equals(playerDto.getPlayer().getPe()))
                foot.setText("Pé preferencial: Direito");
            else if ("LEFT".equals(playerDto.getPlayer().getPe()))
                foot.setText("Pé preferencial: Esquerdo");

            PlayerDTO player = playerDto.getPlayer();
            if ("PLAYER".equals(player.getProfissao())) {
                String gamePosition = player.getPosicao();

                // Position values are matched by substring, and the first match wins in the order
                // goalkeeper, defender, midfielder, attacker. A value matching none of these
                // leaves the position text unchanged.
                if(gamePosition.contains("GOALKEEPER")) {
                    position.setText("Guarda-redes");
                } else if(gamePosition.contains("DEFENDER")) {
                    position.setText("Defesa");
                } else if(gamePosition.contains("MIDFIELDER")) {
                    position.setText("Médio");
                } else if(gamePosition.contains("ATTACKER")) {
                    position.setText("Avançado");
                }
            } else {
                // Professions other than player, coach and assistant coach are all shown as staff.
                if ("COACH".equals(player.getProfissao()))
                    position.setText("Treinador");
                else if ("ASSISTANT_COACH".equals(player.getProfissao()))
                    position.setText("Treinador adjunto");
                else position.setText("Staff");
            }

            Picasso.get().load(playerDto.getFotoJogadorURL()).into(photo);

            // The team logo and name need the ranking passed to newInstance; without it those
            // views keep their layout contents.
            if (teamRanking != null && teamRanking.getLogoUrl() != null) {
                Picasso.get().load(teamRanking.getLogoUrl()).into(teamLogo);
            }

            if (teamRanking != null && teamRanking.getTeam() != null) {
                team.setText(teamRanking.getTeam().getNome());
            }
        }
    }
}

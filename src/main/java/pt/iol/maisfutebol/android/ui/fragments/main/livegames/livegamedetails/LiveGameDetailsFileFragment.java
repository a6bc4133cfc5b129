/*
 * Fills the match-sheet tab of a live game from the LiveGameElemDTO passed in the arguments.
 * onReadArguments and onInitViews must run before setUpListeners, because that method uses both
 * gameDto and viewHolder. It binds the game's header fields, then requests the called players from
 * APIClient, showing a spinner until the list arrives and is split into two team columns. setGame
 * rebinds the header for a newer copy of the game. A LiveGameScreenEvent naming this tab sends the
 * screen name to the analytics trackers. PersonCalledItemViewHolder inflates and fills the single
 * player rows used in those columns.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chartbeat.androidsdk.Tracker;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.events.LiveGameScreenEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.PersonCalledDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.PhaseDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.StadiumDTO;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.BaseLiveGameDetailsFragment;
import pt.iol.maisfutebol.android.ui.views.LiveGameHeaderView;
import pt.iol.maisfutebol.android.utils.DateUtils;

import timber.log.Timber;

public class LiveGameDetailsFileFragment extends BaseLiveGameDetailsFragment {
    /**
     * The game on screen. setGame replaces it, and trackScreen reads it again for the team names.
     */
    public LiveGameElemDTO gameDto;
    public ViewHolder viewHolder;

    public static LiveGameDetailsFileFragment newInstance(LiveGameElemDTO liveGameElemDto) {
        Bundle args = new Bundle();
        args.putParcelable("extra_live_game", liveGameElemDto);

        LiveGameDetailsFileFragment fragment = new LiveGameDetailsFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        gameDto = args.getParcelable("extra_live_game");
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        this.viewHolder = new ViewHolder(view);
        // Stores the holder as the root view's tag, so any code holding the view can reach it.
        view.setTag(viewHolder);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_details_file;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        viewHolder.bind(gameDto);

        // The players request uses the id of the game read from the arguments. doOnSubscribe shows
        // the spinner when the request starts, and both the success and the error path hide it, so
        // it goes away whichever way the request ends.
        addDisposable(APIClient.INSTANCE.getLiveGameCalledPlayers(gameDto.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> viewHolder.showLoading())
                .subscribe(persons -> {
                    viewHolder.bindPersons(persons, gameDto);
                    viewHolder.hideLoading();
                }, e -> {
                    Timber.e(e);
                    viewHolder.hideLoading();
                })
        );
    }

    @Override
    public void onBecomeVisible() {
    }

    /**
     * Builds one label, "Ficha - " followed by home name, " x " and away name, with an empty name
     * for a missing team. The same label goes to every tracker below. The Chartbeat call is
     * skipped when the fragment has no activity, since it needs the activity's base context.
     */
    public void trackScreen() {
        // Analytics
        String teamHomeName = "";
        String teamAwayName = "";
        if(this.gameDto.getEquipaA() != null) {
            teamHomeName = this.gameDto.getEquipaA().getNome();
        }
        if(this.gameDto.getEquipaB() != null) {
            teamAwayName = this.gameDto.getEquipaB().getNome();
        }

        MFApp.getAnalyticsManager().trackScreen("Ficha - " + teamHomeName + " x " + teamAwayName);

        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Ficha - " + teamHomeName + " x " + teamAwayName, FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));

        if(getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Ficha - " + teamHomeName + " x " + teamAwayName, "Ficha - " + teamHomeName + " x " + teamAwayName);
        }
        MFApp.trackSection("Ficha - " + teamHomeName + " x " + teamAwayName);
    }

    /**
     * Null is ignored, so the last good game stays on screen. Only the header fields are rebound;
     * the player columns keep the rows from the earlier request.
     */
    public void setGame(LiveGameElemDTO game) {
        if (game != null) {
            this.gameDto = game;
            this.viewHolder.bind(game);
        }
    }

    @Subscribe
    public void onEvent(LiveGameScreenEvent event) {
        // Case-insensitive match on the screen name, so events for other tabs do nothing here.
        if("live_game_file_tab".equalsIgnoreCase(event.getScreen())) {
            trackScreen();
        }
    }

    /**
     * Holds the views of the sheet and their bind methods. Each bind method sets a view's text and
     * shows it when the data is present, and hides it otherwise, so binding again with less data
     * hides fields left over from before.
     */
    public static class ViewHolder {
        public View rootView;

        public LiveGameHeaderView resultView;
        public CardView headerCard;

        public TextView competitionView;
        public TextView dateView;
        public TextView channelView;
        public TextView stadiumView;
        public TextView refereeView;
        public TextView teamATacticView;
        public TextView teamBTacticView;

        public LinearLayout teamAPlayers;
        public LinearLayout teamBPlayers;

        public ProgressBar playersProgress;
        public TextView emptyView;

        public CardView getHeaderCard() {
            return headerCard;
        }

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            this.headerCard = rootView.findViewById(R.id.fragment_livegame_details_file_header);
            this.resultView = rootView.findViewById(R.id.fragment_livegame_details_file_header_resultview);
            this.competitionView = rootView.findViewById(R.id.fragment_livegame_details_file_competition_journey);
            this.dateView = rootView.findViewById(R.id.fragment_livegame_details_file_date);
            this.channelView = rootView.findViewById(R.id.fragment_livegame_details_file_tvchannel);
            this.stadiumView = rootView.findViewById(R.id.fragment_livegame_details_file_stadium);
            this.refereeView = rootView.findViewById(R.id.fragment_livegame_details_file_referee);

            this.teamATacticView = rootView.findViewById(R.id.fragment_livegame_details_file_team_a_tactic);
            this.teamBTacticView = rootView.findViewById(R.id.fragment_livegame_details_file_team_b_tactic);

            this.teamAPlayers = rootView.findViewById(R.id.fragment_livegame_details_file_team_a_players);
            this.teamBPlayers = rootView.findViewById(R.id.fragment_livegame_details_file_team_b_players);

            this.playersProgress = rootView.findViewById(R.id.fragment_livegame_details_file_players_progressbar);
            this.emptyView = rootView.findViewById(R.id.fragment_livegame_details_file_emptyview);
        }

        public void bind(LiveGameElemDTO game) {
            this.resultView.bindGame(game, false, "");
            this.bindCompetition(game);
            this.bindDate(game);
            this.bindChannel(game);
            this.bindStadium(game);
            this.bindTactics(game);
        }

        /**
         * Clears both columns first, so calling it again does not stack rows. Line-up players go
         * to column A when their team id equals team A's id, and to column B otherwise, including
         * when their team is missing. Bench players go to their own team's column and are drawn at
         * half opacity. A bench player with no team is only logged. A referee entry fills and
         * shows refereeView.
         */
        public void bindPersons(List<PersonCalledDTO> persons, LiveGameElemDTO game) {
            this.teamAPlayers.removeAllViews();
            this.teamBPlayers.removeAllViews();

            boolean emptyItemAddedTeamA = false;
            boolean emptyItemAddedTeamB = false;

            if (persons != null && game != null) {
                for (PersonCalledDTO person : persons) {
                    if (person.isInLineUp()) {
                        // teamAPlayers is the parent even for team B rows. The parent only
                        // supplies the context and the layout params, and both columns are
                        // LinearLayouts, so this works for either column.
                        View item = this.createPersonItem(teamAPlayers, person);

                        BaseGameDTO lineUpTeam = person.getEquipa();
                        if (game.getEquipaA() != null && lineUpTeam != null && lineUpTeam.getId() == game.getEquipaA().getId()) {
                            this.teamAPlayers.addView(item);
                        } else {
                            this.teamBPlayers.addView(item);
                        }
                    } else if (person.isInBench()) {
                        BaseGameDTO personTeam = person.getEquipa();
                        if (personTeam != null) {
                            int personTeamId = personTeam.getId();
                            if (game.getEquipaA() != null && personTeamId == game.getEquipaA().getId()) {
                                // A blank spacer row goes in before a team's first bench player
                                // only. For the order A starter, B starter, A sub, A sub, column A
                                // becomes starter, blank, sub, sub and column B holds just its
                                // starter.
                                if (!emptyItemAddedTeamA) {
                                    emptyItemAddedTeamA = true;
                                    teamAPlayers.addView(createEmptyItem(teamAPlayers));
                                }
                                teamAPlayers.addView(createBenchItem(teamAPlayers, person));
                            } else {
                                if (!emptyItemAddedTeamB) {
                                    emptyItemAddedTeamB = true;
                                    teamBPlayers.addView(createEmptyItem(teamBPlayers));
                                }
                                teamBPlayers.addView(createBenchItem(teamBPlayers, person));
                            }
                        } else {
                            Timber.e("person.getEquipa() == null in livegameId: %d", game.getId());
                        }
                    } else if (person.isReferee()) {
                        refereeView.setText(person.getPessoa().getNome());
                        refereeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Any row, a spacer included, hides emptyView. Nothing here shows it again, so a later
            // empty result leaves it hidden.
            if (teamAPlayers.getChildCount() + teamBPlayers.getChildCount() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }

        public void showLoading() {
            this.playersProgress.setVisibility(View.VISIBLE);
        }

        public void hideLoading() {
            this.playersProgress.setVisibility(View.GONE);
        }

        /**
         * A table-type phase shows the competition with the round number. A cup-type phase shows
         * it with the phase name. Any other type is logged and hidden, and so is a game without a
         * phase.
         */
        public final void bindCompetition(LiveGameElemDTO game) {
            PhaseDTO phase = game.getFase();

            if (phase != null) {
                String competitionName = game.getCompeticao().getNome();
                Resources resources = competitionView.getResources();
                if (phase.isTableType()) {
                    int journey = game.getJornada();
                    competitionView.setText(resources.getString(R.string.livegame_file_competition_and_journey, competitionName, journey));
                    competitionView.setVisibility(View.VISIBLE);
                } else if (phase.isCupType()) {
                    String group = phase.getNome();
                    competitionView.setText(resources.getString(R.string.livegame_file_competition_and_group, competitionName, group));
                    competitionView.setVisibility(View.VISIBLE);
                } else {
                    Timber.e("fase type(" + phase.getTipo() + ") is not TABLE or CUP");
                    competitionView.setVisibility(View.GONE);
                }
            } else {
                competitionView.setVisibility(View.GONE);
            }
        }

        public final void bindDate(LiveGameElemDTO game) {
            if (game.getData() != null) {
                // The pattern gives the day of the month, the full month name in Portuguese, a
                // dash and the time in 24-hour form.
                final DateFormat dateFormat = new SimpleDateFormat("d MMMM - HH:mm", DateUtils.getPortugueseLocale());
                dateView.setText(dateFormat.format(game.getData().getTime()));
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }
        }

        public final void bindStadium(LiveGameElemDTO game) {
            StadiumDTO stadiumDTO = game.getEstadio();

            if (stadiumDTO != null) {
                String stadiumName = stadiumDTO.getNome();
                stadiumView.setText(stadiumName);
                stadiumView.setVisibility(View.VISIBLE);

                // Each click is mapped to this stadium and opens a URI of the form
                // geo:lat,long?q=name, so a maps app can centre on the coordinates and search for
                // the name. The intent is started only when some activity resolves it, because
                // startActivity with no handler would throw ActivityNotFoundException.
                if (stadiumDTO.hasLatLng()) {
                    RxView.clicks(stadiumView)
                            .map(o -> stadiumDTO)
                            .filter(StadiumDTO::hasLatLng)
                            .subscribe(validStadium -> {
                                Context context = stadiumView.getContext();
                                Intent mapsIntent = new Intent(Intent.ACTION_VIEW);
                                mapsIntent.setData(Uri.parse("geo:" + validStadium.getGeocodeLat() + "," + validStadium.getGeocodeLong() + "?q=" + validStadium.getNome()));
                                if (mapsIntent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(mapsIntent);
                                }
                            });
                }
            } else {
                stadiumView.setVisibility(View.GONE);
                // Removes the click listener so that a game without a stadium no longer opens the
                // previous stadium's map.
                stadiumView.setOnClickListener(null);
            }
        }

        public final void bindTactics(LiveGameElemDTO game) {
            // Each tactic is shown only when its text is non-empty; both null and a zero-length
            // string hide the view.
            String teamTacticA = game.getTaticaA();
            if (!TextUtils.isEmpty(teamTacticA)) {
                teamATacticView.setText(teamTacticA);
                teamATacticView.setVisibility(View.VISIBLE);
            } else {
                teamATacticView.setVisibility(View.GONE);
            }

            String teamTacticB = game.getTaticaB();
            if (!TextUtils.isEmpty(teamTacticB)) {
                teamBTacticView.setText(teamTacticB);
                teamBTacticView.setVisibility(View.VISIBLE);
            } else {
                teamBTacticView.setVisibility(View.GONE);
            }
        }

        public final void bindChannel(LiveGameElemDTO game) {
            String channel = game.getCanal();

            if (!TextUtils.isEmpty(channel)) {
                channelView.setText(channel);
                channelView.setVisibility(View.VISIBLE);
            } else {
                channelView.setVisibility(View.GONE);
            }
        }

        /**
         * Inflates a row for parent and sets a 14 dp bottom margin converted to pixels for the
         * screen's density, keeping the other three margins; at density 2.0 that is 28 px. The
         * cast requires parent to be a LinearLayout, because the inflated row takes its layout
         * params from the parent.
         */
        public final View createPersonItem(ViewGroup parent, PersonCalledDTO person) {
            PersonCalledItemViewHolder viewHolder = new PersonCalledItemViewHolder(parent);
            viewHolder.bind(person);

            View itemView = viewHolder.getRoot();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();

            float dpMargin = 14;
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpMargin, parent.getResources().getDisplayMetrics());
            int leftMargin = params.leftMargin;
            int topMargin = params.topMargin;
            int rightMargin = params.rightMargin;

            params.setMargins(leftMargin, topMargin, rightMargin, margin);
            itemView.setLayoutParams(params);

            return itemView;
        }

        public final View createEmptyItem(ViewGroup parent) {
            // Binding null gives a row with both texts empty, which bindPersons uses as the spacer
            // before the bench.
            return this.createPersonItem(parent, null);
        }

        public final View createBenchItem(ViewGroup parent, PersonCalledDTO person) {
            View itemView = this.createPersonItem(parent, person);
            // Half opacity sets bench players apart from the line-up in the same column.
            itemView.setAlpha(0.5f);
            return itemView;
        }

    }

    /**
     * Inflates one player row without attaching it to the parent; the caller adds the row to a
     * column later.
     */
    public static class PersonCalledItemViewHolder {
        public View rootView;
        public TextView numberView;
        public TextView nameView;

        public PersonCalledItemViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            this.rootView = inflater.inflate(R.layout.view_livegame_details_file_personcalled, parent, false);

            this.numberView = rootView.findViewById(R.id.view_personcalled_file_livegame_details_number);
            this.nameView = rootView.findViewById(R.id.view_personcalled_file_livegame_details_name);
        }

        public View getRoot() {
            return rootView;
        }

        public void bind(PersonCalledDTO person) {
            // Null gives a blank row. A missing shirt number leaves the number empty, while the
            // name is still set.
            if (person == null) {
                numberView.setText("");
                nameView.setText("");
            } else {
                if (person.getNumeroCamisola() != null) {
                    numberView.setText(String.valueOf(person.getNumeroCamisola()));
                } else {
                    numberView.setText("");
                }
                nameView.setText(person.getPessoa().getNome());
            }
        }
    }
}

/*
 * Builds the live games drawer from one local entry plus competitions fetched over the network.
 * createMenuItems returns a list that holds only the games-of-the-day entry and starts the
 * request. When the competitions arrive, they are turned into menu entries, appended to that same
 * list object, and the adapter is told to redraw. The loading indicator is switched on when the
 * request subscribes and off on success or failure, and a failure offers a retry.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.drawers;

import android.text.TextUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;

import timber.log.Timber;

public class LiveGamesDrawerFragment extends BaseDrawerFragment {

    /**
     * Static, so the same entry can be built without a fragment instance.
     */
    public static DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem createGamesOfTheDayItem() {
        return new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(0, R.drawable.ic_flag_others, R.string.games_of_the_day, 0);
    }

    @Override
    public List createMenuItems() {
        List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> items = new ArrayList<>();

        items.add(createGamesOfTheDayItem());

        loadLiveGames(items);

        return items;
    }

    public void loadLiveGames(List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> items) {
        // items is captured by reference, so the results land in the list the caller passed in,
        // after the entries it already holds.
        addDisposable(
                APIClient.INSTANCE.getLiveGamesCompetitions()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(competitions -> {
                            List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> competitionsList = new ArrayList<>();
                            for (CompetitionDTO competition : competitions) {
                                // An empty or null image id gives a null URL; any other id is
                                // appended to the fixed image path.
                                String imageUrl = TextUtils.isEmpty(competition.getImagemId()) ? null : "https://images.example/multimedia/imagem/id/" + competition.getImagemId();

                                // Filter euro from list
                                if (!competition.getNome().equals(getContext().getString(R.string.euro_2024))) {
                                    competitionsList.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuStringListItem(competition.getId(), competition.getNome(), imageUrl, null, null));
                                }
                            }
                            return competitionsList;
                        })
                        .doOnSubscribe(disposable -> setSearchVisible(true))
                        .subscribe(competitionsList -> {
                                    items.addAll(competitionsList);
                                    setSearchVisible(false);
                                    refreshAdapter();
                                },
                                error -> {
                                    Timber.e(error);
                                    setSearchVisible(false);
                                    // A retry appends its results to the same list again, after
                                    // whatever entries are already there.
                                    SnackbarHelper.showInternetError(getView(), (view) -> loadLiveGames(items));
                                }
                        )
        );

    }
}

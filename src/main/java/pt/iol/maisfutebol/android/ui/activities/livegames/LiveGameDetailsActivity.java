/*
 * Screen for one live game that hosts a pager fragment for the game id taken from the Intent.
 * Opening it counts toward the interstitial counter and posts an event on the event bus.
 */
package pt.iol.maisfutebol.android.ui.activities.livegames;

import android.content.Context;
import android.content.Intent;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseFragmentActivity;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;

public class LiveGameDetailsActivity extends BaseFragmentActivity<LiveGameDetailsPagerFragment> {
	public int gameId;

	public static Intent createIntent(Context context, int gameId, String notificationId) {
		Intent intent = new Intent(context, LiveGameDetailsActivity.class);
		return putGameExtras(intent, gameId, notificationId);
	}

	/**
	 * The notification id is stored only when non-null and non-empty, so readers of NOTIF_ID see
	 * it absent otherwise.
	 */
	public static Intent putGameExtras(Intent intent, int gameId, String notificationId) {
		intent.putExtra("extra_live_game_id", gameId);

		if (notificationId != null && !notificationId.isEmpty()) {
			intent.putExtra("NOTIF_ID", notificationId);
		}

		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_livegame_details;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		Publicity.incrementCounter();
		eventBus.post(new InterstitialCounterIncremented());

		Intent intent = getIntent();

		if (intent != null) {
			// A missing extra gives -1; with a null Intent, gameId keeps its default of 0.
			gameId = intent.getIntExtra("extra_live_game_id", -1);
		}
	}

	@Override
	public int getContainerId() {
		return R.id.activity_livegame_details_rootview;
	}

	@Override
	public LiveGameDetailsPagerFragment getInitialFragment() {
		// Uses gameId as set in setupViews.
		return LiveGameDetailsPagerFragment.newInstance(gameId);
	}
}

/*
 * Video player screen that hosts a list-and-player fragment. It is started either with a single
 * multimedia id to load or with a ready list of items and a starting position. setupViews reads
 * whichever extras are present, and getInitialFragment picks the fragment mode from them. Opening
 * the screen bumps the interstitial counter, and onCreate may then show an ad if one is due.
 */
package pt.iol.maisfutebol.android.ui.activities.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseFragmentActivity;
import pt.iol.maisfutebol.android.ui.fragments.main.videos.VideosListAndPlayerWithToolbarFragment;

public class VideosListAndPlayerWithToolbarActivity extends BaseFragmentActivity<VideosListAndPlayerWithToolbarFragment> {
	public List multimedias;
	public int position;
	public String multimediaId;

	public static Intent createIntentForId(Context context, String multimediaId, String notificationId) {
		Intent intent = new Intent(context, VideosListAndPlayerWithToolbarActivity.class);
		intent.putExtra("extra_multimedia_id", multimediaId);

		// NOTIF_ID is added only for a non-empty notification id.
		if (notificationId != null && !notificationId.isEmpty()) {
			intent.putExtra("NOTIF_ID", notificationId);
		}

		return intent;
	}

	public static Intent createIntentForList(Context context, Collection multimedias, int position, String notificationId) {
		Intent intent = new Intent(context, VideosListAndPlayerWithToolbarActivity.class);
		// Copies the collection into an ArrayList, since putParcelableArrayListExtra takes an
		// ArrayList of Parcelables.
		intent.putParcelableArrayListExtra("extra_multimedias", new ArrayList(multimedias));
		intent.putExtra("extra_position", position);

		if (notificationId != null && !notificationId.isEmpty()) {
			intent.putExtra("NOTIF_ID", notificationId);
		}

		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_videos_list_and_player_with_toolbar;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		Publicity.incrementCounter();
		eventBus.post(new InterstitialCounterIncremented());

		Intent intent = getIntent();

		// Both sets of extras are read whichever factory was used; absent ones come back null, or
		// 0 for the position.
		multimedias = intent.getParcelableArrayListExtra("extra_multimedias");
		position = intent.getIntExtra("extra_position", 0);

		multimediaId = intent.getStringExtra("extra_multimedia_id");
	}

	@Override
	public int getContainerId() {
		return R.id.activity_videos_list_and_player_with_toolbar_rootview;
	}

	@Override
	public VideosListAndPlayerWithToolbarFragment getInitialFragment() {
		// A non-empty id wins over any list, so the fragment loads that item.
		if (hasMultimediaId()) {
			return VideosListAndPlayerWithToolbarFragment.newInstanceForDownload(multimediaId);
		}
		else {
			return VideosListAndPlayerWithToolbarFragment.newInstanceForMultimedias(multimedias, position);
		}
	}

	public final boolean hasMultimediaId() {
		return !TextUtils.isEmpty(multimediaId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called after super.onCreate so the activity is set up before an ad is requested.
		Publicity.showAdIfDue(this, userManager, getInterstitialCallback());
	}
}

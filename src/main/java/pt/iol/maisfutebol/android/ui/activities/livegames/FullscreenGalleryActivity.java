/*
 * Fullscreen swipeable gallery of multimedia items passed in through the launching Intent, with a
 * description overlay and the toolbar title showing the current position. setupViews reads the
 * extras, and initData then builds the pager and jumps to the starting index. showPage keeps the
 * index field, the description text and the title in step with the visible page. Each page view
 * fires analytics and a hex-encoded tracking payload. Tapping a photo toggles immersive mode,
 * while tapping a video opens a video-list player over only the gallery's videos, with an
 * interstitial shown first when allowed.
 */
package pt.iol.maisfutebol.android.ui.activities.livegames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.chartbeat.androidsdk.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.events.InterstitialCounterIncremented;
import pt.iol.maisfutebol.android.models.interfaces.OnMultimediaClickListener;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseToolbarActivity;
import pt.iol.maisfutebol.android.ui.activities.player.VideosListAndPlayerWithToolbarActivity;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.FullscreenGalleryViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.views.SavingViewStateViewPager;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.ViewGroupVisibilityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullscreenGalleryActivity extends BaseToolbarActivity implements OnMultimediaClickListener {
	/**
	 * Lookup table for toHex, where a nibble value 0 to 15 selects its uppercase hex character.
	 */
	public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public SavingViewStateViewPager viewPager;
	public FrameLayout descriptionContainer;
	public TextView description;

	/**
	 * Items as read from the extras; elements are cast to MultimediaDTO in filterVideos.
	 */
	public List multimedias;
	/**
	 * Position of the page currently shown. It starts from the extra and is updated by showPage,
	 * and sendGalleryEvent reads it.
	 */
	public int index;
	public String articleTitle;

	public FullscreenGalleryViewPagerAdapter adapter;

	/**
	 * True while the toolbar, system bars and description may show; onMultimediaClick flips it for
	 * photos.
	 */
	public boolean descriptionVisible = true;

	/**
	 * Packs the extras that setupViews reads back under the same keys.
	 */
	public static Intent createIntent(Context context, ArrayList multimedias, int index, String articleTitle) {
		Intent intent = new Intent(context, FullscreenGalleryActivity.class);
		intent.putParcelableArrayListExtra("extra_multimedias", multimedias);
		intent.putExtra("extra_multimedias_index", index);
		intent.putExtra("extra_article_title", articleTitle);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gallery_fullscreen;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		viewPager = (SavingViewStateViewPager) findViewById(R.id.activity_gallery_fullscreen_viewpager);
		descriptionContainer = (FrameLayout) findViewById(R.id.activity_gallery_fullscreen_description_container);

		description = (TextView) findViewById(R.id.activity_gallery_fullscreen_description);
		EdgeToEdgeUtils.applyBottomInsets(description, false);
	}

	@Override
	public void setupViews() {
		super.setupViews();

		multimedias = getIntent().getParcelableArrayListExtra("extra_multimedias");
		index = getIntent().getIntExtra("extra_multimedias_index", 0);
		articleTitle = getIntent().getStringExtra("extra_article_title");
	}

	/**
	 * Counts the exit toward the interstitial counter and announces it on the event bus before
	 * finishing; returning true reports that back was handled here.
	 */
	@Override
	public boolean consumesBack() {
		Publicity.incrementCounter();
		eventBus.post(new InterstitialCounterIncremented());

		finish();

		return true;
	}

	@Override
	public void onInterstitialShown() {
		// Toolbar children are hidden while an interstitial covers the screen and restored in
		// onInterstitialDismissed.
		ViewGroupVisibilityUtils.hideChildren(getToolbar());

		super.onInterstitialShown();
	}

	@Override
	public void onInterstitialDismissed() {
		ViewGroupVisibilityUtils.restoreChildren(getToolbar());

		super.onInterstitialDismissed();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// setupPager must run first, because showPage reads from the adapter that it creates.
		setupPager();
		showPage(index, true);
	}

	@Override
	public void onInitComplete() {
		trackPageView(0);
	}

	@Override
	public int getToolbarId() {
		return R.id.activity_gallery_fullscreen_toolbar;
	}

	@Override
	public void setUpActionBar() {
		super.setUpActionBar();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public final void updateDescriptionVisibility() {
		// The container shows only when there is text and the user has not switched to immersive
		// mode.
		if (!TextUtils.isEmpty(description.getText()) && descriptionVisible) {
			descriptionContainer.setVisibility(View.VISIBLE);
		}
		else {
			descriptionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a filtered copy and leaves the caller's list unchanged.
	 */
	public final List filterVideos(List multimedias) {
		List allVideos = new ArrayList(multimedias);
		Iterator iterator = allVideos.iterator();
		while (iterator.hasNext()) {
			if (!((MultimediaDTO) iterator.next()).isVideo()) {
				iterator.remove();
			}
		}

		return allVideos;
	}

	@SuppressLint("InlinedApi")
	public final void hideSystemUi() {
		// Immersive mode stays until the flags are reset by showSystemUi.
		getWindow().getDecorView().setSystemUiVisibility(
				// Set the content to appear under the system bars so that the
				// content doesn't resize when the system bars hide and show.
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						// Hide the nav bar and status bar and enable immersive mode
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	/**
	 * The index argument is not read. sendGalleryEvent picks the item from the index field, which
	 * showPage has already updated when onPageSelected calls this.
	 */
	public final void trackPageView(int index) {
		MFApp.getAnalyticsManager().trackScreen(articleTitle + " | Maisfutebol");

		MFApp.getFirebaseAnalyticsManager().logEvent(
				new FirebaseAnalyticsEvent(articleTitle, FirebaseAnalyticsEvent.ContentType.GALLERY.getLabel())
		);

		Tracker.trackView(getBaseContext(), articleTitle, articleTitle);
		MFApp.trackSection(articleTitle);

		sendGalleryEvent();
	}

	public final void sendGalleryEvent() {
		String idArtigo = "";
		// Bounds check against multimedias keeps getItemAt in range; without a valid item the
		// content id stays empty.
		if (adapter != null && multimedias != null && index >= 0 && index < multimedias.size()) {
			BasePublicationDTO item = adapter.getItemAt(index);
			if (item != null) {
				idArtigo = item.getId();
			}
		}

		String payload = buildTrackingPayload(idArtigo, "galeria", "app", "maisfutebol", "", "");
		// The send is fire-and-forget: both the response and any failure are ignored.
		APIClient.INSTANCE.enqueueSmartTop(payload, new Callback<Void>() {
			@Override public void onResponse(Call<Void> call, Response<Void> response) {}
			@Override public void onFailure(Call<Void> call, Throwable t) {}
		});
	}

	/**
	 * Returns an empty string for null. Otherwise the string's bytes in the platform default
	 * charset are hex-encoded and a fixed prefix is added.
	 */
	public static String encodePayload(String plain) {
		if (plain == null) {
			return "";
		}
		return "A12FFAZ" + toHex(plain.getBytes());
	}

	public static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and yields "FF",
			// while byte 10 yields "0A".
			int v = bytes[i] & 0xFF;
			out[i * 2] = HEX_DIGITS[v >>> 4];
			out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(out);
	}

	/**
	 * Builds a JSON object by plain concatenation without escaping, so any quote inside a value
	 * ends up in the output as is.
	 */
	public static String buildTrackingPayload(
			String idConteudo,
			String tipoConteudo,
			String plataforma,
			String origem,
			String programa,
			String idUser
	) {
		return encodePayload(
				"{"
						+ "\"idConteudo\": \"" + idConteudo + "\","
						+ "\"tipoConteudo\": \"" + tipoConteudo + "\","
						+ "\"plataforma\": \"" + plataforma + "\","
						+ "\"origem\": \"" + origem + "\","
						+ "\"programa\": \"" + programa + "\","
						+ "\"idUser\": \"" + idUser + "\""
						+ "}"
		);
	}

	public final void showPage(int index, boolean setCurrent) {
		if (setCurrent) {
			// onPageSelected passes false because the pager has already moved there.
			viewPager.setCurrentItem(index);
		}

		MultimediaDTO multimedia = adapter.getItemAt(index);
		// Videos take their caption from their cover's title and text, and photos from their own
		// fields.
		if (multimedia.isVideo()) {
			String text = joinTitles(multimedia.getCapa().getTitulo(), multimedia.getCapa().getTexto());

			description.setText(text);
			updateDescriptionVisibility();
		}
		else {
			String text = joinTitles(multimedia.getTitulo(), multimedia.getTexto());

			description.setText(text);
			updateDescriptionVisibility();
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The title gets the 1-based page and the total, so index 0 of 5 items passes 1 and 5.
			actionBar.setTitle(getString(R.string.page_number_pager, index + 1, adapter.getCount()));
		}
		else {
			getToolbar().setTitle(getString(R.string.page_number_pager, index + 1, adapter.getCount()));
		}

		this.index = index;
	}

	public final void setupPager() {
		// An existing adapter is kept, so calling this again reuses it.
		if (adapter == null) {
			adapter = new FullscreenGalleryViewPagerAdapter(viewPager);
		}

		adapter.setClickListener(this);

		viewPager.setAdapter(adapter);
		adapter.addItems(multimedias);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageSelected(int position) {
				showPage(position, false);
				trackPageView(position);
			}

			@Override public void onPageScrollStateChanged(int state) {}
		});

		// Converts a 2dp gap between pages into pixels for the current screen density.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, viewPager.getResources().getDisplayMetrics()));
	}

	public final void showSystemUi() {
		// Clears every flag set in hideSystemUi except LAYOUT_STABLE, which brings the bars back
		// without resizing the layout.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	@Override
	public void onMultimediaClick(MultimediaDTO multimedia) {
		if (multimedia.isVideo()) {
			List videos = filterVideos(multimedias);

			// The position is taken within the filtered video list, not within the full gallery.
			final int position = videos.indexOf(multimedia);

			Publicity.incrementCounter();
			if (Publicity.canShowAd(this, userManager)) {
				// When an ad may show, the player is started from the interstitial callback;
				// otherwise it starts directly.
				Publicity.showAd(this, userManager, createInterstitialCallback(() -> startActivity(VideosListAndPlayerWithToolbarActivity.createIntentForList(this, videos, position, null))));
			}
			else {
				startActivity(VideosListAndPlayerWithToolbarActivity.createIntentForList(this, videos, position, null));
			}
		}
		else {
			if (descriptionVisible) {
				hideSystemUi();

				descriptionContainer.setVisibility(View.GONE);
				getToolbar().setVisibility(View.GONE);

				descriptionVisible = false;
			}
			else {
				// Set before updateDescriptionVisibility because that method reads this flag.
				descriptionVisible = true;
				updateDescriptionVisibility();
				getToolbar().setVisibility(View.VISIBLE);

				showSystemUi();

				descriptionVisible = true;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				handleBack();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Empty parts are dropped: ("Goal", "Photo") gives "Goal - Photo", ("Goal", "") gives "Goal",
	 * and ("", "Photo") gives "Photo".
	 */
	public static String joinTitles(String title, String credit) {
		if (TextUtils.isEmpty(title)) {
			return TextUtils.isEmpty(credit) ? "" : credit;
		}

		return TextUtils.isEmpty(credit) ? title : title + " - " + credit;
	}
}

/*
 * Shows one video in a JW Player view with ads, plus buffering and error overlays. onCreate
 * connects a JWPlayerEventHandler, whose load and error callbacks drive the overlays. It then
 * passes the intent's URL to the presenter, which calls back playVideo or one of the error
 * methods. After a playback error, the retry button goes through the presenter, and the next
 * completed load seeks back to the position the handler saved when the error happened.
 */
package pt.iol.maisfutebol.android.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.LinkedList;

import javax.inject.Inject;

import pt.iol.maisfutebol.android.BaseActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;

import timber.log.Timber;

public class JWPlayerActivity extends BaseActivity implements JWPlayerMvp.View, JWPlayerEventHandler.ErrorListener, JWPlayerEventHandler.LoaderListener {

    private final static String SKIN_URL = "http://cdn.media.example/css/glow_no_error.css";

    @BindView(R.id.jw_player_view)
    JWPlayerView playerView;
    @BindView(R.id.jw_player_error_layout)
    LinearLayout errorLayout;
    @BindView(R.id.jw_player_error_play)
    ImageView errorPlayImage;
    @BindView(R.id.jw_player_buffering_layout)
    LinearLayout bufferingLayout;
    @BindView(R.id.jw_player_error_text)
    TextView errorText;

    @Inject
    JWPlayerMvp.Presenter presenter;

    private JWPlayerEventHandler jwPlayerEventHandler;
    /**
     * Set by onError and consumed by the first onCompleteLoad after it, so a resume seek happens
     * once per error.
     */
    private boolean shouldSeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // playerView and presenter are filled only by binding and injection, so super.onCreate
        // must have done both before this line.
        jwPlayerEventHandler = new JWPlayerEventHandler(playerView, this);

        playerView.setSkin(SKIN_URL);
        jwPlayerEventHandler.startListening();
        jwPlayerEventHandler.setErrorListener(this);
        jwPlayerEventHandler.setLoaderListener(this);

        shouldSeek = false;


        // getExtras is null if the activity was started without extras; Factory.getIntent always
        // adds this one.
        String videoId = getIntent().getExtras().getString(Factory.BundleArgs.VIDEO_URL);

        // start must come before setVideoUrl, because setVideoUrl calls back into the view right
        // away.
        presenter.start(this);
        presenter.setVideoUrl(videoId);
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_jw_player;
    }

    @Override
    protected void onResume() {
        // Lifecycle events are forwarded to the player view so that it follows the activity's
        // resume, pause and destroy.
        playerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler's callbacks first keeps late player events from touching this
        // activity's views during teardown.
        jwPlayerEventHandler.stopListening();
        playerView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void playVideo(String contentUrl, LinkedList<AdBreak> adSchedule) {
        Timber.i("Video Url: %s", contentUrl);

        // Hides any earlier error overlay before loading, which matters when this call is a retry.
        errorLayout.setVisibility(View.GONE);

        PlaylistItem pi = new PlaylistItem.Builder()
                .file(contentUrl)
                .adSchedule(adSchedule)
                .build();

        playerView.load(pi);
    }

    @OnClick(R.id.jw_player_error_play)
    public void onPlayClicked() {
        presenter.onPlayErrorClicked();
    }

    @Override
    public void onVideoError() {
        showErrorLayout();
        // No retry button here, because there was no usable URL to play again.
        errorPlayImage.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        Timber.i("Callback onError");

        shouldSeek = true;

        showErrorLayout();
        errorPlayImage.setVisibility(View.VISIBLE);
        errorText.setText(R.string.servicedialog_message);
    }

    @Override
    public void onLoad() {
        Timber.i("JWPlayerEventHandler: Callback onLoad");

        bufferingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompleteLoad() {
        Timber.i("JWPlayerEventHandler: Callback onCompleteLoad. Player state: %s", playerView.getState());

        bufferingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        int seekPosition = jwPlayerEventHandler.getSeekPosition();
        // With a seekPosition of -1 or 0 nothing is sought; an error at 65 seconds gives 65, and
        // seek is then called with 65000.
        if (shouldSeek && seekPosition > 0) {
            Timber.i("Seeking to seekPosition %d", seekPosition);

            shouldSeek = false;
            playerView.seek(seekPosition * 1000);
        }
    }

    @Override
    public void showErrorText(@StringRes int textId) {
        showErrorLayout();
        errorText.setText(textId);
    }

    private void showErrorLayout() {
        bufferingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public static class Factory {

        /**
         * Builds the only intent shape onCreate can read: the video URL under the VIDEOURL key.
         */
        public static Intent getIntent(Context context, String videoId) {
            Intent intent = new Intent(context, JWPlayerActivity.class);
            intent.putExtra(BundleArgs.VIDEO_URL, videoId);
            return intent;
        }

        private static class BundleArgs {
            public final static String VIDEO_URL = "VIDEOURL";
        }
    }
}

/*
 * Decides what the video screen plays. It checks the URL, builds an ad schedule that uses one IMA
 * ad as pre-roll and post-roll, and asks the view either to play or to show an error. The URL and
 * schedule are kept so that a retry tap can replay them once the device is online.
 */
package pt.iol.maisfutebol.android.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.longtailvideo.jwplayer.media.ads.Ad;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.LinkedList;

import javax.inject.Inject;

import pt.iol.iolservice2.android.publicity.PublicityTags;
import pt.iol.maisfutebol.android.BasePresenter;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.di.PerActivity;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

@PerActivity
public class JWPlayerPresenter extends BasePresenter<JWPlayerMvp.View> implements JWPlayerMvp.Presenter {

    private final Context context;

    private JWPlayerMvp.View view;

    @Nullable
    private String videoUrl;
    private LinkedList<AdBreak> schedule;

    @Inject
    public JWPlayerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void start(JWPlayerMvp.View v) {
        view = v;
    }

    @Override
    public void setVideoUrl(@Nullable String videoUrl) {
        // A null or empty URL is logged to Crashlytics and shown as a video error; nothing is
        // stored, so later retries do nothing.
        if (TextUtils.isEmpty(videoUrl)) {
            Crashlytics.log("Video url is null or empty");
            view.onVideoError();
        } else {
            this.videoUrl = videoUrl;
            setupAds();
            view.playVideo(videoUrl, schedule);
        }
    }

    private void setupAds() {
        String url = PublicityTags.getTagVideo();
        Timber.i("Ad Url: %s", url);

        Ad ad = new Ad(AdSource.IMA, url);
        schedule = new LinkedList<>();
        // The same Ad object serves both breaks, so both use the tag URL returned by
        // PublicityTags.getTagVideo.
        schedule.add(new AdBreak("pre", ad));
        schedule.add(new AdBreak("post", ad));
    }

    @Override
    public void onPlayErrorClicked() {
        if (!Utils.isOnline(context)) {
            view.showErrorText(R.string.internetdialog_message_video);
        } else {
            // Both stay null if setVideoUrl never received a usable URL, and in that case the
            // retry is ignored.
            if (videoUrl != null && schedule != null) {
                view.playVideo(videoUrl, schedule);
            }
        }
    }
}

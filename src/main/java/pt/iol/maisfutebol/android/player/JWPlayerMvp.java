/*
 * Contract between the video screen and its presenter: the presenter calls View to play or to show
 * errors, and the view forwards start, the URL and retry taps to Presenter.
 */
package pt.iol.maisfutebol.android.player;

import android.support.annotation.StringRes;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.LinkedList;

public class JWPlayerMvp {
    public interface View {
        void playVideo(String videoUrl, LinkedList<AdBreak> schedule);

        void onVideoError();

        void showErrorText(@StringRes int textId);
    }

    public interface Presenter {
        void start(View v);

        void setVideoUrl(String videoUrl);

        void onPlayErrorClicked();
    }
}

/*
 * Launches outside activities for links, YouTube videos and the store listing, and opens share
 * choosers for live games, publications and free text. Each share helper builds a text/plain
 * ACTION_SEND intent, wraps it in a chooser with the same title string, and logs a share event to
 * Firebase Analytics with the shared URL, a title, a content type, the native network label and
 * the share action label. sharePublication also attaches a broadcast callback that fires once a
 * share target is picked.
 */
package pt.iol.maisfutebol.android.utils;

import static pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent.SocialActionType.SHARE;
import static pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent.SocialNetworkType.NATIVE;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.services.LogPublicationShareToFabricBroadcastReceiver;

public abstract class IntentUtils {

    public static String getVideoUrl(MultimediaDTO multimediaDTO) {
        // Video links are the site's videos path plus the id and the slugified title.
        return "https://maisfutebol.iol.pt/videos/" + multimediaDTO.getId() + "/" + StringUtils.slugify(multimediaDTO.getTitulo());
    }

    public static void openUrl(Context context, String url) {
        if (!url.contains("http")) {
            url = "https://" + url;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no application was found to handle the intent then we fail silently
        }
    }

    public static void openYoutubeVideo(Context context, String videoId) {
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent youtubeWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        try {
            // The youtube-scheme intent is tried first. If no app handles it, the web watch URL is
            // opened instead, outside the try.
            context.startActivity(youtubeIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(youtubeWebIntent);
        }

    }

    public static void openAppInStore(Context context) {
        String packageName = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : infos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(
                        activity.applicationInfo.packageName,
                        activity.name);
                // These flags open the store in its own task and clear activities above it if that
                // task already exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                return;
            }
        }
        // This runs only when no Play Store activity matched, and it opens the web store page for
        // the same package.
        context.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
        );
    }

    public static void shareLiveGame(Context context, String scoreInfo, LiveGameElemDTO liveGame, LiveGameEventDTO lastEvent) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        String teamA = liveGame.getEquipaA().getNome();
        String teamB = liveGame.getEquipaB().getNome();

        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, teamA + " - " + teamB);
        // The shared text is the score line, a newline, then the live-game URL, built as
        // site/slug(teamA)/slug(teamB)/jogo/aovivo/<id>.
        share.putExtra(Intent.EXTRA_TEXT, scoreInfo + "\nhttps://maisfutebol.iol.pt/" + StringUtils.slugify(teamA)
                + "/" + StringUtils.slugify(teamB) + "/jogo/aovivo/" + liveGame.getId());

        Intent chooserIntent = Intent.createChooser(share, context.getResources().getString(R.string.share_intent_chooser_text));

        // The event is logged before the chooser opens, so it is recorded even if the user then
        // cancels the share.
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(
                        FirebaseAnalyticsEvent.formatUrl("https://maisfutebol.iol.pt/" + StringUtils.slugify(teamA)
                                + "/" + StringUtils.slugify(teamB) + "/jogo/aovivo/" + liveGame.getId()),
                        teamA + " - " + teamB,
                        "jogo",
                        NATIVE.getLabel(),
                        SHARE.getLabel()
                ));

        context.startActivity(chooserIntent);
    }

    public static void shareLiveGameFromFragment(Fragment f, LiveGameElemDTO liveGameElemDTO) {
        // Nothing happens when there is no game or the fragment is not attached, since getString
        // and startActivity on a detached fragment would throw.
        if (liveGameElemDTO != null && f.isAdded()) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setAction(Intent.ACTION_SEND);
            String teamA = liveGameElemDTO.getEquipaA().getNome();
            String teamB = liveGameElemDTO.getEquipaB().getNome();

            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, teamA + " - " + teamB);
            // Unlike shareLiveGame, the text holds only the live-game URL, with no score line.
            share.putExtra(Intent.EXTRA_TEXT, "https://maisfutebol.iol.pt/" + StringUtils.slugify(teamA)
                    + "/" + StringUtils.slugify(teamB) + "/jogo/aovivo/" + liveGameElemDTO.getId());

            Intent chooserIntent = Intent.createChooser(share, f.getString(R.string.share_intent_chooser_text));

            MFApp.getFirebaseAnalyticsManager().logEvent(
                    new FirebaseAnalyticsEvent(
                            FirebaseAnalyticsEvent.formatUrl("https://maisfutebol.iol.pt/" + StringUtils.slugify(teamA)
                                    + "/" + StringUtils.slugify(teamB) + "/jogo/aovivo/" + liveGameElemDTO.getId()),
                            teamA + " - " + teamB,
                            "jogo",
                            NATIVE.getLabel(),
                            SHARE.getLabel()
                    ));

            f.startActivity(chooserIntent);
        }
    }

    public static void sharePublication(Context context, PublicationDTO publicationDTO, int postType) {
        String url;
        String postTypeString = "artigo";

        // Post type 1 is a video
        if (postType == 1) {
            // postType 1 requires the publication to be a MultimediaDTO, or the cast throws; any
            // other value shares the absolute path with type "artigo".
            url = IntentUtils.getVideoUrl((MultimediaDTO) publicationDTO);
            postTypeString = "video";
        } else {
            url = publicationDTO.getCaminhoAbsoluto();
        }
        // The share is logged before the resolve check below, so it is counted even when no app
        // can receive it.
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(FirebaseAnalyticsEvent.formatUrl(url), publicationDTO.getTitulo(), postTypeString, NATIVE.getLabel(), SHARE.getLabel()));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        // This PendingIntent will be broadcasted on selection of the app; it stays mutable so the
        // chooser can fill in the chosen component
        PendingIntent callback = PendingIntent.getBroadcast(
                context,
                0,
                LogPublicationShareToFabricBroadcastReceiver.createIntent(
                        context,
                        publicationDTO.getId(),
                        publicationDTO.getTitulo(),
                        publicationDTO.getPalavrasChaveFirstElement(),
                        postType),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The callback's IntentSender fires once a target is chosen. FLAG_UPDATE_CURRENT with
        // request code 0 replaces the extras of any earlier callback, so the receiver gets the
        // latest publication's id, title, first keyword and type.
        Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_intent_chooser_text), callback.getIntentSender());

        // Verify the intent will resolve to at least one activity
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            // The chooser opens only if some activity can handle plain-text sends; otherwise the
            // method returns silently.
            context.startActivity(chooserIntent);
        }
    }

    public static void shareText(Context context, String title, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooserIntent = Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_intent_chooser_text));

        // The shared text itself goes through formatUrl and is logged with type "timeline".
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(
                        FirebaseAnalyticsEvent.formatUrl(text),
                        title,
                        "timeline",
                        NATIVE.getLabel(),
                        SHARE.getLabel()
                ));
        context.startActivity(chooserIntent);
    }
}

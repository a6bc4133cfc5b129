/*
 * Builds and posts the app's push notifications. Each entry point checks its inputs. Article and
 * video entry points fetch the item from APIClient when the push carried no text. The helper then
 * builds a back stack that opens the target screen above MainActivity, wraps it in an immutable
 * PendingIntent, and posts it through postNotification, keyed by tag and id. Articles, live games
 * and videos post a group summary before the item, while untyped and URL pushes stand alone.
 * Constructing the helper creates the livegames and articles channels on Android 8 and later, and
 * that is all initialize relies on.
 */
package pt.iol.maisfutebol.android.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.utils.Connectivity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.activities.PublicationDetailsActivity;
import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.activities.player.VideosListAndPlayerWithToolbarActivity;
import pt.iol.maisfutebol.android.utils.StringUtils;

import timber.log.Timber;

public class NotificationHelper extends ContextWrapper {

    /**
     * Filled on first use by getNotificationManager, which is the only place that reads it.
     */
    public NotificationManager notificationManager;

    public NotificationHelper(Context c) {
        super(c);
        createChannels(c);
    }

    /**
     * Only the constructor's side effect matters here: the channels are created and the instance
     * is discarded.
     */
    public static void initialize(Context context) {
        new NotificationHelper(context);
    }

    /**
     * An empty articleId posts nothing. The article is fetched only when both title and content
     * are empty and the device is connected. Otherwise, or when the fetch fails, the push's own
     * text is used.
     */
    public void fetchAndShowArticle(String tagId, String articleId, String title, String content) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && Connectivity.isConnected(this)) {

            // The details request runs on the io scheduler, and its result is handled on the main
            // thread.
            APIClient.INSTANCE.getArticleDetails(articleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            articleDTO -> {
                                if(articleDTO!=null) {

                                    // The value from getPalavrasChaveFirstElement is passed as the
                                    // sub text, not as the notification group.
                                    String group = articleDTO.getPalavrasChaveFirstElement();

                                    // A fetch only happens when both given values are empty, so
                                    // both are replaced here by getTitulo and getTexto.
                                    String aTitle = title;
                                    String aContent = content;

                                    if (TextUtils.isEmpty(title)) {
                                        aTitle = articleDTO.getTitulo();
                                    }
                                    if (TextUtils.isEmpty(content)) {
                                        aContent = articleDTO.getTexto();
                                    }

                                    // Tapping opens the fetched article in
                                    // PublicationDetailsActivity above MainActivity, in the
                                    // articles group.
                                    NotificationCompat.Builder builder = buildNotificationWithStack(NotificationHelper.CHANNEL_ID_ARTICLES,
                                            aTitle, aContent,
                                            group, CHANNEL_GROUP_ARTICLES,
                                            buildArticleStack(tagId, articleDTO));

                                    showArticleGroupNotification(articleId, builder);
                                }
                            }, throwable -> {
                                Timber.e(throwable);

                                // After a failed fetch the notification still shows the push's
                                // own, possibly empty, text, and buildNotification then falls back
                                // to the app name.
                                showArticleFallback(tagId, articleId, title, content);
                            });
        } else {
            // Title or content given, or no connection: use the given data
            showArticleFallback(tagId, articleId, title, content);
        }
    }

    /**
     * Unlike the fetched path, this opens the details screen by article id alone.
     */
    public final void showArticleFallback(String tagId, String articleId, String title, String content) {
        // Show a fallback notification using the given title and content
        showArticleGroupNotification(articleId, buildArticleNotification(title, content, buildArticleDetailsStack(tagId, articleId)));
    }

    /**
     * An empty title shows nothing, even when content is present.
     */
    public void showLiveGame(String tagId, int gameId, String title, String content) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Show a notification only with the given info
        showLiveGameWithId(tagId, gameId, title, content);
    }

    /**
     * All three values must be non-null, and gameId must be a decimal integer. For example, "1234"
     * posts under tag livegame with id 1234, while a non-numeric value makes Integer.parseInt
     * throw NumberFormatException out of this method.
     */
    public void parseAndShowLiveGame(String id, String gameId, String title, String content) {
        if (gameId == null || title == null || content == null) {
            return;
        }

        showLiveGame(id, Integer.parseInt(gameId), title, content);
    }

    /**
     * Items are posted under the fixed tag livegame with the game id, so a later push for the same
     * game replaces the earlier one while different games stack.
     */
    public final void showLiveGameWithId(String id, int gameId, String title, String content) {
        showLiveGameGroupNotification(gameId, buildLiveGameNotification(title, content, buildLiveGameStack(id, gameId)));
    }

    /**
     * The content text is also used as the tag, so two untyped pushes with the same body replace
     * each other. This notification has no group.
     */
    public void showUntypedNotificationById(String id, String title, String content) {
        if (title == null || content == null) {
            return;
        }
        showAppNotification(content, buildArticleBuilder(title, content, buildMainStack(id)));
    }

    public void parseAndShowUrl(String id, String link, String title, String content) {
        if (link == null || title == null || content == null) {
            return;
        }
        // Any exception while building the intent from the link is logged, and nothing is posted.
        try {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            Intent intentTask = MainActivity.createIntentForNotificationUrl(this, id, link);
            // Every PendingIntent here uses request code 0. Without a unique action, an equal
            // intent would get back the existing PendingIntent still carrying the earlier
            // notification's extras.
            intentTask.setAction(Long.toString(System.currentTimeMillis()));
            taskStackBuilder.addNextIntent(intentTask);
            NotificationCompat.Builder builder = buildArticleIntentNotification(title, content, intentTask);
            // Posted with the link as its tag, so a repeat push for the same link replaces the
            // previous one.
            showUrlNotification(link, builder);
        } catch (Exception e) {
            Timber.e(e, "Error parsing Uri");
        }
    }

    /**
     * Same flow as fetchAndShowArticle, for videos. The first multimedia item is fetched only when
     * title and description are both empty and the device is connected. Otherwise, or on error,
     * the given text is used.
     */
    public void showVideoNotification(String tagId, String videoId, String title, String description) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && Connectivity.isConnected(this)) {

            APIClient.INSTANCE.getFirstMultimedia(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            multimediaDTO -> {
                                if (multimediaDTO != null) {
                                    // Posted on the articles channel but in the videos group. The
                                    // value from getPalavrasChaveFirstElement becomes the sub
                                    // text.
                                    String group = multimediaDTO.getPalavrasChaveFirstElement();

                                    String aTitle = title;
                                    String aDescription = description;

                                    if (TextUtils.isEmpty(title)) {
                                        aTitle = multimediaDTO.getTitulo();
                                    }

                                    if (TextUtils.isEmpty(description)) {
                                        aDescription = multimediaDTO.getTexto();
                                    }

                                    NotificationCompat.Builder builder = buildNotificationWithStack(
                                            NotificationHelper.CHANNEL_ID_ARTICLES,
                                            aTitle,
                                            aDescription,
                                            group,
                                            CHANNEL_GROUP_VIDEOS,
                                            buildMultimediaBackStack(tagId, multimediaDTO)
                                    );

                                    showVideoGroupNotification(videoId, builder);
                                }
                            }, throwable -> {
                                Timber.e(throwable);

                                showVideoFallback(tagId, videoId, title, description);
                            });
        } else {
            showVideoFallback(tagId, videoId, title, description);
        }
    }

    /**
     * The fallback opens the player by video id rather than with a fetched item.
     */
    public final void showVideoFallback(String tagId, String videoId, String title, String description) {
        NotificationCompat.Builder builder = buildVideoNotification(title, description, buildVideoStack(tagId, videoId));
        showVideoGroupNotification(videoId, builder);
    }

    /**
     * Videos have no channel of their own; they post on the articles channel under the videos
     * group.
     */
    private static final String CHANNEL_ID_LIVEGAMES = "livegames";
    private static final String CHANNEL_ID_ARTICLES = "articles";
    private static final String CHANNEL_GROUP_ARTICLES = "group_articles";
    private static final String CHANNEL_GROUP_LIVEGAMES = "group_livegames";
    private static final String CHANNEL_GROUP_VIDEOS = "group_videos";
    /**
     * Summaries are posted under their own group_ tags, which keeps them apart from item
     * notifications in the tag-and-id key.
     */
    private static final int ID_ARTICLE_SUMMARY = 2147483646;
    private static final int ID_LIVEGAME_SUMMARY = 2147483645;
    private static final int ID_VIDEO_SUMMARY = 2147483644;
    /**
     * Item ids are fixed per kind, so the tag tells two items of one kind apart: article id,
     * content text, link or video id. Live games instead vary the id.
     */
    private static final int ID_APP = 2;
    private static final int ID_ARTICLE = 1;
    private static final int ID_URL_NOTIFICATION = 3;
    private static final int ID_VIDEO = 4;

    /**
     * Lazy, so that createChannels can use it while the constructor is still running.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Back stack of MainActivity, then the player with a one-item list at index 0. Back from the
     * player returns to MainActivity.
     */
    public final TaskStackBuilder buildMultimediaBackStack(String tagId, MultimediaDTO multimediaDTO) {
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);

        taskStackBuilder.addNextIntent(MainActivity.createIntent(this));

        Intent intent = VideosListAndPlayerWithToolbarActivity.createIntentForList(this,
                Collections.singletonList(multimediaDTO), 0, tagId);
        // A unique action stops this intent matching an earlier notification's PendingIntent,
        // which would otherwise come back with old extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        taskStackBuilder.addNextIntent(intent);

        return taskStackBuilder;
    }

    public final NotificationCompat.Builder createBuilderWithPendingIntent(String channelId, String title, String content, PendingIntent pendingIntent) {
        return buildNotification(channelId, title, content, null, null, pendingIntent);
    }

    /**
     * Passes a null group, so the notification is not bundled with others.
     */
    public final NotificationCompat.Builder createBuilderWithStack(String channelId, String title, String content, TaskStackBuilder taskStackBuilder) {
        return createGroupedBuilderWithStack(channelId, title, content, null, taskStackBuilder);
    }

    public final NotificationCompat.Builder createBuilderWithIntent(String channelId, String title, String content, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return createBuilderWithPendingIntent(channelId, title, content, pendingIntent);
    }

    public final NotificationCompat.Builder createGroupedBuilderWithStack(String channelId, String title, String content, String group, TaskStackBuilder taskStackBuilder) {
        // The PendingIntent launches the whole stack: tapping opens the last intent with the
        // earlier ones behind it.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        return buildNotification(channelId, title, content, null, group, pendingIntent);
    }

    /**
     * Before Android 8 the builder takes no channel. Missing text is filled in. A title such as
     * "Golo!" with empty content becomes the app name over "Golo!". Content alone stays under the
     * app name as title. When both are empty, the app name is shown over an empty line.
     */
    public final NotificationCompat.Builder buildNotification(String channelId, String title, String content, String subText, String group, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        String newTitle = title;
        String contentText = content;

        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            newTitle = getString(R.string.app_name);
        } else if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            contentText = title;
            newTitle = getString(R.string.app_name);
        } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            newTitle = getString(R.string.app_name);
            contentText = "";
        }

        // The same text goes to the collapsed line and to BigTextStyle, so long content expands
        // when opened. Auto cancel dismisses the notification on tap.
        builder.setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(this, R.color.mf_orange))
                .setContentTitle(StringUtils.format(newTitle))
                .setContentText(StringUtils.format(contentText))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(StringUtils.format(contentText)))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Sub text and group are set only when non-empty, so null or empty values leave them off.
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }

        if (!TextUtils.isEmpty(group)) {
            builder.setGroup(group);
        }

        return builder;
    }

    /**
     * Like createGroupedBuilderWithStack, but it also carries sub text, which the fetched article
     * and video paths use.
     */
    public final NotificationCompat.Builder buildNotificationWithStack(String channelId, String title, String content, String subText, String group, TaskStackBuilder taskStackBuilder) {
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        return buildNotification(channelId, title, content, subText, group, pendingIntent);
    }

    /**
     * Article items share the articles group, so they bundle under the articles summary.
     */
    public final NotificationCompat.Builder buildArticleNotification(String title, String content, TaskStackBuilder taskStackBuilder) {
        return createGroupedBuilderWithStack(NotificationHelper.CHANNEL_ID_ARTICLES, title, content, CHANNEL_GROUP_ARTICLES, taskStackBuilder);
    }

    /**
     * Live games use their own channel and group.
     */
    public final NotificationCompat.Builder buildLiveGameNotification(String title, String content, TaskStackBuilder taskStackBuilder) {
        return buildNotificationWithStack(CHANNEL_ID_LIVEGAMES, title, content, null, CHANNEL_GROUP_LIVEGAMES, taskStackBuilder);
    }

    public final NotificationCompat.Builder buildArticleBuilder(String title, String content, TaskStackBuilder taskStackBuilder) {
        return createBuilderWithStack(NotificationHelper.CHANNEL_ID_ARTICLES, title, content, taskStackBuilder);
    }

    public final NotificationCompat.Builder buildArticleIntentNotification(String title, String content, Intent intent) {
        return createBuilderWithIntent(NotificationHelper.CHANNEL_ID_ARTICLES, title, content, intent);
    }

    public final NotificationCompat.Builder buildVideoNotification(String title, String content, TaskStackBuilder taskStackBuilder) {
        return createGroupedBuilderWithStack(NotificationHelper.CHANNEL_ID_ARTICLES, title, content, CHANNEL_GROUP_VIDEOS, taskStackBuilder);
    }

    public final int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    /**
     * The summary is reposted before each item under the same tag and id, so it updates in place
     * rather than piling up. The item uses the article id as tag with the fixed article id, so a
     * repeat push for one article replaces itself.
     */
    public final void showArticleGroupNotification(String tags, NotificationCompat.Builder builder) {
        if(shouldShowGroupSummary()) {
            postNotification("group_article", ID_ARTICLE_SUMMARY, createArticlesGroupBuilder());
        }
        postNotification(tags, ID_ARTICLE, builder);
    }

    public final void showLiveGameGroupNotification(int id, NotificationCompat.Builder builder) {
        if(shouldShowGroupSummary()) {
            postNotification("group_livegame", ID_LIVEGAME_SUMMARY, createLiveGamesGroupBuilder());
        }
        postNotification("livegame", id, builder);
    }

    public final void showAppNotification(String id, NotificationCompat.Builder builder) {
        postNotification(id, ID_APP, builder);
    }

    public final void showUrlNotification(String id, NotificationCompat.Builder builder) {
        postNotification(id, ID_URL_NOTIFICATION, builder);
    }

    public final void showVideoGroupNotification(String id, NotificationCompat.Builder builder) {
        if (shouldShowGroupSummary()) {
            postNotification("group_video", ID_VIDEO_SUMMARY, createVideosGroupBuilder());
        }

        postNotification(id, ID_VIDEO, builder);
    }

    /**
     * notify replaces any notification already showing with the same tag and id.
     */
    public final void postNotification(String tag, int id, NotificationCompat.Builder builder) {
        getNotificationManager().notify(tag, id, builder.build());

        CharSequence time = DateFormat.format("hh:mm:ss", new Date());
        Log.d("debug-notif", "Show notif: " + time);
    }

    /**
     * Always returns true, so every grouped post also posts its summary.
     */
    public final boolean shouldShowGroupSummary() {
        return true;
    }

    /**
     * Opens the details screen by article id; used when no fetched article is available.
     */
    public final TaskStackBuilder buildArticleDetailsStack(String tagId, String articleId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(MainActivity.createIntent(this));

        Intent intent = PublicationDetailsActivity.createIntentForPublication(this, articleId, tagId);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    /**
     * Opens the details screen with the fetched article as a one-item list at position 0.
     */
    public final TaskStackBuilder buildArticleStack(String tagId, ArticleDTO articleDTO) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(MainActivity.createIntent(this));

        Intent intent = PublicationDetailsActivity.createIntentForPublications(this, Collections.singletonList(articleDTO), 0, tagId);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    public final TaskStackBuilder buildLiveGameStack(String tagId, int gameId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(MainActivity.createIntent(this));

        Intent intent = LiveGameDetailsActivity.createIntent(this, gameId, tagId);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    /**
     * A single-intent stack: tapping opens MainActivity for the tag, with nothing below it.
     */
    public final TaskStackBuilder buildMainStack(String tagId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        Intent intent = MainActivity.createIntentForNotification(this, tagId);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    public final TaskStackBuilder buildVideoStack(String tagId, String videoId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(MainActivity.createIntent(this));

        Intent intent = VideosListAndPlayerWithToolbarActivity.createIntentForId(this, videoId, tagId);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        stackBuilder.addNextIntent(intent);

        return stackBuilder;
    }

    /**
     * Channels exist only on Android 8 and later. A channel that already exists is skipped, so
     * settings changed here apply only where it does not exist yet. Any channel with id misc is
     * deleted.
     */
    public final void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasChannel(CHANNEL_ID_LIVEGAMES)) {
                NotificationChannel
                        channel = new NotificationChannel(CHANNEL_ID_LIVEGAMES, context.getString(R.string.noti_channel_livegame), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(getColor(R.color.livegame_ranking_green_light));
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.enableVibration(true);
                channel.enableLights(true);

                getNotificationManager().createNotificationChannel(channel);
            }

            if (!hasChannel(CHANNEL_ID_ARTICLES)) {
                NotificationChannel
                        channel = new NotificationChannel(CHANNEL_ID_ARTICLES, context.getString(R.string.noti_channel_articles), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLightColor(getColor(R.color.mf_blue));
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.enableLights(true);
                getNotificationManager().createNotificationChannel(channel);
            }

            if (hasChannel("misc")) {
                getNotificationManager().deleteNotificationChannel("misc");
            }
        }
    }

    /**
     * Call only on Android 8 and later, because getNotificationChannels is missing before that. A
     * null or empty list counts as the channel being absent.
     */
    public final boolean hasChannel(String channelId) {
        List<NotificationChannel> channels = getNotificationManager().getNotificationChannels();

        if (channels == null || channels.isEmpty()) {
            return false;
        }

        for (NotificationChannel channel : channels) {
            if (channelId.equals(channel.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Summary for the articles group. It uses the same group string as the items, and
     * GROUP_ALERT_CHILDREN so only the items alert. It has no content text of its own.
     */
    public final NotificationCompat.Builder createArticlesGroupBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_ARTICLES);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        builder.setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(this, R.color.mf_orange))
                .setContentTitle(getString(R.string.app_name))
                .setSubText(getString(R.string.news))
                .setGroup(CHANNEL_GROUP_ARTICLES)
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(true);

        return builder;
    }

    /**
     * The same kind of summary for live games, on their own channel.
     */
    public final NotificationCompat.Builder createLiveGamesGroupBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_LIVEGAMES);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        builder.setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(this, R.color.mf_orange))
                .setContentTitle(getString(R.string.app_name))
                .setSubText(getString(R.string.games_of_the_day))
                .setGroup(CHANNEL_GROUP_LIVEGAMES)
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(true);

        return builder;
    }

    /**
     * The video summary posts on the articles channel, matching the video items.
     */
    public final NotificationCompat.Builder createVideosGroupBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_ARTICLES);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        builder.setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(this, R.color.mf_orange))
                .setContentTitle(getString(R.string.app_name))
                .setGroup(CHANNEL_GROUP_VIDEOS)
                .setSubText(getString(R.string.videos))
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(true);

        return builder;
    }
}

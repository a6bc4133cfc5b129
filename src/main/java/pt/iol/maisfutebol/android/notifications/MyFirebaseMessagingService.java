/*
 * Handles Firebase Cloud Messaging events. New registration tokens are checked and uploaded
 * through APIClient on the io scheduler. Data messages are routed to NotificationHelper by their
 * type field, and each kind is shown only when its matching preference is on. notificationHelper
 * is created in onCreate, so message dispatch depends on that having run. Token uploads are held
 * in disposables, which onDestroy clears.
 */
package pt.iol.maisfutebol.android.notifications;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.Map;

import pt.iol.maisfutebol.android.managers.sharedprefs.MFSharedPreferencesManager;
import pt.iol.maisfutebol.android.network.client.APIClient;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the token-upload subscriptions so that onDestroy can dispose any that are still
     * running.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public NotificationHelper notificationHelper;

    /**
     * Serializes the message data map with Gson; here it feeds the log line in onMessageReceived.
     */
    public static String toJson(Map map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    public final Single<String> createTokenSingle(String token) {
        // The check is deferred to subscription time. A null or empty token emits an error instead
        // of a value, so the upload step below never runs for it.
        return Single.defer(() -> {
            if (!TextUtils.isEmpty(token)) {
                return Single.just(token);
            } else {
                return Single.error(new RuntimeException("token is null or empty"));
            }
        });
    }

    public void sendToken(String token) {
        // Checks the token, logs it, then uploads it with registerAwsToken. The upload's success
        // and failure are each logged, and any error that reaches the outer chain, including an
        // invalid token, is logged again there.
        disposables.add(createTokenSingle(token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess(refreshedToken -> Timber.i("Refreshed token: %s", refreshedToken))
                .flatMapCompletable(refreshedToken -> APIClient.INSTANCE.registerAwsToken(refreshedToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnComplete(() -> Timber.i("FCM Token sent successfully: %s", refreshedToken))
                        .doOnError(e -> Timber.e(e, "Failed to send FCM Token")))
                .doOnError(Timber::e)
                .subscribe());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onNewToken(String s) {
        // A non-empty token from the callback is sent as is. Otherwise the current token is
        // requested asynchronously and sent only if it is non-empty; a failed request sends
        // nothing.
        if (s != null && !s.isEmpty()) {
            sendToken(s);
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    if (token != null && !token.isEmpty()) {
                        sendToken(token);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.i("Received push notification: %s", remoteMessage.getFrom());
        CharSequence time = DateFormat.format("hh:mm:ss", new Date());
        Log.d("debug-notif", "Received notif: " + time);

        Map<String, String> data = remoteMessage.getData();
        String notiId = data.get("notiId");
        String notiType = data.get("type");
        String title = data.get("title");
        String content = data.get("body");

        // A message without a notiId is dropped. Otherwise notiId is passed to the helper as the
        // tag id.
        if (notiId != null && !notiId.isEmpty()) {

            Timber.i("Received push notification of data: " + toJson(data));

            if (notiType != null) {
                Timber.i("Received push notification of type: " + notiType);

                // Types match case-insensitively, so type ARTIGO with type_id 123 takes the
                // article path with 123 as the article id. The game type follows the game
                // preference and the other types follow the news preference. An unknown type shows
                // nothing.
                if (notiType.equalsIgnoreCase("artigo") && MFSharedPreferencesManager.INSTANCE.isNewsNotificationsEnabled()) {
                    // Go to article
                    showArticleNotification(notiId, data.get("type_id"), title, content);
                } else if (notiType.equalsIgnoreCase("maisfutebol.Jogo") && MFSharedPreferencesManager.INSTANCE.isGameNotificationsEnabled()) {
                    // Go to game
                    showLiveGameNotification(notiId, data.get("type_id"), title, content);
                } else if (notiType.equalsIgnoreCase("url") && MFSharedPreferencesManager.INSTANCE.isNewsNotificationsEnabled()) {
                    showUrlNotification(notiId, data.get("target"), title, content);
                } else if (notiType.equalsIgnoreCase("Multimedia") && MFSharedPreferencesManager.INSTANCE.isNewsNotificationsEnabled()) {
                    showMultimediaNotification(notiId, data.get("type_id"), title, content);
                }
            } else {
                Timber.i("Received push notification without type");
                // An untyped message needs both title and body present, plus the news preference.
                if (title != null && content != null && MFSharedPreferencesManager.INSTANCE.isNewsNotificationsEnabled()) {
                    showUntypedNotification(notiId, title, content);
                }
            }
        }

    }

    public final void showArticleNotification(String id, String valor, String title, String content) {
        notificationHelper.fetchAndShowArticle(id, valor, title, content);
    }

    public final void showLiveGameNotification(String id, String valor, String title, String content) {
        notificationHelper.parseAndShowLiveGame(id, valor, title, content);
    }

    public final void showUntypedNotification(String id, String title, String content) {
        notificationHelper.showUntypedNotificationById(id, title, content);
    }

    public final void showUrlNotification(String id, String link, String title, String content) {
        notificationHelper.parseAndShowUrl(id, link, title, content);
    }

    public final void showMultimediaNotification(String id, String link, String title, String content) {
        notificationHelper.showVideoNotification(id, link, title, content);
    }
}

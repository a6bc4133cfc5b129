package pt.iol.maisfutebol.android.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.ArtigoListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogoListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.common.session.MaisFutebolPreferences;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.noticias.NoticiasVPActivity;

/**
 * Cria as notificações
 *
 */
public class GcmIntentService extends IntentService {
	/**
	 * There is one notification slot per kind, so a new notification of the same kind replaces the
	 * earlier one. createNotification receives the literals 1, 2 and 3, which match these ids.
	 */
	private static final int JOGO_NOTIFICATION_ID = 2;
	private static final int ARTIGO_NOTIFICATION_ID = 1;
	private static final int MESSAGE_NOTIFICATION_ID = 3;
	private NotificationManager mNotificationManager;
	private static final String TAG = "GcmIntentService";
	private IOLService2Volley service;
	private boolean isTablet;

	@Inject
	MaisFutebolPreferences preferences;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	public void onCreate() {
		// Injection runs right after super.onCreate, so preferences is set before onHandleIntent
		// reads it.
		super.onCreate();

		((MaisFutebolApp)getApplication()).inject(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		// This is read for each intent, and the listeners below read the field later, when their
		// responses arrive.
		isTablet = getResources().getBoolean(R.bool.tablet_only);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Send errors
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.i(TAG, "Send error: " + extras.toString());
				/**
				 * Mensagens apagadas
				 */
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(TAG, "Deleted messages on server: " + extras.toString());

				/**
				 * Mensagem enviada
				 */
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i(TAG, "Received: " + extras.toString());

				String msg=extras.getString("message");
				String id=extras.getString("id");
				String type=extras.getString("type");

				// Both fields are set only for data messages. The listeners and createNotification
				// use them after this method has returned.
				mNotificationManager = (NotificationManager)	getSystemService(Context.NOTIFICATION_SERVICE);
				service=IOLService2Volley.getInstance(this);

				/**
				 * Cria a notificação de acordo com o tipo da mensagem
				 */
				if(type!=null){
					if(type.equalsIgnoreCase("artigo") && preferences.isNoticiasEnabled()){
						openArtigoNotification(id,msg);
					}
					else if(type.equalsIgnoreCase("maisfutebol.Jogo")&&preferences.isJogosEnabled()){
						openJogoNotification(id,msg);
					}
					/**
					 * Messagens sem intent
					 */
				}else if(msg!=null){
					// This plain message just opens MainActivity.
					Intent newIntent = new Intent(getApplication(), MainActivity.class);
					createNotification(msg, newIntent, 3);
				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Notificação sobre um jogo.
	 * Descarrega-se o id do jogo e depois é construída a notificação com a mensagem recebida
	 * @param id - id do Jogo relacionado com a notificação
	 * @param msg - Mensagem
	 */
	private void openJogoNotification(String id, final String msg) {
		// A null id posts nothing. Any exception thrown while building or queuing the request is
		// sent to Crashlytics and dropped.
		if(id!=null){
			try {
				URLService url=new URLService(getApplicationContext(),"maisfutebol.Jogo",id);
				// The current time is sent as "ts", so the value differs on each call.
				url.primeiroCampo("ts", System.currentTimeMillis());
				service.addRequest(url, new JogoListener()
				{
					@Override
					public void getJogo(Jogo jogo) {
						// A null game posts no notification. Tablets open it through MainActivity
						// and phones through JogosActivity.
						if(jogo!=null){
							Intent intent;
							if(isTablet)
								intent=MainActivity.Factory.getJogoIntent(getApplication(),jogo);
							else
								intent=JogosActivity.Factory.getJogoIntent(getApplication(), jogo);
							createNotification(msg, intent, 2);
						}
					}
				});
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Notificação sobre um artigo.
	 * Descarrega-se o id do artigo e depois é construída a notificação com a mensagem recebida
	 * @param idArtigo - id do artigo
	 * @param msg - mensagem
	 */
	private  void openArtigoNotification(String idArtigo, final String msg){
		// Any exception thrown while queuing the request is sent to Crashlytics, and no
		// notification is shown.
		try {
			service.addRequest("Artigo", idArtigo,new ArtigoListener()
			{
				@Override
				public void getArtigo(Artigo artigo) {
					// A null article posts nothing. Tablets open it through MainActivity and
					// phones through NoticiasVPActivity.
					if(artigo!=null){
						Intent intent;
						if(isTablet)
							intent=MainActivity.Factory.getArticleIntent(getApplication(),artigo);
						else
							intent=NoticiasVPActivity.Factory.getIntent(getApplication(), artigo);
						createNotification(msg, intent, 1);
					}
				}
			});
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Cria uma notificação utilizando o objeto Builder
	 * @param msg - Mensagem
	 * @param newIntent - Intent
	 * @param mensageId - Id da Mensagem
	 */
	@SuppressWarnings("deprecation")
	private void createNotification(String msg, Intent newIntent,int mensageId) {
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,newIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Auto-cancel removes the notification when tapped. BigTextStyle shows the whole msg when
		// expanded, and the content text is the collapsed line.
		NotificationCompat.Builder builder =new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_notification_new)
		.setContentTitle(getString(R.string.app_name))
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setAutoCancel(true)
		.setContentText(msg);

		builder.setContentIntent(contentIntent);
		// Reusing an id replaces the notification already shown under it.
		mNotificationManager.notify(mensageId, builder.build());
	}

}

package pt.iol.maisfutebol.android.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

/**
 * Processo de registo ns Google Play Services
 *
 */
public class NotificationActivity extends SherlockFragmentActivity {
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * This key is read from getGCMPreferences(), a file named after MainActivity, not from
	 * "MAISFUTEBOL".
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * This is the request code for the Play Services error dialog.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG = "NotificationActivity";

	//sender ID do GCM
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";


	private GoogleCloudMessaging gcm;
	/**
	 * Registo no servidor Maisfutebol
	 * SharedPreference para guardas o registration id
	 */
	private static final String PROPERTY_REGISTERED_IN_BACKEND = "registeredInBackend";
	/**
	 * This class only reads "registeredInBackend", from the "MAISFUTEBOL" file.
	 */
	private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";

	//Tempo útil de 1 semana, expressa em ms
	public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
	private String regid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception is printed, and the activity stays open without registering.
		try
		{
			// Verifica se o dispositivo tem os Play Services install
			if (checkPlayServices())
			{
				gcm = GoogleCloudMessaging.getInstance(this);
				regid = getRegistrationId(this);
				Timber.i("RegId found: %b", !regid.isEmpty());
				// Registration runs again when no valid id is stored (missing, app version changed
				// or expired) or when the backend flag is false.
				boolean shouldRegisterInServer = regid.isEmpty() || !hasSentRegistration();

				Timber.i("Should register regid in server => %b", shouldRegisterInServer);
				if (shouldRegisterInServer){
					registerInBackground();
				}
			} else
			{
				Log.i(TAG, "No valid Google Play Services APK found.");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Verifica se Google Play Services APK está atualizado.
	 * @return Verdeiro se o APK foi atualizado
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		boolean verify = true;
		// A recoverable error shows the Play Services dialog and keeps the activity open. An
		// unsupported device finishes it. Both return false, so no registration is attempted.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			verify = false;
		}
		return verify;
	}

	/**
	 * Verifica se os Id's das notificações foram enviados para o servridor
	 */
	private boolean hasSentRegistration() {
		return getSharedPreferences("MAISFUTEBOL", Context.MODE_PRIVATE)
				.getBoolean(PROPERTY_REGISTERED_IN_BACKEND, false);

	}

	/**
	 * Vai buscar o gistration Id guardado no SharedPreference
	 * @param context Applicação Contexto
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Verifica se o registration ID ainda é válido
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// Either a different versionCode or a passed expiry time throws away the stored id.
		if (registeredVersion != currentVersion || isRegistrationExpired()) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Vai buscar as preferências
	 */
	private SharedPreferences getGCMPreferences() {
		return getSharedPreferences(MainActivity.class.getSimpleName(),	Context.MODE_PRIVATE);
	}

	/**
	 * Vai buscar a versão do APP
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup of the app's own package is wrapped as an unchecked exception.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Regista a aplicação no o GCM, numa AsyncTask
	 */
	private void registerInBackground() {
		// gcm.register blocks on the network, so it runs on the AsyncTask worker thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(NotificationActivity.this);
					}
					// An IOException skips both the backend send and the local store, so the next
					// onCreate finds no id and tries again.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered";
					SharedPreferences preferences=Utils.getMySharedPreferences(NotificationActivity.this);
					SharedPreferences.Editor edit=preferences.edit();
					// The id is also copied under "REGIDNOT" in the app's general preferences,
					// separate from the GCM file.
					edit.putString("REGIDNOT", regid);
					edit.commit();
					Log.w("MainActivity","REGID stored: "+(preferences.getString("REGIDNOT", null)!=null));

					// The backend is sent the id before it is stored locally. Only
					// storeRegistrationId writes the version and expiry that getRegistrationId
					// checks.
					sendRegistrationIdToBackend();
					storeRegistrationId(NotificationActivity.this, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.w(TAG, "MESSAGE:"+msg);
			}
		}.execute(null, null, null);
	}
	/**
	 * Envia os Ids do interesse do user para o servidor
	 */
	private void sendRegistrationIdToBackend() {
		// The tags sent with the id come from the stored TAGSNOTIFICATIONS list.
		List<String> tags=Utils.splitStrings(Utils.getMySharedPreferences(this), "TAGSNOTIFICATIONS");
		NotificationsService.sendNotification(this, regid,tags);
	}

	/**
	 * Guarda o regisrarion ID no SharedPreference
	 * @param context Applicação Contexto
	 * @param regId O registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);

		// Expiry is now plus 1000*3600*24*7 = 604,800,000 ms, one week. That value still fits in
		// an int.
		long expirationTime = System.currentTimeMillis()+REGISTRATION_EXPIRY_TIME_MS;

		Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
		editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);

		editor.commit();
	}

	/**
	 * Verifica se o registo ID ainda é válido no servidor, comparando a diferença de tempos
	 */
	private boolean isRegistrationExpired() {
		// checks if the information is not stale
		long expirationTime = getGCMPreferences().getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
		// A missing expiry defaults to -1, so an id stored without one always counts as expired.
		return System.currentTimeMillis() > expirationTime;
	}
	protected ActivityModule getActivityModule() {
		return new ActivityModule(this);
	}
	protected AppComponent getAppComponent() {
		MaisFutebolApp app = (MaisFutebolApp) getApplication();
		return app.getAppComponent();
	}


}

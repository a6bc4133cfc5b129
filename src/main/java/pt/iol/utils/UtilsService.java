/*
 * Holds static helpers for turning text into a lowercase dash-separated slug and for choosing a
 * video server URL. chooseServerVideo calls inputServerVideo, which makes a blocking HTTP GET to
 * the balancelink resource on the calling thread. The XML response is parsed for the link. A
 * missing response, or any exception, falls back to the videolink string resource.
 */
package pt.iol.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.InputStream;
import java.text.Normalizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import pt.iol.iolservice2.android.R;
import pt.iol.iolservice2.android.parsers.XMLPaserLoadBalance;

public class UtilsService {

	@SuppressLint("DefaultLocale")
	public static String normalizeString(String str) {
		// NFD splits accented letters into a base letter and a combining mark. Removing non-ASCII
		// characters then drops the marks, so "Campeão!" becomes "campeao!" and then "campeao".
		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		String result = nfdNormalizedString.toLowerCase().replaceAll(
				"[^\\p{ASCII}]", "");

		// Only letters, numbers and spaces
		result = result.replaceAll("[^\\w\\s]", "");
		// Collapsing runs of whitespace makes each gap a single dash. For example, "Benfica  e
		// Porto" becomes "benfica-e-porto".
		result = result.replaceAll("\\s+", " ");

		// Replace spaces for dash
		result = result.replace((" "), "-");

		return result;
	}

	/**
	 * Returns whatever the parser yields for a received stream. A null stream, or any exception
	 * from fetching or parsing, returns the videolink resource.
	 */
	public static String chooseServerVideo(Context context) {
		XMLPaserLoadBalance load = new XMLPaserLoadBalance();
		String LinkVideo;
		try {
			InputStream ipNew = inputServerVideo(context);
			if (ipNew == null) {
				LinkVideo = context.getString(R.string.videolink);
			} else {
				LinkVideo = load.parse(ipNew);
			}
			return LinkVideo;
		} catch (Exception e) {
			LinkVideo = context.getString(R.string.videolink);
			return LinkVideo;
		}
	}

	private static InputStream inputServerVideo(Context context) {

		InputStream entReponse = null;
		String url = context.getString(R.string.balancelink);

		// Permitting everything on this thread's policy keeps the network call below from being
		// rejected when it runs on the main thread. The policy stays in place after this method
		// returns.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		HttpClient httpclient = new DefaultHttpClient();

		HttpParams httpParameters = new BasicHttpParams();

		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);

		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept", "application/xml");

		HttpResponse response = null;
		HttpEntity resEntityGet;

		// Any failure to execute the request, not only a timeout, returns null, and
		// chooseServerVideo treats null as the fallback case.
		try {
			response = httpclient.execute(httpget);
			resEntityGet = response.getEntity();
		} catch (Exception e) {
			Log.w("Utils", "408 - Request Timeout");
			return entReponse;
		}

		// Statuses other than 200 and 201 are only logged. The body is still returned below, and
		// if parsing it throws, the caller falls back.
		if (response.getStatusLine().getStatusCode() == 201
				|| response.getStatusLine().getStatusCode() == 200) {

		} else {
			Exception error = null;
			switch (response.getStatusLine().getStatusCode()) {
			case 500:
				error = new Exception("500 - Web Service Error");
				break;
			case 401:
				error = new Exception("401 - Auth Error");
				break;
			case 403:
				error = new Exception("403 - Login Error");
				break;
			case 410:
				error = new Exception("410 - Session ID Lost");
				break;
			default:
				error = new Exception("000 - Error");
			}
			Log.w("Utils", error);
		}

		// If reading the content throws, the stack trace is printed and null is returned.
		if (resEntityGet != null) {

			try {
				entReponse = response.getEntity().getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return entReponse;
	}
}

/*
 * Shows an article's HTML in a WebView, with a back button. The content is cached in shared
 * preferences under FTCONTEUDO. When online, the article whose id comes from a string resource is
 * requested, and on arrival it is stored and rendered. When offline, the cached copy is rendered,
 * or an error dialog is shown if there is none. A screen view is tracked on each resume.
 */
package pt.iol.maisfutebol.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.listeners.ArtigoListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.utils.Utils;

public class FichaTecnicaActivity extends Activity {

	private WebView webView;
	private boolean isTabletMode;
	private String conteudo;
	private SharedPreferences preferences;
	private boolean isFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fichatecnica);
		this.webView = (WebView) findViewById(R.id.ft_webview);
		this.isTabletMode = getResources().getBoolean(R.bool.tablet_only);
		Button onBack = (Button) findViewById(R.id.ft_back);
		onBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.preferences = Utils.getMySharedPreferences(this);
		// The cache is read before the network branch so the offline path can render it. When
		// online, the view stays empty until the article arrives, even if a cached copy exists.
		this.conteudo = this.preferences.getString("FTCONTEUDO", null);
		if (Utils.isOnline(this)) {
			IOLService2Volley service2 = IOLService2Volley.getInstance(this);
			try {
				service2.addRequest("Artigo", getString(R.string.fichatecnicaid), new ArtigoListener() {

					@Override
					public void getArtigo(Artigo artigo) {
						// A null article leaves both the cache and the view untouched.
						if (artigo != null) {
							FichaTecnicaActivity.this.conteudo = artigo.getConteudo();
							SharedPreferences.Editor editor = FichaTecnicaActivity.this.preferences.edit();
							editor.putString("FTCONTEUDO", FichaTecnicaActivity.this.conteudo);
							// commit writes synchronously, so the cache is persisted before
							// rendering starts.
							editor.commit();
							setWebView();
						}
					}
				});
			} catch (Exception e) {
				// A failure to queue the request is only logged, and nothing is rendered.
				e.printStackTrace();
			}
		} else {
			if (this.conteudo == null) {
				Utils.showDialogError(this, R.string.internetdialog_message2, false);
			} else {
				setWebView();
			}
		}
	}

	/**
	 * Wraps the fragment in a page that loads the bundled Roboto font from assets, left-aligns
	 * text on a transparent background and sets the link colour. Two line breaks pad the end.
	 */
	private String addHeaderHTML(String conteudo) {
		return "<html><head><title></title></head><style type=\"text/css\"> @font-face { font-family: MyFont; src: url(\"file:///android_asset/Font/Roboto-Regular.ttf\")}" + "body" + " { font-family: MyFont; text-align: left; background:transparent; font-size:17 }" + "</style>" + "<body link='EA6C27'>" + conteudo + "<br><br>" + "</body></html>";
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.loadDataWithBaseURL("", addHeaderHTML(this.conteudo), "text/html", "UTF-8", "");
		this.webView.setBackgroundColor(getResources().getColor(R.color.branco));
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setFocusable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracked on every resume, including returns from other screens, not only on first
		// display.
		MaisFutebolApp.get(this).getAnalyticsManager().trackScreen("Ficha técnica");
	}
}

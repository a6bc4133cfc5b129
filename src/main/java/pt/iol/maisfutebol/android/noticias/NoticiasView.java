/*
 * Shows one news article inside a fragment: a header with a cover image, photo gallery or video
 * button, then the title, an author-and-date footer, and the article body rendered in a WebView. A
 * subclass must set view, artigo, service, imageLoader and the activity before onViewCreated,
 * which calls setLayout. When the page becomes visible, onResume either sends analytics and
 * recommendation requests or, if the body is missing, fetches the full article and renders again
 * in the callback. The body HTML is rewritten before display: protocol-relative URLs get http:,
 * images are made full width, YouTube and tubechop embeds become links, and other iframes are
 * resized.
 */
package pt.iol.maisfutebol.android.noticias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeIntents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.listeners.ArtigoListener;
import pt.iol.iolservice2.android.listeners.GaleriaListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Galeria;
import pt.iol.iolservice2.android.model.Video;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.ImageAdapterVP;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.analytics.CXenseAsyncTask;
import pt.iol.maisfutebol.android.player.JWPlayerActivity;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

/**
 * Most members dereference view, artigo, activity, service or imageLoader without null checks, so
 * these must be assigned before onViewCreated or onResume run.
 */
public class NoticiasView extends Fragment {

	private Activity activity;
	private WebView webView;

	private String titulo;
	private String rodape;
	private TextView title;
	private TextView rodap;

	private ImageView capa;
	private String capaCaminho;
	private String videoUrl;
	private LinearLayout layoutWebviews;
	private ViewPager gallery;
	private ImageAdapterVP galleryAdapter;
	private TextView fotoActual;

	/**
	 * Read from resources in setVariables; when true, most width calculations below halve the
	 * screen width.
	 */
	public boolean isTabletMode;
	/**
	 * Set the first time the third gallery page is reached, so the full gallery is requested at
	 * most once per fragment.
	 */
	public boolean isFullGallery;

	private Typeface font;
	public IOLService2Volley service;

	public Artigo artigo;

	protected AnalyticsManager analyticsManager;

	public ImageLoader imageLoader;

	/**
	 * Used both to build replacement video links and, in shouldOverrideUrlLoading, to recognise
	 * them and split out the video id.
	 */
	private static final String YOUTUBE = "http://www.youtube.com/";

	/**
	 * Root layout inflated by the subclass; every findViewById in this class goes through it.
	 */
	public RelativeLayout view;

	/**
	 * Defaults to the site address unless the arguments carry a REFERRER entry; passed to
	 * analytics and to the recommendation task.
	 */
	private String referrer;

	private ListView recommendationsListView;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Needs the activity set first, because the font and the analytics manager are both obtained
	 * through it.
	 */
	public void setVariables() {

		isTabletMode = getResources().getBoolean(R.bool.tablet_only);


		font = Utils.getFont(this.activity);

		analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();

		android.util.Log.w("NoticiasView"," ---- ---- ---- NOTICIASVIEW ---- ---- ---- ");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recommendationsListView = (ListView) view.findViewById(R.id.recommendations_list);
		recommendationsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Stops the parent from intercepting this gesture so the recommendations list can
				// scroll inside its container; returning false leaves normal list handling in
				// place.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Renders with the article as received; if its body is still null, the failure inside
		// setLayout is caught there and the body is filled later by getArtigoFromService.
		setLayout();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Make sure that we are currently visible
		if (isVisibleToUser) {
			// Since we weren't visible when the activity was created we'll
			// need to initialize
			if (isResumed()) {
				// A ViewPager can resume pages before they are visible; calling onResume here runs
				// the visible-only work once the page is actually shown.
				onResume();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Offscreen pages in the pager skip this, so only the page the user sees fetches data or
		// sends tracking.
		if(getUserVisibleHint()) {

			referrer = "http://maisfutebol.iol.pt/";
			Bundle extras = getArguments();
			if(extras != null && extras.containsKey("REFERRER")) {
				referrer = extras.getString("REFERRER");
			}
			// A non-null body means the full article is already present; otherwise tracking waits
			// until the service callback has loaded it.
			if(artigo.getConteudo() != null){
				sendToCXenseRecommendations();
				sendDataToAnalytics();

			}else{
				getArtigoFromService();
			}

		}
	}

	private void sendDataToAnalytics() {
		analyticsManager.trackScreen("Notícia - " + artigo.getTitulo());
		analyticsManager.trackArtigo(artigo, referrer);
	}

	/**
	 * The task loads recommendations for this article's path into the list; a tap opens the chosen
	 * article as a tablet transaction or in a new NoticiasVPActivity, passing the current article
	 * along.
	 */
	private void sendToCXenseRecommendations() {
		CXenseAsyncTask asyncTask = new CXenseAsyncTask(recommendationsListView);
		asyncTask.setClickListener(new CXenseAsyncTask.OnRecommendationClickListener() {
			@Override
			public void onRecommendationClick(Artigo recommendationClick) {
				if (isTabletMode) {
					((MainActivity) activity).performTransactionNoticiasViewTablet(recommendationClick, artigo);
				} else {
					Intent i = NoticiasVPActivity.Factory.getIntent(activity, recommendationClick, artigo);
					activity.startActivity(i);
				}
			}
		});
		asyncTask.execute(artigo.getCaminho(), referrer);
	}

	private void getArtigoFromService() {
		// The callback replaces artigo, renders the layout again with the full body, then sends
		// recommendations and analytics in the same order as onResume.
		service.addRequest("Artigo",artigo.getId(),new ArtigoListener() {
			@Override
			public void getArtigo(Artigo object) {
				artigo = object;
				setLayout();
				sendToCXenseRecommendations();
				sendDataToAnalytics();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onDestroy() {

		android.util.Log.i("NoticiasView", " -------------------------------------- ");
		android.util.Log.e("NoticiasView", " -------------- ONDESTROY ------------- ");
		android.util.Log.e("NoticiasView", " ------------ NOTICIAS VIEW ----------- ");
		android.util.Log.i("NoticiasView", " -------------------------------------- ");

		// Stops loading, detaches both clients and loads an empty page so the WebView drops the
		// article before the view's drawables are unbound.
		if(webView != null)
		{
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadDataWithBaseURL("about:blank", "<html></html>", "text/html", "UTF-8", null);
		}

		Utils.unbindDrawables(view);
		System.gc();

		super.onDestroy();
	}

	public void checkConteudo(String conteudo){

		android.util.Log.w("NoticiasView", "CONTEUDO: " + conteudo.length());
		Timber.i("Conteudo:\n %s", conteudo);

		String textParsed = conteudo;
		textParsed = textParsed.replaceAll("(=\\s*[\"']?)//","$1http://");

		// Images are rewritten before videos; checkRegexVideos also builds the WebView, so it must
		// run last.
		textParsed = checkImages(textParsed);

		checkRegexVideos(textParsed);
	}

	private String addHeaderHTML(String conteudo){

		// Wraps the body with a Roboto font from the app assets, left-aligned text, a transparent
		// background, font size 17 and two trailing line breaks.
		String conteudoLido = "<html><head><title></title></head>" +
							  "<style type=\"text/css\"> @font-face { font-family: MyFont; " +
				              "src: url(\"file:///android_asset/Font/Roboto-Regular.ttf\")}" +
							  "body { font-family: MyFont; text-align: left; background:transparent; " +
							  "font-size:17 }</style>" +
							  "<body link='EA6C27'>" + conteudo + "<br><br>" + "</body></html>";

		return conteudoLido;
	}

	private String checkYouTubeVideos(String textParsed, boolean isYouTubeEmbed){

		String returnVideo = "";

		// YouTube iframes take the id after embed/ up to the next quote; tubechop objects take it
		// after vurl= up to the next ampersand.
		if(isYouTubeEmbed){
			returnVideo = checkYouTubeVideos(textParsed,"<iframe[^>]*youtube[^>]*></iframe>","embed/(.*?)\"",isYouTubeEmbed);
		}else{
			returnVideo = checkYouTubeVideos(textParsed,"<object(.+?)tubechop(.+?)</object>","vurl=(.*?)&",isYouTubeEmbed);
		}

		return returnVideo;

	}

	private String checkOtherVideos(String textParsed){

		String returnVideo = "";
		returnVideo = checkOtherVideos(textParsed,"<iframe(.*?)</iframe>");
		return returnVideo;
	}

	public void checkRegexVideos(String textParsed){

		// Embedded videos are only rewritten when the content has no youtubeVideoMCD marker
		if(!textParsed.contains("youtubeVideoMCD")) {

			if (textParsed.contains("youtube")) {

				textParsed = checkYouTubeVideos(textParsed, true);
			}

			if (textParsed.contains("tubechop")) {

				textParsed = checkYouTubeVideos(textParsed, false);
			}

			if (textParsed.contains("<iframe")) {
				textParsed = checkOtherVideos(textParsed);

				android.util.Log.i("NoticiasView", " ------------------------------------------ OTHER VIDEO ------------------------------------------ ");

			}
		}

			// The WebView is created whether or not any embed rewriting happened.
			createWebView(addHeaderHTML(textParsed));

	}

	public String checkYouTubeVideos(String textParsed, String pattern, String patternID, boolean isYouTubeEmbed) {

		String youtubeVideoId = "";
		String iFrame = null;
		int lengtText = textParsed.length();

		Pattern patterniFrame = Pattern.compile(pattern);
		Matcher matcheriFrame = patterniFrame.matcher(textParsed);
		if(matcheriFrame.find()) {
			iFrame = matcheriFrame.group(0);
		}

		android.util.Log.i("NoticiasView", "iFrame: " + iFrame);

		if(iFrame != null){

			int i1 = matcheriFrame.start();
			int f = matcheriFrame.end();

			String textIniciar = textParsed.substring(0, i1);

			Pattern idPattern = Pattern.compile(patternID);
			Matcher matcher = idPattern.matcher(iFrame);
			if (matcher.find()) {
				youtubeVideoId = matcher.group(1);
				android.util.Log.i("NoticiasView"," ---------------------------- youtubeLink: " + matcher.group(1));
				// Drops any query string so only the video id goes into the link.
				if(youtubeVideoId.contains("?")){
					youtubeVideoId = youtubeVideoId.substring(0, youtubeVideoId.indexOf("?"));
				}
			}

			// Replace the embed with a link that opens the video
			textIniciar += "<center><a href='" + YOUTUBE + youtubeVideoId + "' align='center'><img src=\"file:///android_res/drawable/btvideo.png\" width='70' height='54' ><br>Veja o video</a></center>";

			String textFinal = textIniciar;

			textFinal += checkYouTubeVideos(textParsed.substring(f, textParsed.length()),isYouTubeEmbed);

			textParsed = textFinal;
		}

		return textParsed;
	}

	/**
	 * Rewrites the first img tag and recurses on the remaining text, so every image is handled.
	 * The target width is the screen width minus 45; on tablets it is halved and reduced by 35
	 * using integer division, so a 1080 px screen gives 1035, or 1035 / 2 - 35 = 482.
	 */
	private String checkImages(String textParsed) {

		String iFrame = null;
		int lengtText = textParsed.length();

		Pattern patterniFrame = Pattern.compile("<img(.*?)>");
		Matcher matcheriFrame = patterniFrame.matcher(textParsed);
		if(matcheriFrame.find()) {
			iFrame = matcheriFrame.group(0);
			android.util.Log.i("NoticiasView", "iFrame: " + iFrame);
		}

		if(iFrame == null){
			android.util.Log.e("NoticiasView", "iFrame: " + iFrame);
		}else{
			int i = matcheriFrame.start();
			int f = matcheriFrame.end();

			int widthScreen = Utils.getScreenWidth(activity) - 45;
			if(isTabletMode){
				widthScreen = widthScreen / 2 - 35;
			}

			if(iFrame.contains("height") && iFrame.contains("width")){

				String height, width;
				boolean isStyle = false;
				// Width and height given as CSS properties, such as style="width: 600px; height:
				// 400px;", take the style branch; quoted attributes take the other.
				if(iFrame.contains("height:") && iFrame.contains("width:")){
					isStyle = true;
				}

				if(isStyle){
					height = checkRegexId(iFrame, "height:(.*?);", false);
					width = checkRegexId(iFrame, "width:(.*?);", false);
				}else{
					height = checkRegexId(iFrame, "height=\"(.*?)\"", false);
					width = checkRegexId(iFrame, "width=\"(.*?)\"", false);
				}

				String heightClean = checkRegexId(height, "[0-9]*\\.?[0-9]+",false);
				String widthClean = checkRegexId(width, "[0-9]*\\.?[0-9]+",false);

				float height_f = Float.parseFloat(heightClean);
				float width_f = Float.parseFloat(widthClean);

				float division = height_f / width_f;
				float racio = Math.abs(division);

				int heightScreen = (int)(widthScreen * racio);

				String paramsWidth = "width=" + "\"" + Utils.convertPixelsToDp(widthScreen, activity) + "\"";
				String paramsHeight = " height=" + "\"" + Utils.convertPixelsToDp(heightScreen, activity) + "\"";

				if(isStyle){
					// Swaps the whole style attribute for width=100%, so the image fills the
					// WebView's width and keeps its own proportions.
					iFrame = iFrame.replaceAll("style=\"(.*?)\"","XXX");
					iFrame = iFrame.replaceAll("XXX","width=100%");
				}else{
					// Sets width to 100% and removes the height attribute, so the height follows
					// the image's aspect ratio.
					iFrame = iFrame.replaceAll("width=\"[^\"]*\"","width=100%");
					iFrame = iFrame.replaceAll("height=\"[^\"]*\"","");
				}
			}else{
				// Tags without both sizes get width=100% inserted right after the tag name.
				iFrame = iFrame.replaceAll("<img","<img width=100%");
			}

			String textFinal = textParsed.substring(0, i);

			textFinal = textFinal + iFrame;
			textFinal = textFinal + checkImages(textParsed.substring(f, textParsed.length()));

			textParsed = textFinal;
		}

		return textParsed;
	}

	/**
	 * Rewrites the first iframe matching pattern and recurses on the text after it. SoundCloud
	 * iframes are copied unchanged; any other iframe is rescaled to the screen width while keeping
	 * its aspect ratio.
	 */
	private String checkOtherVideos(String textParsed, String pattern) {

		String iFrame = null;
		int lengtText = textParsed.length();

		Pattern patterniFrame = Pattern.compile(pattern);
		Matcher matcheriFrame = patterniFrame.matcher(textParsed);
		if(matcheriFrame.find()) {
			iFrame = matcheriFrame.group(0);
			android.util.Log.i("NoticiasView", "iFrame: " + iFrame);
		}

		if(iFrame == null){
			android.util.Log.i("NoticiasView", "iFrame: " + iFrame);
		}else{

			int i = matcheriFrame.start();
			int f = matcheriFrame.end();

			if(iFrame.contains("soundcloud")){
				String textFinal = textParsed.substring(0, i);

				textFinal = textFinal + iFrame;
				textFinal = textFinal + checkOtherVideos(textParsed.substring(f, textParsed.length()));

				textParsed = textFinal;

			}else{

				// With firstGroupOnly set, the quoted value is returned, e.g. "640px" becomes 640;
				// the next calls keep only the leading number.
				String height = checkRegexId(iFrame, "height=\"(.*?)\"",true);
				String width = checkRegexId(iFrame, "width=\"(.*?)\"",true);

				String heightClean = checkRegexId(height, "[0-9]*\\.?[0-9]+",false);
				String widthClean = checkRegexId(width, "[0-9]*\\.?[0-9]+",false);

				float height_f = Float.parseFloat(heightClean);
				float width_f = Float.parseFloat(widthClean);



				float division = height_f / width_f;
				float racio = Math.abs(division);

				// Here the margin is 35 rather than the 45 used for images. Example: a 1080 px
				// screen with width="640" height="360" gives 1045 px wide, ratio 0.5625, and
				// (int)587.8 = 587 px high, both converted to dp.
				int widthScreen = Utils.getScreenWidth(activity) - 35;
				if(isTabletMode){

					widthScreen = widthScreen / 2 - 35;

				}

				int heightScreen = (int)(widthScreen * racio);

				iFrame = iFrame.replaceAll("width=\"[^\"]*\"","width=" + Utils.convertPixelsToDp(widthScreen, activity));
				iFrame = iFrame.replaceAll("height=\"[^\"]*\"","height=" + Utils.convertPixelsToDp(heightScreen, activity));

				android.util.Log.w("NoticiasView", " ------------------------------------------------------- ");

				String textFinal = textParsed.substring(0, i);

				textFinal = textFinal + iFrame;
				textFinal = textFinal + checkOtherVideos(textParsed.substring(f, textParsed.length()));

				textParsed = textFinal;

			}
		}

		return textParsed;
	}

	/**
	 * Returns null when nothing matches; otherwise returns the first capture group or the whole
	 * match, with every "px" removed.
	 */
	private String checkRegexId(String iFrame, String pattern, boolean firstGroupOnly){

		String foundID = null;

		Pattern patternFinal = Pattern.compile(pattern);
		Matcher matcher = patternFinal.matcher(iFrame);
		if (matcher.find()) {
			if(firstGroupOnly){
				foundID = matcher.group(1);
			}else{
				foundID = matcher.group();
			}


			foundID = foundID.replace("px","");

			android.util.Log.i("NoticiasView", " ------------------------------------------ youtubeLink: " + matcher.group(0));
		}

		return foundID;

	}

	public void setLayout() {

		// The header runs first, so the gallery, video and cover views are set before the text and
		// body.
		setTopNew();

		// Footer reads "name | date"; a null author or date omits that part, so an author alone
		// leaves a trailing " | ".
		rodape = "";
		if (artigo.getAutor() != null) {
			String autor = artigo.getAutor().getNome();
			rodape = rodape + autor + " | ";
		}
		if (artigo.getData() != null) {
			String data = artigo.getData();
			rodape = rodape + data;
		}

		// Any exception from here onward, including one in body rewriting, is logged, and the
		// steps after it are skipped.
		try {

			titulo = artigo.getTitulo();

			title = getTextView(R.id.nv_titulo);
			title.setText(titulo);

			rodap = getTextView(R.id.nv_rodape);
			rodap.setText(rodape);

			layoutWebviews = (LinearLayout) view.findViewById(R.id.layout_webviews);

			checkConteudo(artigo.getConteudo());

		}
		catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w("Exception", "" + e.getMessage());
		}
	}

	public TextView getTextView(int id) {
		TextView txtView = (TextView) view.findViewById(id);
		// Every text view fetched this way gets the app font loaded in setVariables.
		txtView.setTypeface(font);
		return txtView;
	}

	private void setTopNew() {
		// A gallery with media wins over the cover: the cover image is hidden and the pager shown,
		// and a video is then offered through the separate mini-cover button. Without a gallery, a
		// video gets a play button over the cover, and the cover image is loaded here.
		capa = (ImageView) view.findViewById(R.id.nv_capa);
		Video video = artigo.getVideo();
		Capa capa = artigo.getCapa();
		final Galeria galeria = artigo.getGalerias();
		if (galeria != null && galeria.getMultimedias()!=null) {
			gallery = (ViewPager) view.findViewById(R.id.nv_gallery);
			// Turns off saving of the pager's own instance state, so it is not restored with the
			// view hierarchy.
			gallery.setSaveEnabled(false);
			this.capa.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);
			Log.w("NoticiasView"," ----- GALERIA ID: " + galeria.getId());
			galleryAdapter = new ImageAdapterVP(activity, imageLoader, galeria.getMultimedias(),galeria.getId());
			gallery.setAdapter(galleryAdapter);
			view.findViewById(R.id.nv_gallery_rodape).setVisibility(View.VISIBLE);
			fotoActual = getTextView(R.id.nv_gallery_fotonumber);
			TextView totalFotos = getTextView(R.id.nv_gallery_total);
			fotoActual.setText("1");
			totalFotos.setText(galeria.getTamanho() + "");
			gallery
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int page) {
							// Pages are zero-based, so page 0 shows as photo 1.
							fotoActual.setText((page+1)+"");
							// Load the full gallery once the user reaches the third photo
							if(page == 2 && galeria.getTamanho()>6 && !isFullGallery) {
								isFullGallery = true;
								getFullGallery(galeria.getId());
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
												   int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
			if (video != null) {
				videoUrl = video.getVideoUrl();
				createVideoButton();
			}
		}else{
			if (video != null) {
				videoUrl = video.getVideoUrl();
				Button playVideo = (Button) view.findViewById(R.id.nv_playcapa);
				playVideo.setVisibility(View.VISIBLE);
				playVideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the player only when online; otherwise an error dialog is shown.
						if(Utils.isOnline(activity)){
							openPlayer();
						}else{
							Utils.showDialogError(activity, R.string.servicedialog_message,false);
						}
					}
				});
			}
		if (capa != null) {
			capaCaminho = capa.getCaminho();
			int width = Utils.getScreenWidth(activity);

			// On tablets the cover is requested at half the screen width, matching the halved
			// content column.
			if(isTabletMode){
				width = width / 2;
			}

			Log.d("NoticiasView","------------------ WIDTH: " + width);
			imageLoader.loadImage(
					IOLService2Volley.getImageUrl(activity,capaCaminho, width),
					this.capa);
		} else {
			// Without a cover, the cover area is hidden only when there is no video either, since
			// the video play button sits in that area.
			if(video==null) {
				view.findViewById(R.id.nv_capalayout).setVisibility(View.GONE);
			} else {
				imageLoader.loadImage("drawable//:2130837766", this.capa);
			}
		}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void createWebView(String conteudo) {

		webView = new WebView(activity);

		// Content is loaded with an empty base URL, so page-relative links have no host; that is
		// why protocol-relative URLs were made absolute earlier.
		webView.loadDataWithBaseURL("", conteudo, "text/html", "UTF-8", "");
		final WebSettings settings = webView.getSettings();

		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		webView.setWebChromeClient(new MyWebChromeClient());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				android.util.Log.w("NoticiasView", "NOTICIAS -> shouldOverrideUrlLoading - " + url);

				if(url.contains(YOUTUBE)) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setType("video/*");
						String videoId = url.split(YOUTUBE)[1];
						Intent i = YouTubeIntents.createPlayVideoIntentWithOptions(activity, videoId, true, false);
						i.putExtra("android.intent.extra.LOCAL_ONLY", true);
						activity.startActivityForResult(i, 1000);
					} catch (ActivityNotFoundException e) {
						startIntent(url);
					}
				}else{
					startIntent(url);
				}
				return true;
			}
		});

		// Keeps the WebView from taking focus inside the article layout.
		webView.setFocusable(false);

		// Each call appends a new WebView to the container; nothing here removes earlier ones.
		layoutWebviews.addView(webView);
	}

	private void startIntent(String url) {

		if(!url.contains("http")){
			url = "http://" + url;
		}

		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Method to create the videoButton to open the video player
	 */
	private void createVideoButton(){

		RelativeLayout rl =  (RelativeLayout) view.findViewById(R.id.nv_layoutvideo);
		rl.setVisibility(View.VISIBLE);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlayer();
			}
		});
		ImageView miniCapa = (ImageView) view.findViewById(R.id.nv_minicapa);
		// Uses the article cover for the 200 px thumbnail; with no cover, capaCaminho keeps
		// whatever value it already held.
		if(artigo.getCapa()!=null) capaCaminho = artigo.getCapa().getCaminho();
		imageLoader.loadImage(
				IOLService2Volley.getImageUrl(activity,capaCaminho, 200),
				miniCapa);
	}

	private void openPlayer() {
		// Plays videoUrl, which setTopNew sets before any button that calls this is shown.
		Intent intent = JWPlayerActivity.Factory.getIntent(activity, videoUrl);
		startActivity(intent);
	}

	private void getFullGallery(String galleryID) {
		// Skipped when offline; a non-null result replaces the adapter's items with the full media
		// list, and a null result is ignored.
		if(Utils.isOnline(activity)){
			service.addRequest("Galeria",galleryID,new GaleriaListener() {
				@Override
				public void getGaleria(Galeria object) {
					if(object != null) {
						galleryAdapter.notifyDataSetChanged(object
																 .getMultimedias());
					}

				}
			});
		}
	}

	/**
	 * Registered as the WebView's chrome client; releases any MediaPlayer passed to onCompletion.
	 */
	private class MyWebChromeClient extends WebChromeClient implements
			MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	}

}

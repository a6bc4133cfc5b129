/*
 * Hosts the app's main screen and picks one of two layouts from a boolean resource. On phones a
 * left SlidingMenu holds the section menu and a single list container shows news, live games or
 * the personal area; on tablets the news list and games list sit side by side, with drop-down menu
 * panels and detail views opening in overlay containers. onCreate builds the UI in a fixed order
 * (injection, layout, menus, action bar buttons, banners) and then calls setNotificationAction,
 * which reads the launching intent's extras, as built by the nested Factory, to choose the first
 * content shown. The flags inNoticiasList, inJogosView, inAreaPessoal and isViewPagerMode track
 * which content is active and steer the click handlers and back navigation. Fragments and child
 * screens call back into the public methods to swap content, open articles or games, and reach the
 * shared service and image loader.
 */
package pt.iol.maisfutebol.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.iolservice2.android.publicity.Publicity;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalFragment;
import pt.iol.maisfutebol.android.area_pessoal.AreaPessoalTabletActivity;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.jogos.JogosActivity;
import pt.iol.maisfutebol.android.jogos.JogosList;
import pt.iol.maisfutebol.android.jogos.JogosListAoVivo;
import pt.iol.maisfutebol.android.jogos.MenuCompeticoes;
import pt.iol.maisfutebol.android.jogos.eventos.JogosViewTablet;
import pt.iol.maisfutebol.android.mftotal.MFTotalActivity;
import pt.iol.maisfutebol.android.noticias.MenuNoticias;
import pt.iol.maisfutebol.android.noticias.NoticiasList;
import pt.iol.maisfutebol.android.noticias.NoticiasVPActivity;
import pt.iol.maisfutebol.android.noticias.NoticiasViewTablet;
import pt.iol.maisfutebol.android.notifications.NotificationActivity;
import pt.iol.maisfutebol.android.notifications.NotificationsService;
import pt.iol.maisfutebol.android.utils.EmptyFragment;
import pt.iol.maisfutebol.android.utils.Utils;
import pt.iol.maisfutebol.android.widget.OptaWidgetFragment;

/** The Activity used to start application
 * 
 *  also includes notifications and decisions for tablet mode/ phones mode
 */
public class MainActivity extends NotificationActivity implements AreaPessoalFragment.OnCompleteListener {
	// ---- Menu fragment tags -----///
	private static final String FRAGMENT_MENU_NOTICIAS = "FRAGMENT_MENU_NOTICIAS";
	/**
	 * Tags under which the phone sliding-menu fragments are added, so removeFragment can find them
	 * again when the personal area takes over.
	 */
	private static final String FRAGMENT_MENU_JOGO = "FRAGMENT_MENU_JOGO";

	/////////////////// User Interface and related variables /////////////////////////////
	private ActionBar actionBar;
	/**
	 * Created only when not in tablet mode, so the methods that call it directly (showSlidingMenu,
	 * showSlidingContent, setMenuNoticias, setMenuCompeticoes) rely on a phone layout.
	 */
	private SlidingMenu menu;
	private Typeface fontBold;
	/**
	 * Overlay containers for detail views: on tablets a game opens in viewPagerLayout over the
	 * news list and an article opens in jogoViewLayout over the games list; on phones a game opens
	 * in jogoViewLayout over the single list.
	 */
	private FrameLayout viewPagerLayout;
	private FrameLayout jogoViewLayout;
	//Options Menu
	private ImageButton btNoticias;
	/**
	 * Phone section buttons and the indicator bars under them. Only btAreaPessoal is looked up in
	 * both modes; the others stay null on tablets.
	 */
	private ImageButton btJogos;
	private ImageButton btAreaPessoal;
	private View barraNoticias;
	private View barraJogos;
	private View barraAreaPessoal;
	//Buttons for noticias and Jogos componentes.
	private Button menuNoticiasButton;
	/**
	 * These buttons label the current news filter and games competition. On phones they open the
	 * sliding menu; on tablets they toggle menuNoticiasLayout and menuJogosLayout, and their
	 * selected state mirrors whether that panel is open.
	 */
	private Button menuJogosButton;
	/**
	 * Shown only while a JogosList whose competition passes classificacaoExists is displayed; its
	 * click delegates to the current jogosList.
	 */
	private Button classificationButton;

	/**
	 * Read once in onCreate from a boolean resource, then used everywhere to choose containers,
	 * menus and back handling.
	 */
	public boolean isTabletMode;
	/**
	 * Tablet drop-down panels, looked up only in tablet mode.
	 */
	private View menuJogosLayout;
	private View menuNoticiasLayout;

	////////////////////////Content Views///////////////////////////////////
	private List<Fragment> fragmentos;

	/**
	 * Current news list fragment. Section switches set it to null so that setNoticiasList later
	 * creates and attaches a fresh one instead of reusing a detached list.
	 */
	private NoticiasList noticiasList;

	//---------JOGOS LIST--------------------//
	private JogosListAoVivo jogosListAoVivo;
	/**
	 * Section switches null these games lists, and back navigation clears the row selection of
	 * whichever one is still non-null.
	 */
	private JogosList jogosList;
	/**
	 * Game last opened through performTransactionJogoView.
	 */
	private Jogo jogo;


	//---------- PUBLICITY ----------//
	private PublisherAdView adViewTablet;
	/**
	 * Tablet banner container whose visibility is toggled by the timer set up in
	 * addTabletPublicity.
	 */
	private LinearLayout adLayoutTablet;
	/////////////////////////// Booleans///////////////////////////////////
	public boolean firstTimeViewPager;

	
	/////////////////////////// Strings///////////////////////////////////

	private  String ULTIMAS ;
	/**
	 * Labels for the two news filters, taken from the first two entries of the menuNoticias string
	 * array in onCreate and written on menuNoticiasButton.
	 */
	private String MAISLIDAS ;

	//Controlo do layout; sabe em que layout devo estar
	public boolean isViewPagerMode= false;
	/**
	 * onClickNoticias and onClickJogos return early when their flag is already set.
	 * onClickAreaPessoal reads inNoticiasList and inJogosView before clearing them, to decide
	 * which menu fragment to remove.
	 */
	public boolean inJogosView= false;
	public boolean inNoticiasList= false;
	public boolean inAreaPessoal = false;
	///////////TIMERS TO SHOW PUBLICITY ///////////////
	private Timer timerShowPub;
	private TimerTask taskShowPub;
	/////////////////// Manage Server Data /////////////////////////////
	public static IOLService2Volley service;
	//////////////////ImageLoader////////////////////////////
	@Inject
	ImageLoader imageLoader;
	//////////////////Progress Bar////////////////////////////
	private ProgressDialog progress;
	//////////////////Objects////////////////////////////
	public SharedPreferences preferences;
	private AnalyticsManager analyticsManager;
	////////////ADS/////////////////////
	private Publicity publicity;
	/**
	 * Countdown started in onStart that shows the interstitial after 15 seconds; onStop and
	 * onDestroy cancel it so it does not fire while the activity is stopped or gone.
	 */
	private CountDownTimer counterPublicity;
	/**
	 * Built in initializeInjectors and reused by inject(AreaPessoalFragment), so that fragment is
	 * filled from this activity's graph.
	 */
	private ActivityComponent component;
	
	/**
	 * Builds intents that reopen this activity on a given article or game. The extras match what
	 * setNotificationAction reads, and WIDGETTIPO is NOTIFICACAO, so the article path picks the
	 * ULTIMAS filter.
	 */
	public static class Factory {
		public static Intent getArticleIntent(Context context, Artigo artigo) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra(BundleArgs.ARTICLE, artigo);
			// The whole extras bundle, including ARTICLE and OPEN_ARTICLE, later becomes the
			// NoticiasList arguments in initLayout(Bundle, String).
			intent.putExtra(BundleArgs.OPEN_ARTICLE, true);
			intent.putExtra(BundleArgs.CLASS_NOTIF, "Artigo");
			intent.putExtra(BundleArgs.WIDGETTIPO, "NOTIFICACAO");
			return intent;
		}

		public static Intent getJogoIntent(Context context, Jogo jogo) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra(BundleArgs.JOGO, jogo);
			// In tablet mode setNotificationAction opens the game detail only when OPEN_JOGO is
			// true and JOGO holds a non-null Jogo.
			intent.putExtra(BundleArgs.OPEN_JOGO, true);
			intent.putExtra(BundleArgs.WIDGETTIPO, "NOTIFICACAO");
			intent.putExtra(BundleArgs.CLASS_NOTIF, "Jogo");
			return intent;
		}

		/**
		 * Extra keys shared by the Factory methods and setNotificationAction.
		 */
		public static final class BundleArgs {
			public static final String JOGO = "JOGO";
			public static final String CLASS_NOTIF="CLASS_NOTIF";
			public static final String ARTICLE = "ARTICLE";
			public static final String OPEN_ARTICLE = "OPEN_ARTICLE";
			public static final String WIDGETTIPO="WIDGETTIPO";
			public static final String OPEN_JOGO = "OPEN_JOGO";
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 14 the Sherlock light theme is applied; setTheme has to run before
		// setContentView to affect the inflated views.
		if (14 > Build.VERSION.SDK_INT) {
			setTheme(R.style.Theme_Sherlock_Light);
		}
		analyticsManager = MaisFutebolApp.get(this).getAnalyticsManager();

		// Injection runs before any fragment is attached, so imageLoader and component are ready
		// when fragments call getImageLoader or inject.
		initializeInjectors();
		// Tablets are locked to landscape and phones to portrait, so a rotation never moves the
		// screen between the two layouts.
		isTabletMode = getResources().getBoolean(R.bool.tablet_only);
		if (isTabletMode)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// setContentView must come before ButterKnife.bind and every findViewById call below.
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		publicity = new Publicity(this);
		publicity.getIntertitalAds(!isTabletMode);
		preferences = Utils.getMySharedPreferences(this);
		// The array needs at least two entries. Both labels must be set before
		// setButtonMenuNoticias writes ULTIMAS on the button.
		String[] menus = getResources().getStringArray(R.array.menuNoticias);
		ULTIMAS = menus[0];
		MAISLIDAS = menus[1];
		fontBold = Utils.getFontBold(this);

		// updates notifications
		NotificationsService.functionToUpdate(preferences);
		// The static field is shared by every MainActivity instance: each onCreate overwrites it
		// and onDestroy calls destroyService on it.
		service = IOLService2Volley.getInstance(this);


		// While the ISFIRSTTIME preference is absent or true, the cache is cleared on every
		// creation; this class never writes that key.
		if(preferences.getBoolean("ISFIRSTTIME", true) == true) {
			service.clearCache();
		}

		
		/////////////////LISTA DE FRAGMENTS/////////
		fragmentos = new ArrayList<Fragment>();

		firstTimeViewPager = true;

		
		// ----------Content and SlidingMenu configurations ----------- //
		viewPagerLayout = (FrameLayout) findViewById(R.id.layout_main_viewpager);
		jogoViewLayout = (FrameLayout) findViewById(R.id.layout_jogoview);

		if (!isTabletMode) {
			// Phones get a left sliding menu that opens only from the screen edge
			// (TOUCHMODE_MARGIN). Its menugeral layout hosts menugeral_layout, where the section
			// menu fragment is swapped.
			menu = new SlidingMenu(this);
			menu.setMode(SlidingMenu.LEFT);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			menu.setShadowWidthRes(R.dimen.shadow_width);
			menu.setShadowDrawable(R.drawable.shadow);
			menu.setFadeDegree(0.35f);
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

			// The menu layout must be set before setMenuNoticias replaces R.id.menugeral_layout
			// inside it.
			menu.setMenu(R.layout.menugeral);
			// Disable content fading
			menu.setContentFadeEnabled(false);

			// ----------Set TOP MENU ----------- //
			barraNoticias = findViewById(R.id.barra_noticias);
			barraJogos = findViewById(R.id.barra_jogos);
			barraAreaPessoal = findViewById(R.id.barra_area_pessoal);

			// ----------Set Layouts menus:  ----------- //
			setMenuNoticias();
			// Phones start with the news menu in the sliding panel, and setMenusSmartphone makes
			// both header buttons open that panel.
			setMenusSmartphone();
		} else {
			// Tablets attach both menu fragments at once, each inside its own drop-down panel.
			setMenuNoticiasTablet();
			setMenuJogosTablet();
		}

		// Hidden until performTransactionJogosList shows a competition that has standings.
		classificationButton = (Button) findViewById(R.id.jl_bt_classi);
		classificationButton.setVisibility(View.GONE);

		classificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jogosList.classificationButton();
			}
		});


		// The action bar shows only the custom menutop view, which contains the buttons looked up
		// next.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.menutop);

		// ----------Action Bar Buttons Initialization ----------- //
		if (!isTabletMode) {
			// Section buttons exist only on phones, because tablets show news and games together.
			btNoticias = (ImageButton) findViewById(R.id.main_bt_noticias);
			btNoticias.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickNoticias();
				}
			});

			btJogos = (ImageButton) findViewById(R.id.main_bt_jogo);
			btJogos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickJogos();
				}
			});
		}

		// The personal area button is wired in both modes. onClickAreaPessoal opens a separate
		// activity on tablets and a fragment on phones.
		btAreaPessoal = (ImageButton) findViewById(R.id.main_bt_area_pessoal);
		btAreaPessoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAreaPessoal();
			}
		});

		// Add the banner publicity
		try {
			// Phones append the banner to the container layout and tablets use the timed tablet
			// banner. Any exception here is swallowed, leaving the screen without a banner.
			if (!isTabletMode)
				addPublicity();
			else addTabletPublicity();

		} catch (final Exception e) {

		}

		// Runs last because it uses menuNoticiasButton, classificationButton, the bars and the
		// section buttons set up above.
		setNotificationAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the tablet personal-area activity (request code 123) returns result code 1, the
		// flag and button icon go back to inactive so the next click opens it again.
		if (requestCode == 123 && resultCode == 1) {
			inAreaPessoal=false;
			btAreaPessoal.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_area_pessoal_inac));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the personal area is active, touch events that reach the activity itself are
		// reported as unhandled.
		if(inAreaPessoal)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	private void performOptaFragmentTransaction(String mode){
		if (menuNoticiasButton != null) {
			if (menuNoticiasButton.isSelected()) {
				menuNoticiasButton.setSelected(false);
				menuNoticiasLayout.setVisibility(View.GONE);
			}
		} 
		if(menuJogosButton != null){
			if (menuJogosButton.isSelected()) {
				menuJogosButton.setSelected(false);
				menuJogosLayout.setVisibility(View.GONE);
			}
		}

		OptaWidgetFragment frag = OptaWidgetFragment.newInstance(mode);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.layout_jogoview, frag);
		fragmentTransaction.commit();

		findViewById(R.id.layout_main_list2).setVisibility(View.INVISIBLE);
		jogoViewLayout.setVisibility(View.VISIBLE);	
	}

	

	/**
	 * Builds the component from getAppComponent and getActivityModule, which come from the parent
	 * class, and injects this activity's fields.
	 */
	private void initializeInjectors() {
		component = DaggerActivityComponent.builder()
				.appComponent(getAppComponent())
				.activityModule(getActivityModule())
				.build();
		component.inject(this);
	}

	/**
	 * Valid only after onCreate has built component.
	 */
	public void inject(AreaPessoalFragment areaPessoalFragment) {
		component.inject(areaPessoalFragment);
	}

	/**
	 * Switches the phone screen to news. It is ignored when news is already shown; otherwise it
	 * updates icons and bars, drops the games lists, shows the news list and puts the news menu
	 * back in the sliding panel.
	 */
	private void onClickNoticias() {
		if (!inNoticiasList) {
			inNoticiasList = true;
			inJogosView = false;
			inAreaPessoal = false;
			btNoticias.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_noticias));
			btJogos.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_jogos_inac));
			btAreaPessoal.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_area_pessoal_inac));
			showSlidingContent();

			jogosListAoVivo = null;
			jogosList=null;

			// noticiasList is not reset here. setNoticiasList therefore attaches a new list when
			// it is null, or asks the existing one to reload with a null filter.
			initLayout(null);

			// Set TEXTO menu
			menuNoticiasButton.setText(ULTIMAS);
			barraNoticias.setVisibility(View.VISIBLE);
			barraJogos.setVisibility(View.GONE);
			barraAreaPessoal.setVisibility(View.GONE);

			service.clearCache();
			// Set menu
			setMenuNoticias();
		}
	}

	/**
	 * Phone counterpart for games. It drops noticiasList so a later return to news creates a new
	 * list, attaches a fresh live-games list through setJogosListAoVivo and loads the competitions
	 * menu.
	 */
	private void onClickJogos() {
		if (!inJogosView) {
			inNoticiasList = false;
			inJogosView = true;
			inAreaPessoal = false;

			btNoticias.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_noticias_inac));
			btJogos.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_jogos));
			btAreaPessoal.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_area_pessoal_inac));
			showSlidingContent();

			noticiasList = null;

			setJogosListAoVivo();

			barraNoticias.setVisibility(View.GONE);
			barraJogos.setVisibility(View.VISIBLE);
			barraAreaPessoal.setVisibility(View.GONE);

			service.clearCache();
			// Set menu
			setMenuCompeticoes();
		}
	}

	/**
	 * On phones this resets the section UI, closes and locks the sliding menu and removes the
	 * previous section's menu fragment before attaching the personal-area fragment. On tablets it
	 * only sets the flags and starts the personal-area activity.
	 */
	private void onClickAreaPessoal() {
		if (!inAreaPessoal) {
			if (!isTabletMode) {
				btNoticias.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_noticias_inac));
				btJogos.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_jogos_inac));
				
				barraNoticias.setVisibility(View.GONE);
				barraJogos.setVisibility(View.GONE);
				barraAreaPessoal.setVisibility(View.VISIBLE);
				
				// and cleaning previous content
				noticiasList = null;
				jogosListAoVivo = null;
				jogosList = null;

				// The menu is closed before sliding is disabled, so it cannot remain open while
				// locked.
				if (menu.isMenuShowing()) {
					menu.toggle();
				}
				menu.setSlidingEnabled(false);
				// removr fragments DOS MENUS ANTERIORES
				if (inNoticiasList) {
					removeFragment(FRAGMENT_MENU_NOTICIAS);
				} else if (inJogosView) {
					removeFragment(FRAGMENT_MENU_JOGO);
				}
			}
			inAreaPessoal = true;
			inNoticiasList = false;
			inJogosView = false;

			btAreaPessoal.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_area_pessoal));
			service.clearCache();

			if(this.isTabletMode) {
				Intent intent = AreaPessoalTabletActivity.Factory.getIntent(this);
				// onActivityResult matches request code 123 to reset the button when this activity
				// returns.
				startActivityForResult(intent, 123);
			} else
				performTransaction(AreaPessoalFragment.newInstance());

		}
	}	
	


	/**
	 * Does nothing when no fragment carries the tag, for example when that menu was never
	 * attached.
	 */
	private void removeFragment(String tag) {
		FragmentManager manager = getSupportFragmentManager();
		Fragment frag = manager.findFragmentByTag(tag);
		if (frag != null) {
			manager.beginTransaction().remove(frag).commit();
		}
	}

	/**
	 * Opens the content requested by the launching intent's extras (article or game notification).
	 * if no extras found ->> load all noticias
	 */
	private void setNotificationAction() {

		//############Set notification to display news
		Bundle bundle =getIntent().getExtras(); 
		// Both CLASS_NOTIF and WIDGETTIPO must be present; otherwise the default news start at the
		// end runs.
		if(bundle!=null
				&& (bundle.getString(Factory.BundleArgs.CLASS_NOTIF)) != null
				&& (bundle.getString(Factory.BundleArgs.WIDGETTIPO)) != null
				) {
			String widgetTipo = bundle.getString(Factory.BundleArgs.WIDGETTIPO);
			String classe = bundle.getString(Factory.BundleArgs.CLASS_NOTIF);
			
			//setar o layout para este filtro
			if(classe.equals("Artigo")){
				// Only a WIDGETTIPO equal to maislidas selects MAISLIDAS. NOTIFICACAO, as set by
				// Factory, or any other value selects ULTIMAS.
				if (widgetTipo.equals("NOTIFICACAO")==false && widgetTipo.equals("maislidas")) {
					initLayout(bundle,MAISLIDAS);
				} else {
					//inicializa-se o Fragment no modo ultimas;
					initLayout(bundle,ULTIMAS);
				}
			}else if(classe.equals("Jogo")){
				Fragment jogosFragment;
				// The whole launch bundle becomes the live-games list's arguments, so that list
				// also receives the JOGO extra.
				jogosListAoVivo = new JogosListAoVivo();
				jogosListAoVivo.setArguments(bundle);
				//LIst Fragment: LiveGames
				jogosFragment = jogosListAoVivo;
				classificationButton.setVisibility(View.GONE);
				if (!isTabletMode) {
					btNoticias.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_noticias_inac));
					btJogos.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_jogos));
					btAreaPessoal.setImageDrawable(getResources().getDrawable(R.drawable.xml_bt_area_pessoal_inac));
				}
				// Tablets show the news list beside the live games. When OPEN_JOGO is set with a
				// game, its detail opens over the news list.
				if (isTabletMode) {
					noticiasList = new NoticiasList();
					performTransaction(noticiasList, jogosFragment);

					boolean openJogo = bundle.getBoolean(Factory.BundleArgs.OPEN_JOGO,false);
					Jogo jogoNoti = (Jogo)bundle.getSerializable(Factory.BundleArgs.JOGO);
					if(openJogo && jogoNoti != null){
						
						JogosViewTablet jogos = new JogosViewTablet();
						jogos.setArguments(bundle);
						performTransactionJogoView(jogos, jogoNoti);
					}
				} else {
					// Phones show only the live-games list, with the flags, bars and competitions
					// menu set the same way onClickJogos sets them.
					noticiasList = null;

					inNoticiasList = false; 
					inJogosView = true; 
					barraNoticias.setVisibility(View.GONE);
					barraJogos.setVisibility(View.VISIBLE);

					setMenuCompeticoes();
					performTransaction(jogosFragment);
				}

			} else {
				// An unrecognised CLASS_NOTIF falls back to news. On phones noticiasList is still
				// null at this point, so initLayout creates and attaches a new list.
				inNoticiasList = true;
				inJogosView = false;
				initLayout(ULTIMAS);
			}
		}else{//se não existirem suficientes extras utilizamos o metódo público de inicializar a Classe; não nos preocupamos com os argumentos criticos. 
			// Tablets need noticiasList created here because initLayout(String) reuses it on
			// tablets. Phones get one created inside setNoticiasList.
			inNoticiasList = true; 
			if(isTabletMode)
				noticiasList = new NoticiasList();
			initLayout(null);
		}
	}

	/**
	 * Always creates a fresh news list that carries the launch bundle as its arguments, and labels
	 * the filter button with tipo. Tablets pair it with a new live-games list in a single
	 * transaction.
	 */
	private void initLayout(Bundle bundle, String tipo) { 
		inNoticiasList = true; 
		noticiasList = new NoticiasList();
		noticiasList.setArguments(bundle);

		menuNoticiasButton.setText(tipo);

		if (isTabletMode) {
			jogosListAoVivo = new JogosListAoVivo();
			performTransaction(noticiasList, jogosListAoVivo);
		} else {
			performTransaction(noticiasList);
		}
	}

	/**
	 * Unlike the bundle version, this reuses noticiasList. Tablets attach the existing list next
	 * to a new live-games list; phones go through setNoticiasList, which creates a list only when
	 * none exists and otherwise passes tagId as the filter.
	 */
	private void initLayout(String tagId) {
		if (isTabletMode) {
			jogosListAoVivo = new JogosListAoVivo();
			performTransaction(noticiasList, jogosListAoVivo);
		} else {
			setNoticiasList(tagId);
		}
	}

	/**
	 * Every start launches a new 15-second interstitial countdown, and onStop cancels the running
	 * one.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		showInterstitialAds();
	}

	@Override
	protected void onDestroy() {

		Log.i("JogosView"," -------------------------------------- ");
		Log.e("JogosView"," -------------- ONDESTROY ------------- ");
		Log.e("JogosView"," ------------- MainActivity ----------- ");
		Log.i("JogosView"," -------------------------------------- ");
		// Stops the tablet banner rotation and the interstitial countdown before releasing the
		// shared service, so no timer callback touches the views after destruction.
		if (taskShowPub != null) {
			taskShowPub.cancel();
			taskShowPub = null;
		}
		if (timerShowPub != null) {
			timerShowPub.cancel();
			timerShowPub = null;
		}
		if  (counterPublicity != null) {
			counterPublicity.cancel();
		}
		service.destroyService();
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
		Log.d("MainActivity", "---------------------------- ON RESUME ------------------------");
		// This path handles a return from the phone article pager opened by
		// performTransactionVPPortrait: the flag set there is cleared and the news list refreshes
		// its adapter.
		if (isTabletMode == false &&  isViewPagerMode == true) {
			isViewPagerMode = false;
			if (noticiasList != null)
				noticiasList.notifyAdapterNL();
		}

		// analytics screen for tablet mode
		if (isTabletMode) {
			analyticsManager.trackScreen("Tablet View");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (counterPublicity != null) {
			counterPublicity.cancel();
		}
		service.clearCache();
	}


	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Phone only, because menu is null in tablet mode.
	 */
	public void showSlidingMenu() {
		menu.showMenu();
	}

	public void showSlidingContent() {
		menu.showContent();
	}

	/**
	 * @param filtro O filtro a passar à lista de noticias
	 * @param nome A string a mostrar no Menu
	 * */
	public void setFragmentNoticias(String filtro, String nome) {
		// Called from the news menu. If no list exists yet, setNoticiasList attaches a new one and
		// filtro is not passed to it; otherwise the existing list is filtered.
		menuNoticiasButton.setText(nome);
		closeMenuNoticias();
		setNoticiasList(filtro);
	}

	/**
	 * Phone only. Sets the sliding offset for the news menu, re-enables sliding (which
	 * onClickAreaPessoal disables) and swaps in a new MenuNoticias under its tag.
	 */
	public void setMenuNoticias() {
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_noticias);
		menu.setSlidingEnabled(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.menugeral_layout, new MenuNoticias(), FRAGMENT_MENU_NOTICIAS);
		fragmentTransaction.commit();
	}
	
	/**
	 * Games counterpart of setMenuNoticias, using the competitions offset, menu and tag.
	 */
	public void setMenuCompeticoes() {
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset_jogos);
		menu.setSlidingEnabled(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.menugeral_layout, new MenuCompeticoes(), FRAGMENT_MENU_JOGO);
		fragmentTransaction.commit();
	}

	/**
	 * A list created here does not receive the filter; only an existing list is filtered.
	 */
	private void setNoticiasList(String filter) {
		if (noticiasList == null) {
			noticiasList = new NoticiasList();
			performTransaction(noticiasList);
		} else {
			noticiasList.onClickMenuButton(filter);
		}
	}


	/**
	 * Closes whichever menu the mode uses: the drop-down panel on tablets, the sliding panel on
	 * phones.
	 */
	public void closeMenuNoticias() {
		if (isTabletMode) {
			menuNoticiasLayout.setVisibility(View.GONE);
			menuNoticiasButton.setSelected(false);
		} else {
			showSlidingContent();
		}
	}

	/**
	 * Games counterpart of closeMenuNoticias.
	 */
	public void closeMenuJogos() {
		if (isTabletMode) {
			menuJogosLayout.setVisibility(View.GONE);
			menuJogosButton.setSelected(false);
		} else {
			showSlidingContent();
		}
	}

	// --------------------TABLET--------------------
	private void setMenuNoticiasTablet() {
		// Tapping the panel background closes it. The filter button toggles the panel and keeps
		// its selected state equal to the panel's visibility, which onBackPressed and the detail
		// transactions read to close an open panel.
		menuNoticiasLayout = findViewById(R.id.menunoticias_layout);
		menuNoticiasLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuNoticiasLayout.setVisibility(View.GONE);
				menuNoticiasButton.setSelected(false);
			}
		});

		// Must run before the listener is set because it looks up menuNoticiasButton.
		setButtonMenuNoticias();
		menuNoticiasButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuNoticiasLayout.isShown()) {
					menuNoticiasLayout.setVisibility(View.GONE);
					menuNoticiasButton.setSelected(false);
				} else {
					menuNoticiasLayout.setVisibility(View.VISIBLE);
					menuNoticiasButton.setSelected(true);
				}
			}
		});

		// On tablets the menu fragment is added once here, without a tag, unlike the tagged swaps
		// on phones.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.menunoticias, new MenuNoticias());
		fragmentTransaction.commit();
	}

	/**
	 * Games counterpart of setMenuNoticiasTablet, using the competitions menu.
	 */
	private void setMenuJogosTablet() {
		menuJogosLayout = findViewById(R.id.menujogos_layout);
		menuJogosLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuJogosLayout.setVisibility(View.GONE);
				menuJogosButton.setSelected(false);
			}
		});

		setButtonMenuJogos();
		menuJogosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuJogosLayout.isShown()) {
					menuJogosLayout.setVisibility(View.GONE);
					menuJogosButton.setSelected(false);
				} else {
					menuJogosLayout.setVisibility(View.VISIBLE);
					menuJogosButton.setSelected(true);
				}
			}
		});

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.menucompeticoes, new MenuCompeticoes());
		fragmentTransaction.commit();
	}

	// ---------------------------SMARTPHONE--------------------------
	private void setMenusSmartphone() {
		// On phones both header buttons just open the sliding menu, which holds whichever section
		// menu is currently attached.
		setButtonMenuNoticias();
		menuNoticiasButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSlidingMenu();
			}
		});
		//COMPETICOES
		setButtonMenuJogos();
		menuJogosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSlidingMenu();
			}
		});
	}
		// --------------------------------GetButtons---------
	
	private void setButtonMenuNoticias() {
		// portraitmode_filter and jl_dropdown are looked up in both modes, so both layouts must
		// contain them.
		menuNoticiasButton = (Button) findViewById(R.id.portraitmode_filter);
		menuNoticiasButton.setText(ULTIMAS);
		menuNoticiasButton.setTypeface(fontBold);
	}

	private void setButtonMenuJogos() {
		menuJogosButton = (Button) findViewById(R.id.jl_dropdown);
		menuJogosButton.setText(R.string.jogosaovivo);
		menuJogosButton.setTypeface(fontBold);
	}
	
	/**
	 * Resets games to the live list. It hides the standings button, which applies only to a
	 * competition list, relabels the menu button, closes the menu and attaches a new live list in
	 * the mode's games container.
	 */
	public void setJogosListAoVivo() {
		classificationButton.setVisibility(View.GONE);
		jogosListAoVivo = new JogosListAoVivo();
		menuJogosButton.setText(R.string.jogosaovivo);
		closeMenuJogos();
		performTransaction(jogosListAoVivo);
	}
	
	/**
	 * Back closes things in order: first an open phone sliding menu, then an open tablet news
	 * drop-down, and only then the mode-specific handling in onBackPressedAux. menuNoticiasButton
	 * is selected only while the tablet drop-down is open, so on phones the press falls through to
	 * onBackPressedAux.
	 */
	@Override
	public void onBackPressed()
	{
		Log.w("MainActivity"," onBackPressed ");
		if (!isTabletMode && menu != null && menu.isMenuShowing()) {
				menu.showContent();
		}
		else if(menuNoticiasButton != null){
				if (menuNoticiasButton.isSelected()) {
					menuNoticiasButton.setSelected(false);
					menuNoticiasLayout.setVisibility(View.GONE);
				}else{
					onBackPressedAux();
				}
			} else{
				if(onBackJVTablet==true){
					onBackJVTablet = false;
					onBackPressedAux();
				}
				else{
					onBackPressedAux();	
				}
			}
	}
	
	public boolean onBackJVTablet = false;
	/**
	 * Entry point used by the tablet game view: sets onBackJVTablet, then runs the normal back
	 * handling.
	 */
	public void onBackPressedTabletView(){
		onBackJVTablet = true;
		onBackPressed();
	}
	
	/**
	 * Closes the topmost tablet overlay. A game detail over the news list is closed first, then an
	 * article over the games list. Each is replaced by an EmptyFragment so the old detail fragment
	 * is removed, and the list selection is cleared; with neither open, the default back runs.
	 */
	private void onBackPressedTablet(){
		Log.w("MainActivity"," onBackPressedAux - Tablet ");
		if(viewPagerLayout.isShown()){
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.layout_main_viewpager, new EmptyFragment());
			fragmentTransaction.commit();
			findViewById(R.id.layout_main_list).setVisibility(View.VISIBLE);
			viewPagerLayout.setVisibility(View.INVISIBLE);
			
			if (jogosListAoVivo != null) jogosListAoVivo.cleanSelectionAdapter();
			if (jogosList != null) jogosList.cleanSelectionAdapter();

			Log.w("MainActivity"," onBackPressedAux - Tablet - Close viewPagerLayout ");
		}
		else if(jogoViewLayout.isShown()){
			inJogosView = false;

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.layout_jogoview, new EmptyFragment());
			fragmentTransaction.commit();
			findViewById(R.id.layout_main_list2).setVisibility(View.VISIBLE);
			jogoViewLayout.setVisibility(View.INVISIBLE);
			//limpar o fragment
			noticiasList.cleanSelectionAdapter();
			Log.w("MainActivity"," onBackPressedAux - Tablet - Close jogoViewLayout ");
		}
		else{
			super.onBackPressed();	
		}
	}
	
	/**
	 * On phones, back from a game detail opened by performTransactionJogoViewPortrait removes the
	 * detail fragment, shows the list again and clears the selection of whichever games list
	 * exists; otherwise the default back runs.
	 */
	private void onBackPressedPortrait(){
		Log.w("MainActivity"," onBackPressedAux - Portrait ");
		if (isViewPagerMode == true && isTabletMode) {
			Log.w("MainActivity"," onBackPressedAux - isViewPagerMode ");

			isViewPagerMode = false;
			noticiasList.refreshAdapter();
			findViewById(R.id.layout_main_list).setVisibility(View.VISIBLE);
			viewPagerLayout.setVisibility(View.GONE);
			//simplemente limpar esta cena antes; 
			noticiasList.cleanSelectionAdapter();
		}
		else if(inJogosView && jogoViewLayout.isShown()){
			inJogosView = false;

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.layout_jogoview, new EmptyFragment());
			fragmentTransaction.commit();
			findViewById(R.id.layout_main_list).setVisibility(View.VISIBLE);
			jogoViewLayout.setVisibility(View.GONE);
			
			//aproveitar para limpar JogosListAoVivo ou Jogoslist;
			Log.w("MainActivity","CLEAN JOGOS");
			if (jogosListAoVivo != null) jogosListAoVivo.cleanSelectionAdapter();
			if (jogosList != null)jogosList.cleanSelectionAdapter();
		}
		else{
			Log.w("MainActivity"," onBackPressedAux - ELSE ");
			super.onBackPressed();	
		}
	}
	
	private void onBackPressedAux(){
		Log.w("MainActivity"," onBackPressed - isTabletMode - "+isTabletMode);
		if (isTabletMode ) {
			onBackPressedTablet();
		}else{
			onBackPressedPortrait();
		}
	}

	public void startJogosActivity(Bundle args) {
		Intent intent = new Intent(this, JogosActivity.class);
		intent.putExtras(args);
		startActivity(intent);
	}

	/**
	 * Places one fragment in the mode's list container: layout_main_list2, the games side, on
	 * tablets, and the only list container on phones.
	 */
	private void performTransaction(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (isTabletMode) {
			fragmentTransaction.replace(R.id.layout_main_list2, fragment);

		} else {
			fragmentTransaction.replace(R.id.layout_main_list, fragment);
		}
		fragmentTransaction.commit();
		Utils.getMemoryInfo();
	}

	// Tablet: news list and games list side by side
	private void performTransaction(Fragment fragment1, Fragment fragment2) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.layout_main_list, fragment1);
		fragmentTransaction.replace(R.id.layout_main_list2, fragment2);
		fragmentTransaction.commit();
	}

	/**
	 * Opens the article at the given position of the news list; in a side
	 * fragment on tablets, or in {@link NoticiasVPActivity} on smartphones.
	 */
	public void performTransactionViewPager(int fragmentPosition) {
		if (isTabletMode) {
			performTransactionNoticiasViewTablet(fragmentPosition);
		} else {
			performTransactionVPPortrait(fragmentPosition);
		}
	}

	/**
	 * fragmentPosition indexes the news list's loaded articles and must be within the range of
	 * getNoticias().
	 */
	private void performTransactionNoticiasViewTablet(int fragmentPosition) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ARTIGO",(Serializable) noticiasList.getNoticias().get(fragmentPosition)); 
		performNoticiasTableTransaction(bundle);

	}
	/**
	 * artigoRef must be non-null because its path is read for REFERRER.
	 */
	public void performTransactionNoticiasViewTablet(Artigo artigo,Artigo artigoRef) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ARTIGO",artigo); 
		bundle.putString("REFERRER",artigoRef.getCaminho());
		performNoticiasTableTransaction(bundle);

	}
	public void performTransactionNoticiasViewTablet(Artigo artigo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ARTIGO",artigo); 
		performNoticiasTableTransaction(bundle);

	}


	/**
	 * Closes any open tablet drop-down, then shows NoticiasViewTablet in layout_jogoview over the
	 * games list. The container visibility is switched even if the commit throws.
	 */
	private void performNoticiasTableTransaction(Bundle bundle) {
		if (menuNoticiasButton != null) {
			if (menuNoticiasButton.isSelected()) {
				menuNoticiasButton.setSelected(false);
				menuNoticiasLayout.setVisibility(View.GONE);
			}
		} 
		if(menuJogosButton != null){
			if (menuJogosButton.isSelected()) {
				menuJogosButton.setSelected(false);
				menuJogosLayout.setVisibility(View.GONE);
			}
		}

		NoticiasViewTablet frag = new NoticiasViewTablet();
		frag.setArguments(bundle);
		try {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.layout_jogoview, frag);
			fragmentTransaction.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		findViewById(R.id.layout_main_list2).setVisibility(View.INVISIBLE);
		jogoViewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog cannot be cancelled by the user, and its content is replaced by the app's
	 * progress view after show.
	 */
	public void startProgressBar() {
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.show();
		progress.setContentView(Utils.getMyProgressBar(this));
	}

	/**
	 * Does nothing when no dialog was started; exceptions from dismiss are ignored.
	 */
	public void stopProgressBar() {
		try {
			if (progress != null) {
				progress.dismiss();
			}
		} catch (Exception e) { }
	}

	/**
	 * Reuses the intent prepared by the news list and adds the position and CLEAR_TOP. It sets
	 * isViewPagerMode so that onResume refreshes the list on return; below API 14 a progress
	 * dialog surrounds the launch.
	 */
	private void performTransactionVPPortrait(int fragmentPosition) {

		Intent intent = noticiasList.getIntent();
		NoticiasVPActivity.Factory.setFragPosition(intent, fragmentPosition);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		isViewPagerMode = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			startActivity(intent);
		} else {
			startProgressBar();
			startActivity(intent);
			stopProgressBar();
		}

	}


	/**
	 * Records the game and sets inJogosView, which onBackPressedPortrait requires before it closes
	 * the detail view.
	 */
	public void performTransactionJogoView(Fragment noticia, Jogo jogo1) {
		this.jogo = jogo1;
		inJogosView = true;
		if (isTabletMode) {
			performTransactionJogoViewTablet(noticia);
		} else {
			performTransactionJogoViewPortrait(noticia);
		}
	}

	/**
	 * Closes any open drop-down and shows the game in layout_main_viewpager over the news list;
	 * onBackPressedTablet checks this container first.
	 */
	private void performTransactionJogoViewTablet(Fragment noticia) {
		if (menuNoticiasButton != null) {
			if (menuNoticiasButton.isSelected()) {
				menuNoticiasButton.setSelected(false);
				menuNoticiasLayout.setVisibility(View.GONE);
			}
		} 
		if(menuJogosButton != null){
			if (menuJogosButton.isSelected()) {
				menuJogosButton.setSelected(false);
				menuJogosLayout.setVisibility(View.GONE);
			}
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.layout_main_viewpager, noticia);
		fragmentTransaction.commit();
		
			findViewById(R.id.layout_main_list).setVisibility(View.INVISIBLE);
			viewPagerLayout.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Phones show the game in layout_jogoview and hide the single list container beneath it.
	 */
	private void performTransactionJogoViewPortrait(Fragment noticia) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.layout_jogoview, noticia,"JogosView");
		fragmentTransaction.commit();
		findViewById(R.id.layout_main_list).setVisibility(View.INVISIBLE);
		jogoViewLayout.setVisibility(View.VISIBLE);
	}
//**********************************************************************************************//
	public void performTransactionJogosList(JogosList jogosList) {
		// The list's arguments must hold COMPNOME, used as the button label, and COMPID, checked
		// by classificacaoExists. The list is kept in the field so the standings button and back
		// navigation can reach it.
		this.jogosList = jogosList;
		Bundle args = this.jogosList.getArguments();
		menuJogosButton.setText(args.getString("COMPNOME"));
		String cId = args.getString("COMPID");
		
		if(classificacaoExists(cId)){
			classificationButton.setVisibility(View.VISIBLE);
		}else{
			classificationButton.setVisibility(View.GONE);
		}
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (isTabletMode) {
			menuJogosButton.setSelected(false);
			menuJogosLayout.setVisibility(View.GONE);
			fragmentTransaction.replace(R.id.layout_main_list2, jogosList);
		} else {
			showSlidingContent();
			fragmentTransaction.replace(R.id.layout_main_list, jogosList);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Mostra Mf Total.
	 */
	public void showMfTotal() {
			startActivity(MFTotalActivity.Factory.getIntent(this));
	}

	/////////////Populate with data////////////
	public IOLService2Volley getService(){
		return service;
	}

	//##################### Ads and Publicity####################////

	private void addPublicity() {
		// Appends the phone banner at the end of the container layout.
		LinearLayout layoutMain = (LinearLayout) findViewById(R.id.container);
		PublisherAdView adview = getSmartphonePublicity();
		layoutMain.addView(adview);
	}

	public PublisherAdView getSmartphonePublicity() {
		return publicity.getBannerSmartphone();
	}

	private void addTabletPublicity() {
		// Uses its own Publicity instance, separate from the publicity field that serves phone
		// banners and interstitials.
		Publicity publicityTablet = new Publicity(this);

		adLayoutTablet = (LinearLayout) findViewById(R.id.main_ad_layout);
		adViewTablet = publicityTablet.getBannerTablet();
		publicityTablet.setPublicityListener(new Publicity.PublicityListener() {
			@Override
			public void onLoad() {
				// shows the banner every minute, for ten seconds
				taskShowPub = new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on the Timer's background thread, so the visibility
						// change is posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adLayoutTablet.setVisibility(View.VISIBLE);
								new CountDownTimer(10000, 1000) {
									@Override
									public void onTick(long millisUntilFinished) { }
									@Override
									public void onFinish() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												adLayoutTablet.setVisibility(View.INVISIBLE);
											}
										});
									}
								}.start();
							}
						});
					}
				};
				// The first showing is 10,000 ms after load and then repeats every 60,000 ms. Each
				// showing starts a 10,000 ms countdown, so the banner is visible from about 10 s
				// to 20 s, then from 70 s to 80 s, and so on.
				timerShowPub = new Timer();
				timerShowPub.scheduleAtFixedRate(taskShowPub, 10000, 60000);
			}
		});
		adLayoutTablet.addView(adViewTablet);
	}
	public PublisherAdView getMrecAds () {
		return publicity.getBannerMREQ();
	}

	/**
	 * Waits 15,000 ms and then shows the interstitial requested in onCreate; the 1,000 ms ticks
	 * are ignored. Each call replaces counterPublicity, and onStop and onDestroy cancel only the
	 * latest one.
	 */
	public void showInterstitialAds () {
		counterPublicity = new CountDownTimer(15000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						publicity.showInterstitial();
						Log.d("MainActivity", " ---------------- SHOW PUBLICITY");

					}
				});
			}
		};
		counterPublicity.start();
	}

	/**
	 * Id do jogo selecionado.
	 */
	public String jogoIdSelected ;

	public String getJogoIdSelected() {
		return jogoIdSelected;
	}

	public void setJogoIdSelected(String jogoIdSelected) {
		this.jogoIdSelected = jogoIdSelected;
	}

	/**
	 * Returns true only for ids listed in the competicoesById or competicoesDinamicasId arrays.
	 * The comp_id_tacaportugal id always yields false, even if it is listed, and id must be
	 * non-null.
	 */
	public boolean classificacaoExists(String id){
		boolean exit=false;
		if(id.equals(getString(R.string.comp_id_tacaportugal))){
			exit=false;
		}else{
			String[] myResArray = getResources().getStringArray(R.array.competicoesById);
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size and
			// addAll on it would throw.
			List<String> wordList = new ArrayList<String>(Arrays.asList(myResArray));
			myResArray = getResources().getStringArray(R.array.competicoesDinamicasId);
			wordList.addAll(Arrays.asList(myResArray));
			if(wordList.contains(id)){
				exit=true;
			}
		}
		return exit;
	}

	/**
	 * AreaPessoalFragment.OnCompleteListener callback; hides the progress_bar view of the activity
	 * layout.
	 */
	@Override
	public void onComplete() {
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}
}

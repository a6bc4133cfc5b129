/*
 * Shows the news articles passed in the launching Intent as swipeable pages, opening at a
 * requested position. Only the selected page holds a real article fragment. The other slots in a
 * parallel fragment list hold empty placeholders, and each page change swaps them and makes the
 * pager rebuild its pages. The id of every article selected by swiping is added to a capped read
 * list kept in shared preferences. The nested Factory builds the Intents whose extras onCreate
 * reads back.
 */
package pt.iol.maisfutebol.android.noticias;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.publicity.Publicity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.utils.EmptyFragment;
import pt.iol.maisfutebol.android.utils.MyViewPager;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

public class NoticiasVPActivity extends FragmentActivity {

    private IOLService2Volley service;
    private AnalyticsManager analyticsManager;
    /**
     * Articles shown, one per page; its size is the pager's page count.
     */
    private List<Artigo> noticias;
    /**
     * One fragment per page, kept the same length as noticias so the adapter's getItem can index
     * it by page position.
     */
    private List<Fragment> fragmentos;
    private MyViewPager viewPager;
    private LinearLayout layout;
    private SharedPreferences preferences;
    /**
     * Ids of articles already selected, loaded from and saved back to the NOTICIAS:LIDAS
     * preference.
     */
    private List<String> noticiasLidas;
    private Publicity publicity;
    private MyPageFragmentAdapter pageAdapter;
    /**
     * Passed to each article fragment under REFERRER, but only when it is non-null.
     */
    private String referrer;


    /**
     * Filled by initializeInjectors during onCreate and null before that.
     */
    @Inject
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Timber.i("Creating -------- %s", NoticiasVPActivity.class.getSimpleName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticiasviewpager);

        // Runs before anything reads imageLoader, because only the injector fills that field.
        initializeInjectors();

        this.preferences = getSharedPreferences("MAISFUTEBOL", MODE_PRIVATE);

        this.analyticsManager = MaisFutebolApp.get(this).getAnalyticsManager();

        this.noticias = new ArrayList<>();
        this.fragmentos = new ArrayList<>();
        // preferences has to be assigned first, since splitStrings reads from it.
        this.noticiasLidas = splitStrings("NOTICIAS:LIDAS");
        this.service = IOLService2Volley.getInstance(this);
        this.publicity = new Publicity(this);
        Log.w("NoticiasViewPager","noticias size: " + noticias.size());

        Bundle extras = getIntent().getExtras();

        // If FRAGPOSITION is absent, getInt returns its default of 0, so the first page opens.
        int position = extras.getInt(Factory.FRAGPOSITION);

        this.noticias = new ArrayList<>((ArrayList<Artigo>) extras.getSerializable(Factory.NOTICIAS));

        this.referrer = extras.getString(Factory.REFERRER);

        // One placeholder per article, so fragmentos starts with the same size as noticias.
        for (int i = 0; i < noticias.size(); i++) {
            this.fragmentos.add(new EmptyFragment());
        }

        this.layout = (LinearLayout) findViewById(R.id.nvp_layout);
        this.viewPager =  (MyViewPager) findViewById(R.id.myviewpager);
        this.pageAdapter = new MyPageFragmentAdapter(getSupportFragmentManager());


        // Clamps to the last page; for example, 5 articles with position 7 open page 4.
        if(position >= noticias.size())
        	position = noticias.size()-1;
        
        this.viewPager.setAdapter(pageAdapter);
        this.viewPager.setCurrentItem(position);
        // setCurrentItem runs before the listener is attached, so the opening page does not go
        // through onPageSelected and is not recorded as read here.
        this.fragmentos.remove(position);
        this.fragmentos.add(position, this.getFragment(position));
        this.setNewPageViewPager(position);
        
        viewPager.setOnPageChangeListener(new ArtigoOnPageChangeListener());
        setButtons();

        // The banner is added to the layout only when Utils reports the device as online.
        if(Utils.isOnline(this))
            layout.addView(getPublicity());
    }

    private void initializeInjectors() {
        ActivityComponent component = DaggerActivityComponent.builder()
                .appComponent(getAppComponent())
                .activityModule(getActivityModule())
                .build();

        component.inject(this);
    }

    protected ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    protected AppComponent getAppComponent() {
        return ((MaisFutebolApp) getApplication()).getAppComponent();
    }


    @Override
    public void onDestroy(){
    	Log.i("JogosView" , " -------------------------------------- ");
        Log.e("JogosView" , " -------------- ONDESTROY ------------- ");
        Log.e("JogosView" , " ---------- NOTICIASVPActivity -------- ");
        Log.i("JogosView" , " -------------------------------------- ");
    	// Unbinds drawables across the whole view tree before the superclass teardown.
    	Utils.unbindDrawables(getWindow().getDecorView().getRootView());
    	super.onDestroy();
    }
    
    public IOLService2Volley getService() { return service; }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
    
    /**
     * Parses a value written in List.toString form: it strips the surrounding brackets and splits
     * on comma-space, so "[12, 34]" gives [12, 34]. A missing key falls back to "[]".
     */
    private ArrayList<String> splitStrings(String VALUE) {

        ArrayList<String> arrayHelp = new ArrayList<>();

        String ajuda = preferences.getString(VALUE, "[]");

        String[] newAjuda = ajuda.substring(1, ajuda.length() - 1).split(", ");

        for (String aNewAjuda : newAjuda) {
            arrayHelp.add(aNewAjuda);
        }
        return arrayHelp;
    }

    private void setButtons() {
        Button back = (Button) findViewById(R.id.pm_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NoticiasVPActivity.this.onBackPressed();
            }
        });

        Button share = (Button) findViewById(R.id.pm_share);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Shares the article on the page currently shown.
            	int pos = viewPager.getCurrentItem();
            	Artigo artigo = noticias.get(pos);
                Utils.shareButton(NoticiasVPActivity.this, service, artigo);
                analyticsManager.trackScreen("Share - " + artigo.getTitulo());
            }
        });
    }

    /**
     * Builds a new fragment on each call, with the article and, when present, the referrer in its
     * arguments.
     */
    private NoticiasViewSmartphone getFragment(int position) {
    	Artigo artigo = noticias.get(position);
    	Log.i("NoticiasViewPager", " ------------------------------------ id: " + artigo.getId() );
    	Log.i("NoticiasViewPager", " ------------------------------------ titulo: " + artigo.getTitulo() );

    	Bundle bundle = new Bundle();
        bundle.putSerializable("ARTIGO", artigo);

        if(referrer != null)
            bundle.putString("REFERRER", referrer);
               
    	NoticiasViewSmartphone frag = new NoticiasViewSmartphone();
    	frag.setArguments(bundle);
    	return frag;
    }
    
    public PublisherAdView getPublicity() {
        return publicity.getBannerSmartphone();
    }

    /**
     * Builds launch Intents, using the same keys that onCreate reads.
     */
    public static class Factory{
        public static final String NOTICIAS = "NOTICIASLIST";
        public static final String FRAGPOSITION = "FRAGPOSITION";
        public static final String REFERRER = "REFERRER";


        public static Intent getIntent(Context context){
            Intent intent = new Intent(context,NoticiasVPActivity.class);
            return intent;
        }

        /**
         * Starts from the single-article Intent, then replaces its REFERRER extra with the
         * referral's path, because putExtra on an existing key overwrites it.
         */
        public static Intent getIntent(Context context,Artigo artigo, Artigo referral){
            Intent intent = getIntent(context,artigo);
            intent.putExtra(REFERRER, referral.getCaminho());

            return intent;
        }

        public static Intent getIntent(Context context,Artigo artigo){
            ArrayList<Artigo> list = new ArrayList<>();
            list.add(artigo);
            return getIntent(context, list);
        }

        public static Intent getIntent(Context context,ArrayList<Artigo> artigoList){
            // Sets no FRAGPOSITION, so the activity opens at page 0.
            Intent intent = new Intent(context,NoticiasVPActivity.class);
            intent.putExtra(NOTICIAS, artigoList);
            intent.putExtra(REFERRER, "http://sports-news.example/");
            return intent;
        }

        /**
         * Carries only a position; onCreate also reads the article list, which can be added with
         * setArtigos.
         */
        public static Intent getIntent(Context context,int fragposition){
            Intent intent = new Intent(context,NoticiasVPActivity.class);
            intent.putExtra(FRAGPOSITION, fragposition);
            return intent;
        }

        public static Intent getIntent(Context context,ArrayList<Artigo> artigos,int fragposition){
            Intent intent = new Intent(context,NoticiasVPActivity.class);
            intent.putExtra(FRAGPOSITION, fragposition);
            intent.putExtra(NOTICIAS, artigos);
            return intent;
        }
        
        public static void setFragPosition(Intent intent,int fragPosition) {
        	intent.putExtra(FRAGPOSITION, fragPosition);
        }
        
        public static void setArtigos(Intent intent,ArrayList<Artigo> artigos) {
        	intent.putExtra(NOTICIAS, artigos);
        }
    }

    public class MyPageFragmentAdapter extends FragmentStatePagerAdapter {
        public MyPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        // Forces every page to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
        	// This rebuild is what puts the placeholder swaps from setNewPageViewPager on screen.
        	return POSITION_NONE;
        }
        
        @Override
        public Fragment getItem(int position) {
        	// Returns whatever fragmentos holds in that slot, so a page shows a placeholder unless
        	// setNewPageViewPager has put a real fragment there.
        	return fragmentos.get(position);
        }

        @Override
        public int getCount() {
            return noticias.size();
        }
    }
      
    private class ArtigoOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        	Log.w("NoticiasVPActivity" , "position - " + position);
            Artigo artigo = noticias.get(position);
        	// Records each id only once. Beyond 300 entries the oldest one, at index 0, is
        	// dropped; for example, adding the 301st id evicts the first.
        	if(!noticiasLidas.contains(artigo.getId())) {
        		noticiasLidas.add(artigo.getId());
        		if(noticiasLidas.size() > 300) {
        			noticiasLidas.remove(0);
        			
        		}
        		SharedPreferences.Editor editor = preferences.edit();
        		// Saved in List.toString form so splitStrings can parse it back; commit writes
        		// synchronously.
        		editor.putString("NOTICIAS:LIDAS", noticiasLidas.toString());
        		editor.commit();
        	}
            setNewPageViewPager(position);
        }
    }
    
    // Keeps only the current page loaded; its neighbours become empty placeholders
    private void setNewPageViewPager(int position) {
    	if(position > 0) {
    		// set returns the fragment it replaced, so that fragment's view can be torn down.
    		Fragment frag = fragmentos.set(position-1, new EmptyFragment());
            frag.onDestroyView();
    	}
    	// The bounds checks skip neighbours that do not exist; for example, on page 0 of 3 only
    	// index 1 is emptied.
    	if(position < noticias.size()-1 ){
    		Fragment frag = fragmentos.set(position+1, new EmptyFragment());
            frag.onDestroyView();
    	}
        // The current slot always gets a new fragment, even when it already held a real one.
        Fragment frag = fragmentos.remove(position);
        frag.onDestroyView();
        fragmentos.add(position, getFragment(position));
        this.pageAdapter.notifyDataSetChanged();
    }
}

/*
 * Activity that shows a photo gallery full screen in a ViewPager, with a bottom bar for the
 * current photo number, the total and the photo title. The gallery comes either from saved state
 * or from an asynchronous service request for the id in the intent extras. In the request case,
 * the pager starts with an empty list and gets a new adapter when the result arrives. Tapping an
 * image toggles the bottom bar, and every page change refreshes the bar through updateLayout.
 */
package pt.iol.maisfutebol.android.noticias;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.listeners.GaleriaListener;
import pt.iol.iolservice2.android.model.Galeria;
import pt.iol.iolservice2.android.model.Multimedias;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.ImageFullAdapter;
import pt.iol.maisfutebol.android.common.di.components.ActivityComponent;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerActivityComponent;
import pt.iol.maisfutebol.android.common.di.modules.ActivityModule;
import pt.iol.maisfutebol.android.utils.Utils;

//Activity de visualizacao de galerias de fotos

public class ImageFull extends Activity {

    /**
     * Bundle keys for saved state: the page shown and the whole Galeria, which is stored as a
     * Serializable.
     */
    private final static String POSITION = "POSITION";
    private final static String GALERIA = "GALERIA";

    @Inject
    ImageLoader imageLoader;

    private ViewPager gallery;          //Viewpager em que as imagens aparecem
    private Galeria galeria;            //Objecto Galeria, com lista de imagens
    private ImageFullAdapter galleryAdapter;
    private IOLService2Volley service;

    private RelativeLayout bottomBar;   //Layout de baixo com infos

    private TextView fotoAtual;         //Textview para o numero da imagem actual
    private TextView totalFotos;        //Textview para o total de imagens a que tem acesso

    private TextView fotoTitle;         //Textview para o titulo da imagem actual
    /**
     * Zero-based page to show. It comes from saved state or the intent extra (default 0) and is
     * reapplied once the gallery loads.
     */
    private int position;
    private Typeface font;
    private List<Multimedias> multimedias;
    private View.OnClickListener onClickImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefull);
        // Injection must run before the adapter is built, because the adapter receives
        // imageLoader.
        initializeInjectors();

        service = IOLService2Volley.getInstance(this);

        // The font is loaded before the text views are looked up, because getTextView applies it
        // to each one.
        font = Utils.getFont(this);

        gallery = (ViewPager) findViewById(R.id.galleryfull);
        fotoAtual = getTextView(R.id.if_gallery_fotonumber);
        totalFotos = getTextView(R.id.if_gallery_total);
        fotoTitle = getTextView(R.id.if_gallery_title);
        bottomBar = (RelativeLayout) findViewById(R.id.if_bottombar);
        onClickImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false whenever the bar or an ancestor is hidden, so each tap flips
                // the bar's visibility.
                if (bottomBar.isShown()) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
        // On restore with a saved gallery, it comes from the bundle and no request is sent.
        // Otherwise (a fresh start, or a restore before the gallery arrived), GALERIAID and
        // POSITION (default 0) are read from the intent extras and the gallery loads
        // asynchronously.
        if (savedInstanceState != null && savedInstanceState.getSerializable(GALERIA) != null) {
            position = savedInstanceState.getInt(POSITION);
            galeria = (Galeria) savedInstanceState.getSerializable(GALERIA);
            multimedias = galeria.getMultimedias();
            totalFotos.setText("" + multimedias.size());
            updateLayout(position);
        } else {
            multimedias = new ArrayList<>();
            String galleryID = getIntent().getExtras().getString("GALERIAID");
            position = getIntent().getExtras().getInt("POSITION", 0);
            getFullGallery(galleryID);
        }

        // On a fresh start multimedias is still empty here, so the pager shows no pages until the
        // request callback swaps in a new adapter.
        galleryAdapter = new ImageFullAdapter(this, imageLoader, multimedias, onClickImage);
        gallery.setAdapter(galleryAdapter);
        gallery.setCurrentItem(position);

        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                updateLayout(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        Log.w("ImageFull", " - onCreate - ");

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

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page actually shown, not the initial position. galeria is still null if the
        // request has not returned, which sends a restore down the request path.
        outState.putInt(POSITION, gallery.getCurrentItem());
        outState.putSerializable(GALERIA, galeria);
    }


    public void onDestroy() {
        super.onDestroy();
    }

    //Obtem a Galeria completa
    private void getFullGallery(String galleryID) {
        // The callback replaces the list and adapter, then reapplies the stored position. A null
        // result only logs and leaves the pager empty.
        service.addRequest("Galeria", galleryID, new GaleriaListener() {
            @Override
            public void getGaleria(Galeria galeri) {
                galeria = galeri;

                if (galeria != null) {

                    multimedias = galeria.getMultimedias();

                    galleryAdapter = new ImageFullAdapter(ImageFull.this, imageLoader, multimedias, onClickImage);
                    gallery.setAdapter(galleryAdapter);
                    gallery.setCurrentItem(position);
                    totalFotos.setText("" + multimedias.size());

                    updateLayout(position);

                } else {
                    Log.w("NoticiasViewVP", " Galeria id NULL ");
                }
            }
        });
    }

    //Actualiza o layout (numero da imagem actual, titulo)
    private void updateLayout(int position) {
        // Shows a one-based number: page index 0 appears as 1. multimedias must hold the given
        // index.
        fotoAtual.setText("" + (position + 1));
        String titulo = multimedias.get(position).getTitulo();
        // A null title or the literal text "null" leaves the previous title in place instead of
        // clearing it.
        if (titulo != null && !titulo.equals("null")) {
            fotoTitle.setText("" + multimedias.get(position).getTitulo());
        }
    }

    private TextView getTextView(int id) {
        TextView tv = (TextView) findViewById(id);
        tv.setTypeface(font);
        return tv;
    }

}

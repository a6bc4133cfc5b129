/*
 * Static helpers plus a few process-wide static fields that any caller can set and read. The
 * preference helpers open the private file named by PREFERENCES. cacheObject and getCacheObject
 * share the file naming of cacheFile, so an object written under a key is read back under the same
 * key.
 */
package pt.iol.maisfutebol.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.utils.Connectivity;
import pt.iol.utils.UtilsService;

/**
 * Helpers of the older screens: connectivity, dialogs, fonts, screen sizes, the app's preferences
 * and their stored lists, the object cache, and the screen names that analytics reports.
 */
public class Utils {

    /**
     * Tag of every message from log, and so from getMemoryInfo, and of the cache warnings.
     */
    private static final String TAG = "MaisFutebol";
    /**
     * Name of the preferences file; another name would open a separate file and the stored values
     * would not be found.
     */
    private static final String PREFERENCES = "MAISFUTEBOL";

    /**
     * Static, so there is one value per process, shared by every caller, and the value returns to
     * these defaults when the process restarts.
     */
    private static String jogoFicha = "";
    private static boolean allow;
    private static String listaNoticiasNome = "";
    private static String listaCompeticoesNome = "";

    public static boolean isOnline(Context context) {
        return Connectivity.isConnected(context);
    }

    public static SharedPreferences getMySharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reads a list stored in List.toString() form, e.g. "[Equipa_12, Competicao_3]". A missing or
     * empty list gives an empty list; the result can be changed and stored back.
     */
    public static List<String> splitStrings(SharedPreferences preferences, String key) {
        String stored = preferences.getString(key, "[]");
        // Anything shorter than two characters counts as empty; otherwise the brackets are
        // dropped, so "[]" gives "" and "[a, b, c]" gives three items. Items must not themselves
        // contain ", " or they split apart.
        String items = stored.length() < 2 ? "" : stored.substring(1, stored.length() - 1);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that allows adding and
        // removing.
        return items.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items.split(", ")));
    }

    /**
     * A null click listener on OK just dismisses the dialog.
     */
    public static void showDialogError(Context context, int messageId, boolean isCancelable) {
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setCancelable(isCancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static Typeface getFont(Context context) {
        return ResourcesCompat.getFont(context, R.font.archivo_regular);
    }

    public static Typeface getFontBold(Context context) {
        return ResourcesCompat.getFont(context, R.font.archivo_bold);
    }

    public static ProgressBar getMyProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int convertPixelsToDp(int pixels, Context context) {
        // Float division, then rounding: 300 px at density 2.0 is 150 dp, and 301 px is 150.5,
        // which rounds up to 151.
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /** Offers the article's address to the apps that share text. */
    public static void shareButton(Activity activity, IOLService2Volley service, Artigo artigo) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The subject and the chooser title both use the article title; the shared text is the
        // link built from the article path.
        share.putExtra(Intent.EXTRA_SUBJECT, artigo.getTitulo());
        share.putExtra(Intent.EXTRA_TEXT, IOLService2Volley.getArtigoLinkShare(activity, "maisfutebol", artigo.getCaminho()));
        activity.startActivity(Intent.createChooser(share, artigo.getTitulo()));
    }

    /** Lets go of the drawables and children of a view tree that is no longer shown. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // Clearing the callback stops the background drawable from holding on to this view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children stay attached.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public static void getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory; both figures are divided by 1024 with integer
        // division, so 1536 bytes shows as 1 KB.
        log("Memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB of " + runtime.maxMemory() / 1024 + " KB");
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static String normalizeString(String text) {
        return UtilsService.normalizeString(text);
    }

    /** Keeps a serializable object in the app's cache folder under the key. */
    public void cacheObject(Context context, String key, Object object) {
        // try-with-resources closes the stream. An object that is not Serializable raises
        // NotSerializableException, which is an IOException, so it is only logged and the caller
        // learns nothing.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(context, key)))) {
            out.writeObject(object);
        } catch (IOException e) {
            Log.w(TAG, "Could not cache " + key, e);
        }
    }

    /** The object last cached under the key, or null when there is none. */
    public Object getCacheObject(Context context, String key) {
        File file = cacheFile(context, key);
        // A missing file returns null without opening a stream; an unreadable entry and a cached
        // null also give null, so callers cannot tell these cases apart.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "Could not read the cached " + key, e);
            return null;
        }
    }

    private static File cacheFile(Context context, String key) {
        // Characters other than ASCII letters, digits and underscore become underscores, so
        // "news/list 1" maps to object_news_list_1, and keys such as "a-b" and "a.b" share one
        // file.
        return new File(context.getCacheDir(), "object_" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    /**
     * Plain accessors of the static fields above; a value set through them is seen by every later
     * read in the process.
     */
    public static String getJogoFicha() {
        return jogoFicha;
    }

    public static void setJogoFicha(String jogoFicha) {
        Utils.jogoFicha = jogoFicha;
    }

    public static boolean getAllow() {
        return allow;
    }

    public static void setAllow(boolean allow) {
        Utils.allow = allow;
    }

    public static String getListaNoticiasNome() {
        return listaNoticiasNome;
    }

    public static void setListaNoticiasNome(String listaNoticiasNome) {
        Utils.listaNoticiasNome = listaNoticiasNome;
    }

    public static String getListaCompeticoesNome() {
        return listaCompeticoesNome;
    }

    public static void setListaCompeticoesNome(String listaCompeticoesNome) {
        Utils.listaCompeticoesNome = listaCompeticoesNome;
    }
}

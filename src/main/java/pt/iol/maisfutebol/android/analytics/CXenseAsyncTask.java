/*
 * doInBackground fetches Cxense recommendations on a worker thread and turns each page map into a
 * bare Artigo with id, title and address; onPostExecute, on the main thread, fills the list view
 * with their titles, hides it when there are none and wires taps back to the listener. The click
 * listener may be set any time before a tap, since it is read at tap time.
 */
package pt.iol.maisfutebol.android.analytics;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cxense.content.CxenseContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.iol.iolservice2.android.model.Artigo;

/**
 * Asks Cxense, away from the main thread, for the articles recommended beside an article (its
 * address and referrer are the two parameters), lists their titles in the given list view and hands
 * a tapped one to the click listener.
 */
public class CXenseAsyncTask extends AsyncTask<String, Void, List<Artigo>> {

    public interface OnRecommendationClickListener {
        void onRecommendationClick(Artigo recommendation);
    }

    private final ListView listView;
    /**
     * Optional; when null, taps do nothing.
     */
    private OnRecommendationClickListener clickListener;

    public CXenseAsyncTask(ListView listView) {
        this.listView = listView;
    }

    public void setClickListener(OnRecommendationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected List<Artigo> doInBackground(String... urlAndReferrer) {
        List<Artigo> recommendations = new ArrayList<>();
        for (Map<String, String> page : CxenseContent.getRecommendations(urlAndReferrer[0], urlAndReferrer[1])) {
            Artigo artigo = new Artigo();
            // A key missing from a page map leaves that field null.
            artigo.setId(page.get("id"));
            artigo.setTitulo(page.get("title"));
            artigo.setCaminho(page.get("url"));
            recommendations.add(artigo);
        }
        return recommendations;
    }

    @Override
    protected void onPostExecute(final List<Artigo> recommendations) {
        // Titles keep the order of recommendations, so a tapped position indexes straight back
        // into that list.
        List<String> titles = new ArrayList<>();
        for (Artigo artigo : recommendations) {
            titles.add(artigo.getTitulo());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, titles));
        listView.setVisibility(recommendations.isEmpty() ? View.GONE : View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onRecommendationClick(recommendations.get(position));
                }
            }
        });
    }
}

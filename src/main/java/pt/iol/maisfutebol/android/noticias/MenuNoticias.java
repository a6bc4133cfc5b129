/*
 * List fragment for the news menu. Each row is a section name from the menuNoticias array, matched
 * by index to a tag in the serviceTags array. Clicking a new row asks MainActivity to show that
 * section's news by tag and name, records the row as selected and tracks the screen. The adapter
 * then redraws the selected row's background and colours certain names. actualPosition is the
 * state shared between the click handler and the adapter.
 */
package pt.iol.maisfutebol.android.noticias;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.utils.Utils;

public class MenuNoticias extends ListFragment {

    /**
     * Tag whose row calls showMfTotal instead of opening a news list.
     */
    private static final String MF_TOTAL = "mftotal";

    private MainActivity activity;
    private View view;
    private MenuNoticiasAdapter adapter;

    private List<String> menu;  //Lista com nomes das opcoes (Ex: Benfica, Porto, etc)

    private Typeface font;
    /**
     * Index of the highlighted row. It starts at 0, so the first row counts as selected before any
     * click.
     */
    private int actualPosition;
    /**
     * Parallel to menu by index, so both arrays must list the same rows in the same order.
     */
    private List<String> serviceTags;
    private AnalyticsManager analyticsManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menulist, container, false);
        activity = (MainActivity) getActivity();
        analyticsManager = MaisFutebolApp.get(activity).getAnalyticsManager();

        font = Utils.getFont(activity);

        menu = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.menuNoticias)));

        serviceTags = new ArrayList<String>(Arrays.asList(getResources().getStringArray(
                R.array.serviceTags)));

        // The second tag is forced to null, so clicking row 1 passes a null tag to
        // setFragmentNoticias. The array needs at least two entries or set throws.
        serviceTags.set(1, null);
        for(int i = 0; i < serviceTags.size(); i++){
            Log.i("MenuNoticias", " ------- TAG " + i + ": " + serviceTags.get(i));
        }


        adapter = new MenuNoticiasAdapter(activity, menu);

        setListAdapter(adapter);

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("MenuNoticias", " -------------------------------------- ");
        Log.e("MenuNoticias", " -------------- ONDESTROY ------------- ");
        Log.e("MenuNoticias", " ------------ MENU NOTICIAS ----------- ");
        Log.i("MenuNoticias", " -------------------------------------- ");
        Utils.unbindDrawables(view);
        System.gc();
    }

    //Quando se clicka num item da lista, mostra as noticias respectivas ao item clickado
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Clicking the row already selected only closes the menu. The mftotal row also closes the
        // menu but leaves actualPosition, so the previous row stays highlighted. Every click on
        // another row tracks the screen and stores the row name.
        if (position == actualPosition) {
            activity.closeMenuNoticias();
        } else {
            String serviceTag = serviceTags.get(position);
            if (serviceTag != null && serviceTag.equals(MF_TOTAL)) {
                activity.closeMenuNoticias();
                activity.showMfTotal();
            } else {
                actualPosition = position;
                activity.setFragmentNoticias(serviceTag, menu.get(position));
                // Redraws the list so the new actualPosition gets the highlight background.
                adapter.notifyDataSetChanged();
            }
            analyticsManager.trackScreen(menu.get(position));
            Utils.setListaNoticiasNome(menu.get(position));

        }
    }

    private class MenuNoticiasAdapter extends ArrayAdapter<String> {

        private int vermelho, verde, azul, branco;

        public MenuNoticiasAdapter(Context context, List<String> menu) {
            super(context, R.layout.menulist_row, menu);
            // Colours are read once per adapter. Rows whose text equals the filter_benfica,
            // filter_sporting or filter_porto string get the matching colour; all others get
            // branco.
            vermelho = getResources().getColor(R.color.benfica);
            verde = getResources().getColor(R.color.sporting);
            azul = getResources().getColor(R.color.fcporto);
            branco = getResources().getColor(R.color.branco);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            // Rows are recycled: a new row stores a ViewHolder as its tag and a reused row reads
            // it back. Text, colour, background and font are therefore reset on every call.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.menulist_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.compText = (TextView) rowView.findViewById(R.id.mcr_text);

                rowView.setTag(viewHolder);
            }
            String item = getItem(position);
            viewHolder = (ViewHolder) rowView.getTag();

            viewHolder.compText.setText(item);
            if (item.equals(getString(R.string.filter_benfica))) {
                viewHolder.compText.setTextColor(vermelho);
            } else if (item.equals(getString(R.string.filter_sporting))) {
                viewHolder.compText.setTextColor(verde);
            } else if (item.equals(getString(R.string.filter_porto))) {
                viewHolder.compText.setTextColor(azul);
            } else {
                viewHolder.compText.setTextColor(branco);
            }

            if (position == actualPosition) {
                rowView.setBackgroundResource(R.drawable.linhaselecionada);
            } else {
                rowView.setBackgroundResource(R.drawable.castanhobranco);
            }

            viewHolder.compText.setTypeface(font);

            return rowView;
        }

    }

    private static class ViewHolder {
        TextView compText;
    }
}

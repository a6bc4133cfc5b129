/*
 * Shows one game as a list fragment, with a score header on top and a list that holds match events
 * in time order plus lineup rows. Subclasses inflate `view`, then call setActivity, which injects
 * and starts the presenter, and only then setVariables. setVariables reads the game from the
 * "JOGO" argument, builds the adapter over arrayList and fills the header. After that, the
 * JogosMvp.View methods (setEvents, createEvent, editEvent, deleteEvent, setConvocados,
 * setJogoData) change the shared arrayList and notify the adapter. The synchronized mutators share
 * the fragment's monitor, so list changes from them never interleave.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.JogosEventAdapter;
import pt.iol.maisfutebol.android.model.ItemJogoEvent;
import pt.iol.maisfutebol.android.utils.Utils;

import timber.log.Timber;

public class JogosView extends ListFragment implements JogosMvp.View {

    protected Typeface font;
    private Activity activity;
    private List<ItemJogoEvent> arrayList;
    private JogosEventAdapter adapter;
    private ImageView equipaAImg, equipaBImg;
    private TextView equipaAName, equipaBName;
    private TextView equipaAResult, equipaBResult;
    public Jogo jogo;
    public LinearLayout view;
    private String arbitroNome;
    private Button verFichaJogo;
    /**
     * True while the list is scrolled to the section row; both the header button and the adapter's
     * listener flip it.
     */
    private boolean inFichaDeJogo;
    /**
     * Kept so the header button can find the section row's current position with indexOf after
     * sorts and inserts.
     */
    private ItemJogoEvent itemSection;
    /**
     * Starts true so that the first onResume on a phone skips the analytics call.
     */
    private Boolean noSend = true;
    private ImageLoader imageLoader;
    private boolean isTabletMode;

    @Inject
    JogosPresenter presenter;

    /**
     * Orders newest first: a higher minute comes earlier, and within the same minute a higher
     * ordem comes earlier. Items whose getEvento() returns null go after every item that has an
     * event.
     */
    private static final Comparator<ItemJogoEvent> comparator = new Comparator<ItemJogoEvent>() {
        @Override
        public int compare(ItemJogoEvent lhs, ItemJogoEvent rhs) {
            final Evento lEvento = lhs.getEvento();
            final Evento rEvento = rhs.getEvento();

            final int i;
            if (lEvento == null && rEvento != null) {
                i = 1;
            } else if (lEvento != null && rEvento == null) {
                i = -1;
            } else if (lEvento == null && rEvento == null) {
                i = 0;
            } else {
                int lMinuto = lEvento.getMinuto();
                int rMinuto = rEvento.getMinuto();

                // Example: lhs at minute 10 and rhs at minute 45 give 35, so signum is 1 and lhs
                // sorts after rhs.
                int difMinuto = rMinuto - lMinuto;
                if (difMinuto == 0) { //o mesmo minuto
                    //ordem decrescente
                    int lOrdem = lEvento.getOrdem();
                    int rOrdem = rEvento.getOrdem();
                    int difOrdem = rOrdem - lOrdem;
                    // Example: same minute with lhs ordem 2 and rhs ordem 5 gives 3, so lhs goes
                    // after rhs.
                    i = Integer.signum(difOrdem);
                } else {
                    i = Integer.signum(difMinuto);
                }
            }
            return i;
        }
    };

    private void sortData() {
        // Collections.sort is stable, so items the comparator ties (all null-event items, or equal
        // minute and ordem) keep their current relative order.
        Collections.sort(arrayList, comparator);
    }

    /**
     * Must run before setVariables: the injection here fills `presenter`, and setVariables calls
     * presenter.setJogo.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        ((MaisFutebolApp) activity.getApplication()).getAppComponent().inject(this);
        // Hands this view to the presenter so it can call back into the JogosMvp.View methods.
        presenter.start(this);
    }

    /**
     * Needs `view` already inflated and arguments carrying a serializable Jogo under "JOGO", since
     * every header lookup goes through view.findViewById.
     */
    public void setVariables(ImageLoader imageLoader) {
        isTabletMode = getResources().getBoolean(R.bool.tablet_only);
        this.imageLoader = imageLoader;
        font = Utils.getFont(activity);
        jogo = (Jogo) getArguments().getSerializable("JOGO");
        long dateLong = jogo.getLongDate();
        equipaAName = getTextView(R.id.jlr_equipaA_nome);
        equipaBName = getTextView(R.id.jlr_equipaB_nome);
        equipaAResult = getTextView(R.id.jlr_equipaA_result);
        equipaBResult = getTextView(R.id.jlr_equipaB_result);
        equipaAImg = (ImageView) view.findViewById(R.id.jlr_equipaA_img);
        equipaBImg = (ImageView) view.findViewById(R.id.jlr_equipaB_img);
        arrayList = new ArrayList<ItemJogoEvent>();
        // arbitroNome is only assigned in setConvocados; later values reach the adapter through
        // adapter.setArbitroNome.
        adapter = new JogosEventAdapter(activity, arrayList, jogo, dateLong, arbitroNome, isTabletMode, new JogosEventAdapter.JogosEventListener() {

            @Override
            public void setTextView(int string, boolean inFichaDeJogo) {
                verFichaJogo.setText(string);
                JogosView.this.inFichaDeJogo = inFichaDeJogo;
            }
        });

        // Must come after the adapter exists, because clearList calls
        // adapter.notifyDataSetChanged.
        clearList();
        setListAdapter(adapter);
        setHeaderLayout();
        presenter.setJogo(jogo);
        // Shows the game's stored score in the header right away, before any event arrives.
        setJogoData(jogo);
    }

    @Override
    public synchronized void clearList() {
        arrayList.clear();
        arrayList.add(new ItemJogoEvent(ItemJogoEvent.Tipo.ATUALIZAR));
        itemSection = new ItemJogoEvent(ItemJogoEvent.Tipo.SECTION);
        arrayList.add(itemSection);
        arrayList.add(new ItemJogoEvent(ItemJogoEvent.Tipo.FICHADESC));
        adapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void setEvents(List<Evento> events) {
        //insert at the top of the list, iterating backwards to keep the received order
        for (int j = events.size() - 1; j >= 0; j--) {
            final Evento evento = events.get(j);
            evento.setEquipas(jogo.getEquipaA(), jogo.getEquipaB());

            arrayList.add(0, new ItemJogoEvent(evento));
        }

        adapter.notifyDataSetChanged();
        Timber.i("Added %d events.", events.size());
    }

    @Override
    public synchronized void createEvent(Evento evento) {
        evento.setEquipas(jogo.getEquipaA(), jogo.getEquipaB());

        final ItemJogoEvent itemJogoEvent = new ItemJogoEvent(evento);

        // Relies on ItemJogoEvent.equals to detect an event that is already present.
        if (!arrayList.contains(itemJogoEvent)) {
            arrayList.add(itemJogoEvent);
            setResults(evento.getResultadoA(), evento.getResultadoB());
            // The new item is appended at the end, and sorting moves it to its place by minute and
            // ordem.
            sortData();
            adapter.notifyDataSetChanged();
            Timber.i("Created an event.");
        } else {
            Timber.i("Tried to create an event, but its id already existed");
        }
    }

    @Override
    public synchronized void editEvent(Evento evento) {
        evento.setEquipas(jogo.getEquipaA(), jogo.getEquipaB());

        final ItemJogoEvent eventToReplace = new ItemJogoEvent(evento);

        final int index = arrayList.indexOf(eventToReplace);
        if (index >= 0) {
            arrayList.set(index, eventToReplace);
            sortData();
            adapter.notifyDataSetChanged();
            Timber.i("Edited an event.");
        } else {
            Timber.i("Tried to edit an event, but its id didn't existed.");
        }
    }

    @Override
    public synchronized void deleteEvent(Evento evento) {
        final ItemJogoEvent itemJogoEvent = new ItemJogoEvent(evento);
        final boolean removed = arrayList.remove(itemJogoEvent);
        if (removed) {
            adapter.notifyDataSetChanged();
        } else {
            Timber.i("Tried to remove an event, but its id didn't existed.");
        }
    }

    @Override
    public void showErrorDialog(int messageString, boolean isCancelable) {
        Utils.showDialogError(activity, messageString, isCancelable);
    }

    /**
     * Finds a TextView inside `view` and applies the shared font to it, so `font` must be set
     * before the call.
     */
    private TextView getTextView(int id) {
        TextView tmpView = (TextView) view.findViewById(id);
        tmpView.setTypeface(font);
        return tmpView;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example on a phone: the first resume only clears noSend; each later resume, such as
        // coming back from another screen, calls sendAnalyticsTrack. Tablets never send it from
        // here.
        if (!isTabletMode) {
            if (noSend) {
                noSend = false;
            } else {
                presenter.sendAnalyticsTrack();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        // Resets the shared Utils state and unbinds drawables from the view tree before the
        // fragment is destroyed.
        Utils.setJogoFicha("");
        Utils.setAllow(false);
        Log.i("JogosView", " -------------------------------------- ");
        Log.e("JogosView", " -------------- ONDESTROY ------------- ");
        Log.e("JogosView", " ------------- JOGOS VIEW ------------- ");
        Log.i("JogosView", " -------------------------------------- ");
        Utils.unbindDrawables(view);
        System.gc();
        super.onDestroy();
    }

    /**
     * Wires the toggle button and loads both team names and images. It needs jogo, imageLoader,
     * font and the header views, all of which setVariables sets first.
     */
    public void setHeaderLayout() {
        verFichaJogo = (Button) view.findViewById(R.id.jlr_bt_ver);
        verFichaJogo.setTypeface(font);
        verFichaJogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when something beyond the three fixed items from clearList is in the
                // list.
                if (arrayList.size() > 3) {
                    if (inFichaDeJogo) {
                        // Toggles between the top of the list and the section row, and sets the
                        // button label to name the other target.
                        getListView().setSelection(0);
                        verFichaJogo.setText(R.string.verficha);
                        inFichaDeJogo = false;
                    } else {
                        getListView().setSelection(arrayList.indexOf(itemSection));
                        verFichaJogo.setText(R.string.verjogo);
                        inFichaDeJogo = true;
                    }
                }
            }
        });

        Equipa a = jogo.getEquipaA();
        Equipa b = jogo.getEquipaB();
        equipaAName.setText(a.getNome());
        equipaBName.setText(b.getNome());

        IOLService2Volley service = IOLService2Volley.getInstance(getActivity());
        // Builds each team image URL from the team id and loads it into that team's ImageView.
        imageLoader.loadImage(service.getTeamUrlFromMaisFutebol(activity, a.getTeamId()), equipaAImg);
        imageLoader.loadImage(service.getTeamUrlFromMaisFutebol(activity, b.getTeamId()), equipaBImg);
    }


    @Override
    public synchronized void setConvocados(List<Convocado> convocados) {
        List<Convocado> jogadoresA = new ArrayList<Convocado>();
        List<Convocado> banco_A = new ArrayList<Convocado>();
        List<Convocado> jogadoresB = new ArrayList<Convocado>();
        List<Convocado> banco_B = new ArrayList<Convocado>();

        if (convocados != null) {
            for (int x = 0; x < convocados.size(); x++) {
                Convocado convocado = convocados.get(x);

                if (convocado != null) {
                    // Any exception while reading an entry (for example a null papel or team)
                    // skips only that entry.
                    try {
                        String papel = convocado.getPapel();
                        String equipaId = convocado.getEquipa().getId();

                        if (papel.equals(Convocado.Papel.JOGADOR.getLabel())) {
                            // Entries whose team id does not match team A, including every entry
                            // when team A is null, go to side B.
                            if (jogo.getEquipaA() != null && equipaId.equals(jogo.getEquipaA().getId())) {
                                jogadoresA.add(convocado);
                            } else {
                                jogadoresB.add(convocado);
                            }

                        } else if (papel.equals(Convocado.Papel.JOGADOR_BANCO.getLabel())) {
                            if (jogo.getEquipaA() != null && equipaId.equals(jogo.getEquipaA().getId())) {
                                banco_A.add(convocado);
                            } else {
                                banco_B.add(convocado);
                            }

                        } else if (papel.equals(Convocado.Papel.ARBITRO.getLabel())) {

                            arbitroNome = convocado.getPessoa().getNome();
                            adapter.setArbitroNome(arbitroNome);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            arrayList.add(new ItemJogoEvent(ItemJogoEvent.Tipo.FICHATATICA));

            // Rows pair A[i] with B[i], and the shorter side is padded with null. Example: 11 A
            // starters and 10 B starters give 11 rows, and the last row has a null B.
            int size = Math.max(jogadoresA.size(), jogadoresB.size());
            for (int i = 0; i < size; i++) {
                Convocado convocadoA = null;
                try {
                    convocadoA = jogadoresA.get(i);
                } catch (IndexOutOfBoundsException ex) {
                }

                Convocado convocadoB = null;
                try {
                    convocadoB = jogadoresB.get(i);
                } catch (IndexOutOfBoundsException ex) {
                }

                // The final true marks starter rows; the bench rows below pass false.
                arrayList.add(new ItemJogoEvent(convocadoA, convocadoB, true));
            }

            size = Math.max(banco_A.size(), banco_B.size());
            for (int i = 0; i < size; i++) {
                Convocado convocadoA = null;
                try {
                    convocadoA = banco_A.get(i);
                } catch (IndexOutOfBoundsException ex) {
                }

                Convocado convocadoB = null;
                try {
                    convocadoB = banco_B.get(i);
                } catch (IndexOutOfBoundsException ex) {
                }

                arrayList.add(new ItemJogoEvent(convocadoA, convocadoB, false));
            }

            // Removal depends on ItemJogoEvent.equals matching a freshly built ATUALIZAR item.
            arrayList.remove(new ItemJogoEvent(ItemJogoEvent.Tipo.ATUALIZAR));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setJogoData(Jogo jogo) {
        setResults(jogo.getResultadoA(), jogo.getResultadoB());
    }

    /**
     * Writes the score both into jogo's final result fields and into the two header labels.
     */
    private void setResults(int resultA, int resultB) {
        jogo.setResultadoFinalA(resultA);
        jogo.setResultadoFinalB(resultB);

        equipaAResult.setText(Integer.toString(resultA));
        equipaBResult.setText(Integer.toString(resultB));
    }
}

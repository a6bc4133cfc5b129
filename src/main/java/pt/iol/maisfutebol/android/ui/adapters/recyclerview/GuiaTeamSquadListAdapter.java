/*
 * Turns a flat list of squad members into a sectioned RecyclerView list and shows it.
 * buildSections sorts members by profession and position and writes the adapter's items list, with
 * a header element before each group. getItemViewType tells headers from members by their section
 * text, onCreateViewHolder makes the matching holder, and onBindViewHolder fills it. Row clicks go
 * through forwardingListener, which reads the listener set by setListener at click time. items
 * starts empty, so buildSections must run before rows appear, and it does not notify the adapter
 * itself.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class GuiaTeamSquadListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    @Nullable
    public OnClickListener listener;

    /**
     * Reads listener on every click, so holders created before a later setListener call still
     * reach the new listener; while listener is null, clicks are dropped.
     */
    public final OnClickListener forwardingListener = new OnClickListener() {
        @Override
        public void onPlayerClick(PlayerElemDTO item) {
            if (listener != null) listener.onPlayerClick(item);
        }
    };

    /**
     * Holds both header elements and member elements in display order; getItemViewType decides
     * which row type each one gets.
     */
    public List items = new ArrayList();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            PlayerElemDTO item = (PlayerElemDTO) items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.setItem(item);
            // All member rows get the same background resource, whatever their colorIndex.
            itemViewHolder.setRowBackground(R.color.cF2EFEA);

        } else if (holder instanceof SectionViewHolder) {
            PlayerElemDTO section = (PlayerElemDTO) items.get(position);
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.setItem(section);

        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                return new ItemViewHolder(parent, forwardingListener);

            case TYPE_SECTION:
                return new SectionViewHolder(parent);

            default:
                throw new RuntimeException("Invalid viewType!");
        }
    }

    public void setListener(@Nullable OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Players, whose profession is "PLAYER", go into four groups by substring match on their
     * position. A player whose position matches none of the four is left out of the list. Every
     * other profession goes under the coaches header, with coaches first and then the others.
     * Within each group, colorIndex counts from 0 in input order.
     */
    public void buildSections(List elements) {

        int goalkeepers = 0, defenders = 0, midfielders = 0, forwarders = 0;

        ArrayList coaches = new ArrayList();
        ArrayList goalkeepersAux = new ArrayList();
        ArrayList defendersAux = new ArrayList();
        ArrayList midfieldersAux = new ArrayList();
        ArrayList forwardersAux = new ArrayList();
        ArrayList others = new ArrayList();

        PlayerElemDTO current;

        for (int i = 0; i < elements.size(); i++) {

            current = (PlayerElemDTO) elements.get(i);
            // The constant-first equals copes with a null profession, but getPlayer() itself must
            // not be null; for players, a null position would throw at contains.
            if ("PLAYER".equals(current.getPlayer().getProfissao())) {

                String currentMemberPosition = current.getPlayer().getPosicao();

                // The first match wins: a position containing both "DEFENDER" and "MIDFIELDER"
                // lands only with the goalkeepers' checks passed and the defenders taken.
                if (currentMemberPosition.contains("GOALKEEPER")) {

                    // Post-increment hands out 0, 1, 2... so the first goalkeeper gets 0 and the
                    // second gets 1.
                    current.setColorIndex(goalkeepers++);
                    goalkeepersAux.add(current);

                } else if (currentMemberPosition.contains("DEFENDER")) {

                    current.setColorIndex(defenders++);
                    defendersAux.add(current);

                } else if (currentMemberPosition.contains("MIDFIELDER")) {

                    current.setColorIndex(midfielders++);
                    midfieldersAux.add(current);

                } else if (currentMemberPosition.contains("ATTACKER")) {

                    current.setColorIndex(forwarders++);
                    forwardersAux.add(current);
                }
            } else {
                if ("COACH".equals(current.getPlayer().getProfissao())) {
                    coaches.add(current);
                } else {
                    others.add(current);
                }

            }


        }

        List all = new ArrayList();
        all.addAll(coaches);
        all.addAll(others);

        // Coaches and others share one index run: with 2 coaches and 1 other, the coaches get 0
        // and 1 and the other gets 2.
        for (int i = 0; i < all.size(); i++) {
            ((PlayerElemDTO) all.get(i)).setColorIndex(i);

        }

        // Replaces the old list rather than clearing it; callers must notify the adapter
        // afterwards.
        items = new ArrayList();

        // Headers are marked only by their non-empty section text, which getItemViewType checks.
        // Only this header hides the minutes and goals icons, because coach and other rows leave
        // those columns blank.
        PlayerElemDTO treinadores = new PlayerElemDTO(0);
        treinadores.setSection("TREINADORES");
        treinadores.setHideIcons(true);
        items.add(treinadores);
        items.addAll(all);

        // Headers are added even when their group is empty, so an empty input still yields five
        // header rows.
        PlayerElemDTO guardaRedes = new PlayerElemDTO(0);
        guardaRedes.setSection("GUARDA-REDES");
        items.add(guardaRedes);
        items.addAll(goalkeepersAux);

        PlayerElemDTO defesas = new PlayerElemDTO(0);
        defesas.setSection("DEFESAS");
        items.add(defesas);
        items.addAll(defendersAux);

        PlayerElemDTO medios = new PlayerElemDTO(0);
        medios.setSection("MÉDIOS");
        items.add(medios);
        items.addAll(midfieldersAux);

        PlayerElemDTO avancados = new PlayerElemDTO(0);
        avancados.setSection("AVANÇADOS");
        items.add(avancados);
        items.addAll(forwardersAux);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    @Override
    public int getItemViewType(int position) {
        PlayerElemDTO cur = (PlayerElemDTO) items.get(position);
        // A null or empty section means a member row.
        if (cur.getSection() != null && !cur.getSection().isEmpty()) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }
    }

    //item row
    public static class ItemViewHolder extends BaseViewHolder<PlayerElemDTO> {

        public TextView nameView, minutesView, goalsView, ageView, numberView;
        public RelativeLayout layout;

        @Nullable
        public OnClickListener listener;

        /**
         * In this adapter, the listener passed in is always forwardingListener.
         */
        public ItemViewHolder(ViewGroup parent, @Nullable OnClickListener listener) {
            super(parent, R.layout.view_guia_team_squad_list_detailed_row_new);
            this.listener = listener;
        }

        @CallSuper
        @Override
        public void setupViews() {

            layout = itemView.findViewById(R.id.view_player_layout);
            numberView = itemView.findViewById(R.id.view_player_number);
            nameView = itemView.findViewById(R.id.view_player_name);
            ageView = itemView.findViewById(R.id.view_player_age);
            minutesView = itemView.findViewById(R.id.view_player_minutes);
            goalsView = itemView.findViewById(R.id.view_player_goals);
        }

        @CallSuper
        @Override
        public void setItem(PlayerElemDTO item) {
            super.setItem(item);
            // A fresh click listener is made on each bind and captures this item, so a recycled
            // row reports the element it currently shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlayerClick(item);
                }
            });

            // Holders are recycled between player and non-player rows, so both branches must set
            // every field. INVISIBLE keeps the number's space in the layout, so names stay
            // aligned.
            if ("PLAYER".equals(item.getPlayer().getProfissao())) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setText("" + item.getNumeroCamisola());
                minutesView.setText("" + item.getMinutos());
                goalsView.setText("" + item.getGolos());
            } else {
                numberView.setVisibility(View.INVISIBLE);
                minutesView.setText("");
                goalsView.setText("");
            }

            nameView.setText(item.getPlayer().getNome());

            // getData is read as epoch milliseconds and split into day, zero-based Calendar month
            // and year in the default time zone. These are then passed to calculateAge.
            Date date = new Date(item.getPlayer().getData());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int birthYear = c.get(Calendar.YEAR);
            int birthMonth = c.get(Calendar.MONTH);
            int birthDay = c.get(Calendar.DAY_OF_MONTH);

            int age_ = calculateAge(birthDay, birthMonth, birthYear);
            ageView.setText(age_ + " anos");


        }

        /**
         * Year difference, minus one if the birthday's month and day are still ahead. Born on
         * 19 July 1990 and checked on 9 April 2024 gives 34 - 1 = 33.
         */
        public final int calculateAge(int day, int month, int year) {
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // Only year, month and day are set, and only those fields are compared below.
            dob.set(year, month, day);

            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        }

        /**
         * color is a resource id such as a colour resource, not an ARGB value.
         */
        public void setRowBackground(int color) {
            layout.setBackgroundResource(color);
        }


    }

    //section row
    public static class SectionViewHolder extends BaseViewHolder<PlayerElemDTO> {

        public TextView sectionView, minutesView, goalsView;

        public SectionViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_guia_team_squad_section_list_detailed_row);
        }

        @CallSuper
        @Override
        public void setupViews() {
            sectionView = itemView.findViewById(R.id.view_player_section);
            minutesView = itemView.findViewById(R.id.iguia_minutes);
            goalsView = itemView.findViewById(R.id.iguia_goals);
        }

        @CallSuper
        @Override
        public void setItem(PlayerElemDTO item) {
            super.setItem(item);
            sectionView.setText(item.getSection());
            // INVISIBLE rather than GONE keeps the header's layout spacing when the icons are
            // hidden.
            if (item.isHideIcons()) {
                minutesView.setVisibility(View.INVISIBLE);
                goalsView.setVisibility(View.INVISIBLE);
            } else {
                minutesView.setVisibility(View.VISIBLE);
                goalsView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnClickListener {
        void onPlayerClick(PlayerElemDTO item);
    }
}

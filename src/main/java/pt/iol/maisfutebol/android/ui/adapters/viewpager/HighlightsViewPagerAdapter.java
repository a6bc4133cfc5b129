/*
 * Feeds a ViewPager of highlight cards, each pairing a highlight with an optional live game.
 * setItems replaces the list, and getItemPosition returns POSITION_NONE, so every page is rebuilt.
 * instantiateItem creates a HighlightViewHolder per page, binds the wrapper's highlight and live
 * game, and tags the view with the holder. The holder loads the cover, fills the title and text,
 * and, when a live game is present, swaps the subtitle for a scoreboard with team names, badges or
 * flags, scores and a status line. Taps on a card go to internalClickListener, which forwards them
 * to the adapter's listener if one is set.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.wrappers.HighlightLiveGameDTOWrapper;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

import timber.log.Timber;

public class HighlightsViewPagerAdapter extends PagerAdapter {

    public interface OnHighlightClickListener {
        /**
         * elemDTO is null for cards whose wrapper carries no live game.
         */
        void onHighlightClick(HighlightDTO highlightDTO, @Nullable LiveGameElemDTO elemDTO);
    }

    public OnHighlightClickListener clickListener;
    /**
     * All holders share this wrapper, so the adapter's listener can be changed or cleared at any
     * time without rebinding pages.
     */
    public final OnHighlightClickListener internalClickListener = new OnHighlightClickListener() {
        @Override
        public void onHighlightClick(HighlightDTO highlightDTO, @Nullable LiveGameElemDTO elemDTO) {
            if(clickListener != null) {
                clickListener.onHighlightClick(highlightDTO, elemDTO);
            }
        }
    };

    public List<HighlightLiveGameDTOWrapper> items= new ArrayList<>();

    public void setClickListener(OnHighlightClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears the list and then copies into it, so the adapter keeps its own list. A null argument
     * throws from addAll.
     */
    public void setItems(List<HighlightLiveGameDTOWrapper> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HighlightViewHolder holder = new HighlightViewHolder(container, internalClickListener);
        HighlightLiveGameDTOWrapper item = items.get(position);
        // The wrapper supplies both halves of a card. A null live game selects the plain highlight
        // layout in bind.
        holder.bind(item.getHighlightDTO(), item.getLiveGameElemDTO());
        holder.getView().setTag(holder);
        container.addView(holder.getView());
        return holder.getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces ViewPager to destroy and recreate every page after notifyDataSetChanged, so no
        // card keeps showing an earlier highlight.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The page title comes from getAnteTitulo of the highlight at this position, so the
        // position must be within items.
        return items.get(position).getHighlightDTO().getAnteTitulo();
    }

    /**
     * Holds one card's views and its current binding. The click handler reads highlight and
     * liveGame when the tap happens, so it always reports the last bind.
     */
    public static class HighlightViewHolder {
        public ImageView image;
        public LinearLayout titleContainer;
        public TextView title;
        public TextView subtitle;

        public LinearLayout liveGameContainer;
        public ImageView liveGameFilter;
        public ImageView leftImage;
        public TextView leftText;
        public TextView leftResult;
        public TextView status;
        public ImageView rightImage;
        public TextView rightText;
        public TextView rightResult;

        public HighlightDTO highlight;
        public LiveGameElemDTO liveGame;
        public View view;

        public OnHighlightClickListener listener;

        /**
         * findViews sets this listener on the whole card. It goes through the getters, so a tap
         * reports the current binding, with a null live game for plain highlights.
         */
        public final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onHighlightClick(getHighlight(), getLiveGame());
                }
            }
        };

        /**
         * findViews must run right after inflation, because bind uses every view field it fills.
         */
        public HighlightViewHolder(ViewGroup container, OnHighlightClickListener listener) {
            this.view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_highlight_item, container, false);
            this.listener = listener;
            findViews();
        }

        public void bind(HighlightDTO highlight, LiveGameElemDTO liveGame) {
            this.highlight = highlight;
            this.liveGame = liveGame;

            // Uses the same 16:9 sizing as the gallery pager. For example, 1440 px wide gives 1440
            // / 1.777… = 810 tall and a maxSize of 1440. maxSize is appended to the cover URL as a
            // path segment, with a slash added only when the URL lacks one.
            final int width = image.getResources().getDisplayMetrics().widthPixels;
            // 16:9
            final int height = (int) (width / (16d/9d));
            final int maxSize = Math.max(width, height);

            // Without a cover no image request is made, and the freshly inflated image view stays
            // empty.
            if(highlight.getCapa() != null) {
                String absoluteUrl = highlight.getCapa().getCaminhoAbsoluto();
                String image = (absoluteUrl.endsWith("/")) ? absoluteUrl + maxSize : absoluteUrl + "/" + maxSize;
                Picasso.get()
                        .load(image)
                        .centerInside()
                        .resize(width, height)
                        .into(this.image);
            }

            title.setText(highlight.getTitulo());
            subtitle.setText(highlight.getTexto());

            // A live game hides the subtitle and shows the scoreboard container and the
            // liveGameFilter view. The else branch reverses all three.
            if(liveGame != null) {
                subtitle.setVisibility(View.GONE);
                liveGameContainer.setVisibility(View.VISIBLE);
                liveGameFilter.setVisibility(View.VISIBLE);

                // The badge dimension in pixels, passed as both width and height to the team image
                // URL. Picasso also resizes every badge to the same dimension.
                int imageRadius = leftImage.getResources().getDimensionPixelSize(R.dimen.view_highlight_image_livegame_image_size);

                if(liveGame.getEquipaA() != null) {
                    leftText.setText(liveGame.getEquipaA().getNome());
                    // A flag is used only when the competition is featured according to
                    // LiveGamesConstants and the team has a country code. Otherwise team id
                    // 1001123 gets a bundled drawable, and any other team gets its image from
                    // APIUrls.getTeamImageUrl.
                    if (liveGame.getCompeticao() != null
                            && LiveGamesConstants.isFeaturedCompetition(liveGame.getCompeticao().getId())
                            && liveGame.getEquipaA().getCountry() != null
                            && liveGame.getEquipaA().getCountry().getCodigoPais() != null)
                    {
                        // The flag image is looked up by the team's country code with a .png
                        // suffix.
                        String flagUrl = "https://sports-news.example/img/flags/round/" + liveGame.getEquipaA().getCountry().getCodigoPais() + ".png";

                        Picasso.get()
                               .load(flagUrl)
                               .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                               .centerInside()
                               .into(leftImage);
                    } else {
                        if(liveGame.getEquipaA().getId() == 1001123) {
                            Picasso.get()
                                   .load(R.drawable.avs_logo)
                                   .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                                   .centerInside()
                                   .into(leftImage);
                        } else {
                            Picasso.get()
                                    .load(APIUrls.getTeamImageUrl(imageRadius, imageRadius, liveGame.getEquipaA()))
                                    .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                                    .centerInside()
                                    .into(leftImage);

                        }
                    }
                }
                // Without a final result, the score shows "0" rather than being left blank.
                if(liveGame.hasResultadoFinalA()) {
                    leftResult.setText(String.valueOf(liveGame.getResultadoA()));
                } else {
                    leftResult.setText("0");
                }
                // The status is checked in order: a fixture shows its kick-off time in green,
                // leaving the text untouched if the date is null; a past game shows finished in
                // red; a game being played shows playing in green. Any other state is logged and
                // its raw value shown, in the layout's default color.
                if(liveGame.isFixture()) {
                    if(liveGame.getData() != null) {
                        status.setText(DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(liveGame.getData().getTime()));
                    }
                    status.setTextColor(status.getResources().getColor(R.color.green_ok));
                }else if(liveGame.isPastGame()) {
                    status.setText(R.string.finished);
                    status.setTextColor(status.getResources().getColor(R.color.red_error));
                }else if(liveGame.isPlaying()) {
                    status.setText(R.string.playing);
                    status.setTextColor(status.getResources().getColor(R.color.green_ok));
                }else {
                    Timber.e("Unknown LiveGame Status: %s", liveGame.getEstado());
                    status.setText(liveGame.getEstado());
                }
                // Team B repeats team A's choice between flag, bundled drawable and badge URL,
                // filling the right-hand views instead.
                if(liveGame.getEquipaB() != null) {
                    rightText.setText(liveGame.getEquipaB().getNome());
                    if (liveGame.getCompeticao() != null
                            && LiveGamesConstants.isFeaturedCompetition(liveGame.getCompeticao().getId())
                            && liveGame.getEquipaB().getCountry() != null
                            && liveGame.getEquipaB().getCountry().getCodigoPais() != null) {
                        String flagUrl = "https://sports-news.example/img/flags/round/" + liveGame.getEquipaB().getCountry().getCodigoPais() + ".png";

                        Picasso.get()
                                .load(flagUrl)
                                .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                                .centerInside()
                                .into(rightImage);

                    }else {
                        if(liveGame.getEquipaB().getId() == 1001123) {
                            Picasso.get()
                                    .load(R.drawable.avs_logo)
                                    .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                                    .centerInside()
                                    .into(rightImage);
                        }
                        else {
                            Picasso.get()
                                    .load(APIUrls.getTeamImageUrl(imageRadius, imageRadius, liveGame.getEquipaB()))
                                    .resizeDimen(R.dimen.view_highlight_image_livegame_image_size, R.dimen.view_highlight_image_livegame_image_size)
                                    .centerInside()
                                    .into(rightImage);
                        }
                    }
                }
                // Team B's score defaults to "0" the same way as team A's.
                if(liveGame.hasResultadoFinalB()) {
                    rightResult.setText(String.valueOf(liveGame.getResultadoB()));
                }else {
                    rightResult.setText("0");
                }
            }else {
                subtitle.setVisibility(View.VISIBLE);
                liveGameContainer.setVisibility(View.GONE);
                liveGameFilter.setVisibility(View.GONE);
            }
        }

        public HighlightDTO getHighlight() {
            return highlight;
        }

        public ImageView getImage() {
            return image;
        }

        public View getView() {
            return view;
        }

        public LiveGameElemDTO getLiveGame() {
            return liveGame;
        }

        /**
         * Looks up every child view by id in the inflated card and attaches the card click
         * listener. It is called once, from the constructor.
         */
        public final void findViews() {
            image = view.findViewById(R.id.view_highlight_image_image);
            titleContainer = view.findViewById(R.id.view_highlight_image_title_container);
            title = view.findViewById(R.id.view_highlight_image_title);
            subtitle = view.findViewById(R.id.view_highlight_image_subtitle);

            liveGameContainer = view.findViewById(R.id.view_highlight_livegame_container);
            liveGameFilter = view.findViewById(R.id.view_highlight_livegame_filter);
            leftImage = view.findViewById(R.id.view_highlight_livegame_left_image);
            leftText = view.findViewById(R.id.view_highlight_livegame_left_text);
            leftResult = view.findViewById(R.id.view_highlight_livegame_left_result);
            status = view.findViewById(R.id.view_highlight_livegame_status);
            rightImage = view.findViewById(R.id.view_highlight_livegame_right_image);
            rightText = view.findViewById(R.id.view_highlight_livegame_right_text);
            rightResult = view.findViewById(R.id.view_highlight_livegame_right_result);

            view.setOnClickListener(onClickListener);
        }
    }
}

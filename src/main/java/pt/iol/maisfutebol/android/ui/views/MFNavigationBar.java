/*
 * A bottom navigation bar of six tab buttons, each tied to a fixed index: home 0, live games 1,
 * videos 2, transfers 3, iguia 4, social 5. The constructor inflates the layout into this view.
 * onFinishInflate then looks up the buttons, routes their clicks here and shows the currentItem
 * tab without notifying anyone. Taps and programmatic calls both go through selectView, which
 * marks one button selected and, when asked, reports its index to the registered
 * OnItemClickListener.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.graphics.Outline;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pt.iol.maisfutebol.android.R;

public class MFNavigationBar extends FrameLayout implements View.OnClickListener {

    /**
     * Looked up in onFinishInflate and exposed through getRootLayout; it stays null until then.
     */
    public LinearLayout rootLayout;
    /**
     * Assigned in onFinishInflate; the selection and listener methods dereference them, so those
     * methods depend on that lookup having run.
     */
    public FrameLayout homeButton,
            liveGamesButton,
            videosButton,
            transfersButton,
            iguiaButton,
            socialButton;
    /**
     * Optional; every notification checks it for null, so no callback is made until
     * setOnItemClickListener is called.
     */
    public OnItemClickListener itemClickListener;

    /**
     * Index shown when inflation finishes; onFinishInflate reads it, and the selection methods do
     * not update it.
     */
    public int currentItem = 0;

    public MFNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    /**
     * Clears the selected flag on five buttons and sets it on the one for itemIndex, so exactly
     * one is selected after any valid call. Index 3 is transfers and index 4 is iguia, even though
     * the cases list iguia first.
     */
    private void setSelectedItem(int itemIndex){
            switch (itemIndex) {
                case 0:
                    homeButton.setSelected(true);
                    liveGamesButton.setSelected(false);
                    videosButton.setSelected(false);
                    iguiaButton.setSelected(false);
                    transfersButton.setSelected(false);
                    socialButton.setSelected(false);
                    break;
                case 1:
                    homeButton.setSelected(false);
                    liveGamesButton.setSelected(true);
                    videosButton.setSelected(false);
                    iguiaButton.setSelected(false);
                    transfersButton.setSelected(false);
                    socialButton.setSelected(false);
                    break;
                case 2:
                    homeButton.setSelected(false);
                    liveGamesButton.setSelected(false);
                    videosButton.setSelected(true);
                    iguiaButton.setSelected(false);
                    transfersButton.setSelected(false);
                    socialButton.setSelected(false);
                    break;
                case 3:
                    homeButton.setSelected(false);
                    liveGamesButton.setSelected(false);
                    videosButton.setSelected(false);
                    iguiaButton.setSelected(false);
                    transfersButton.setSelected(true);
                    socialButton.setSelected(false);
                    break;
                case 4:
                    homeButton.setSelected(false);
                    liveGamesButton.setSelected(false);
                    videosButton.setSelected(false);
                    iguiaButton.setSelected(true);
                    transfersButton.setSelected(false);
                    socialButton.setSelected(false);
                    break;
                case 5:
                    homeButton.setSelected(false);
                    liveGamesButton.setSelected(false);
                    videosButton.setSelected(false);
                    iguiaButton.setSelected(false);
                    transfersButton.setSelected(false);
                    socialButton.setSelected(true);
                    break;
                // Reached only with an index outside 0 to 5; selectView passes only those six
                // values.
                default:
                    throw new RuntimeException("Invalid NavigationBarButtonDef");
            }
    }

    /**
     * Inflates view_navigation_bar with this view as parent, so the layout's views become children
     * of this FrameLayout and findViewById can reach them.
     */
    public final void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_bar, this);
    }

    /**
     * Routes the clicks of all six buttons to onClick; it is called from onFinishInflate after the
     * buttons are assigned.
     */
    public final void setClickListeners() {
        homeButton.setOnClickListener(this);
        liveGamesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        transfersButton.setOnClickListener(this);
        iguiaButton.setOnClickListener(this);
        socialButton.setOnClickListener(this);
    }

    /**
     * Matches view by identity against each button, selects that button's index and forwards the
     * index only when emitUserInteraction is true and a listener is set. A view that is none of
     * the buttons changes nothing. Example: a tap on videosButton arrives through onClick with
     * true, so button 2 is highlighted and onItemClick(2) fires.
     */
    public void selectView(View view, boolean emitUserInteraction) {
        if (view == homeButton) {
            setSelectedItem(0);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(0);
            }
        } else if (view == liveGamesButton) {
            setSelectedItem(1);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(1);
            }
        } else if (view == videosButton) {
            setSelectedItem(2);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(2);
            }
        } else if (view == transfersButton) {
            setSelectedItem(3);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(3);
            }
        } else if (view == iguiaButton) {
            setSelectedItem(4);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(4);
            }
        } else if (view == socialButton) {
            setSelectedItem(5);
            if (emitUserInteraction && itemClickListener != null) {
                itemClickListener.onItemClick(5);
            }
        }
    }

    /**
     * Maps a position to its button and defers to selectView; positions outside 0 to 5 fall
     * through the switch and are ignored.
     */
    public void selectPosition(int position, boolean emitUserInteraction) {
        switch (position) {
            case 0:
                selectView(homeButton, emitUserInteraction);
                break;
            case 1:
                selectView(liveGamesButton, emitUserInteraction);
                break;
            case 2:
                selectView(videosButton, emitUserInteraction);
                break;
            case 3:
                selectView(transfersButton, emitUserInteraction);
                break;
            case 4:
                selectView(iguiaButton, emitUserInteraction);
                break;
            case 5:
                selectView(socialButton, emitUserInteraction);
                break;
        }
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        selectView(v, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rootLayout = findViewById(R.id.navigation_bar_root_layout);
        homeButton = this.findViewById(R.id.view_navigation_bar_home);
        liveGamesButton = this.findViewById(R.id.view_navigation_bar_live_games);
        videosButton = this.findViewById(R.id.view_navigation_bar_videos);
        transfersButton = this.findViewById(R.id.view_navigation_bar_transfers);
        iguiaButton = this.findViewById(R.id.view_navigation_bar_iguia);
        socialButton = this.findViewById(R.id.view_navigation_bar_social);

        // The iguia label is set from the iguia string resource only when the layout contains that
        // button.
        if (iguiaButton != null) {
            ImageView iguiaImage = iguiaButton.findViewById(R.id.view_navigation_bar_iguia_image);
            TextView iguiaTextView = iguiaButton.findViewById(R.id.view_navigation_bar_iguia_text);

            iguiaTextView.setText(getContext().getText(R.string.iguia));
        }

        setClickListeners();
        selectPosition(currentItem, false);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        return state;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        setOutlineProvider(new CustomOutline(w, h));
    }

    /**
     * Unlike onFinishInflate, this passes true, so a programmatic change still notifies the
     * listener as if the tab had been tapped.
     */
    public void setCurrentItem(int itemIndex) {
        selectPosition(itemIndex, true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Outline provider whose size is fixed at construction; onSizeChanged creates a new one for
     * each size instead of reading the view's size in getOutline.
     */
    public class CustomOutline extends ViewOutlineProvider {

        public int width;
        public int height;


        public CustomOutline(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, width, height);
        }
    }

    /**
     * Receives the index of the tab chosen by a tap or by setCurrentItem, using the 0 to 5
     * numbering above.
     */
    public interface OnItemClickListener {

        void onItemClick(int itemIndex);
    }
}

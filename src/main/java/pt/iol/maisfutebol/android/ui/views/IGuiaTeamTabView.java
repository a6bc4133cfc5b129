/*
 * Two-tab strip for games and squad that keeps one button selected and reports clicks as tab
 * numbers 1 and 2. The constructor inflates the layout. onFinishInflate then binds both buttons,
 * makes this view their click handler and selects tab 1 with a simulated click. selectTab replays
 * a click so the listener is notified, or, with callbacks off, only updates the selected state and
 * selectedTab.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.views.base.BaseLinearLayout;

import timber.log.Timber;

public class IGuiaTeamTabView extends BaseLinearLayout implements View.OnClickListener {

    public FrameLayout gamesTabButton;
    public FrameLayout squadTabButton;

    // 0 = none, 1 = games, 2 = squad
    public int selectedTab = 0;

    public void setOnTeamTabClickListener(OnTeamTabClickListener onTeamTabClickListener) {
        this.teamTabClickListener = onTeamTabClickListener;
    }

    public OnTeamTabClickListener teamTabClickListener;


    public int getSelectedTeamTab() {
        return selectedTab;
    }

    /**
     * Any number other than 1 or 2 gets no button: an error is logged and the selection stays
     * unchanged, with no listener call.
     */
    public void selectTab(int tab, boolean callbacks) {
        View tabButton = getTabButton(tab);
        if (tabButton != null) {
            if (callbacks) {
                tabButton.performClick();
            } else {
                setSelectedButton(tabButton);
            }
        }
    }

    public void setSelectedTeamTab(int tab) {
        selectTab(tab, true);
    }

    private View getTabButton(int tab) {
        switch (tab) {
            case 1:
                return gamesTabButton;
            case 2:
                return squadTabButton;
            default:
                Timber.e("getButtonFromTab(" + tab + ") is null!");
                return null;
        }
    }

    /**
     * Returns 0 and logs an error for any other view. setSelectedButton only ever receives the two
     * buttons, so that branch is not reached from this class.
     */
    private int getTabFromView(View view) {
        if (view == gamesTabButton) {
            return 1;
        } else if (view == squadTabButton) {
            return 2;
        } else {
            Timber.e("Unknown view!");
            return 0;
        }
    }

    private void inflateLayout(Context context) {
        // Inflate
        inflate(context, R.layout.view_iguia_team_tabs_toolbar, this);
    }

    private void bindViews() {
        // Bind views
        gamesTabButton = findViewById(R.id.view_iguia_tabs_toolbar_games);
        squadTabButton = findViewById(R.id.view_iguia_tabs_toolbar_squad);

        // Set listeners
        gamesTabButton.setOnClickListener(this);
        squadTabButton.setOnClickListener(this);
    }

    public IGuiaTeamTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Marks only the target button as selected and records its number in selectedTab.
     */
    private void setSelectedButton(View targetButton) {
        gamesTabButton.setSelected(targetButton == gamesTabButton);
        squadTabButton.setSelected(targetButton == squadTabButton);

        selectedTab = getTabFromView(targetButton);
    }

    @Override
    public void onClick(View view) {
        if (view == gamesTabButton || view == squadTabButton) {
            setSelectedButton(view);

            if (teamTabClickListener != null) {
                teamTabClickListener.onTeamTabClick(selectedTab);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Must follow bindViews, because the simulated click needs the buttons bound and this view
        // set as their listener.
        setSelectedTeamTab(1);
    }

    public interface OnTeamTabClickListener {

        void onTeamTabClick(int tab);
    }
}

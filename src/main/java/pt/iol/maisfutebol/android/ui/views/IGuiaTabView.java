/*
 * Tab strip with standings and calendar buttons that keeps at most one button selected and reports
 * clicks as tab numbers 1 and 2. The constructor inflates the layout. onFinishInflate then binds
 * the buttons, makes this view their click handler and selects tab 1 with a simulated click, which
 * reaches the listener only if one is set by then. selectTab either replays a click, which
 * notifies the listener, or only updates the selected state without notifying.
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

public class IGuiaTabView extends BaseLinearLayout implements View.OnClickListener {

    public FrameLayout noneTabButton;
    public FrameLayout standingsTabButton;
    public FrameLayout calendarTabButton;

    // 0 = none, 1 = standings, 2 = calendar
    public int selectedTab = 0;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    public OnTabClickListener tabClickListener;


    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Tab 0 and any other unknown number map to noneTabButton. That button is never given this
     * view as its click listener, so with callbacks onClick is not reached. Without callbacks,
     * both buttons are deselected, selectedTab becomes 0 and an error is logged.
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

    public void setSelectedTab(int tab) {
        selectTab(tab, true);
    }

    public final View getTabButton(int tab) {
        switch (tab) {
            case 1:
                return standingsTabButton;
            case 2:
                return calendarTabButton;
            default:
                return noneTabButton;
        }
    }

    /**
     * Any other view, noneTabButton included, yields 0 and logs an error.
     */
    public final int getTabFromView(View view) {
        if (view == standingsTabButton) {
            return 1;
        } else if (view == calendarTabButton) {
            return 2;
        } else {
            Timber.e("Unknown view!");
            return 0;
        }
    }

    public final void inflateLayout(Context context) {
        // Inflate
        inflate(context, R.layout.view_iguia_tabs_toolbar, this);
    }

    public final void bindViews() {
        // Bind views
        noneTabButton = findViewById(R.id.view_iguia_tabs_toolbar_none);
        standingsTabButton = findViewById(R.id.view_iguia_tabs_toolbar_standings);
        calendarTabButton = findViewById(R.id.view_iguia_tabs_toolbar_calendar);

        // Set listeners
        standingsTabButton.setOnClickListener(this);
        calendarTabButton.setOnClickListener(this);
    }

    public IGuiaTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Sets the selected state on both buttons so that only the target is marked, then stores its
     * number in selectedTab.
     */
    private void setSelectedButton(View targetButton) {
        standingsTabButton.setSelected(targetButton == standingsTabButton);
        calendarTabButton.setSelected(targetButton == calendarTabButton);

        selectedTab = getTabFromView(targetButton);
    }

    @Override
    public void onClick(View view) {
        if (view == standingsTabButton || view == calendarTabButton) {
            setSelectedButton(view);

            if (tabClickListener != null) {
                tabClickListener.onTabClick(selectedTab);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Must follow bindViews, because the simulated click needs the buttons bound and their
        // listener attached.
        setSelectedTab(1);
    }

    public interface OnTabClickListener {

        void onTabClick(int tab);
    }
}

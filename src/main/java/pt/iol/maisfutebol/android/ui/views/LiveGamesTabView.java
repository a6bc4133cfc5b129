/*
 * Tab bar of four buttons that keeps track of one selected tab and reports clicks to a listener.
 * Tabs are identified by the int constants, which are mapped to buttons in both directions. When
 * triggerEvent is true, selection goes through performClick and onClick, which updates the
 * selected state and notifies the listener; otherwise setSelectedButton only updates the state.
 * onFinishInflate binds the buttons and selects LIVE through a simulated click, before
 * setOnTabClickListener can have been called.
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

public class LiveGamesTabView extends BaseLinearLayout implements View.OnClickListener {

	public interface OnTabClickListener {
		void onTabClicked(int tab);
	}

	/**
	 * Only these three values map to buttons; the chat button has no constant, so selecting it
	 * stores 0.
	 */
	public static final int LIVE = 1;
	public static final int FILE = 2;
	public static final int RANK = 3;

	public FrameLayout timerButton;
	public FrameLayout fileButton;
	public FrameLayout chatButton;
	public FrameLayout rankingButton;

	public OnTabClickListener listener;
	/**
	 * 0 means no mapped tab: it is the value before the first selection and after a chat click.
	 */
	public int selectedTab = 0;

	public LiveGamesTabView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Returns null for any unmapped value, and selectTab then ignores the request.
	 */
	private View getButtonFromTab(int tab) {
		switch (tab) {
			case LIVE: return timerButton;
			case FILE: return fileButton;
			case RANK: return rankingButton;

			default: Timber.e("getButtonFromTab(" + tab + ") is null!"); return null;
		}
	}

	/**
	 * Compares identity against the cached buttons; any view that is not one of the three mapped
	 * buttons logs an error and yields 0.
	 */
	private int getTabFromButton(View view) {
		if (view == timerButton) {
			return LIVE;
		} else if (view == fileButton) {
			return FILE;
		} else if (view == rankingButton) {
			return RANK;
		}
		Timber.e("Unknown view!");
		return 0;
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_livegame_tabs_toolbar, this);
	}

	private void bindViews() {
		timerButton = findViewById(R.id.view_livegame_tabs_toolbar_timer);
		fileButton = findViewById(R.id.view_livegame_tabs_toolbar_file);
		chatButton = findViewById(R.id.view_livegame_tabs_toolbar_chat);
		rankingButton = findViewById(R.id.view_livegame_tabs_toolbar_ranking);
		timerButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		rankingButton.setOnClickListener(this);
	}

	/**
	 * Marks exactly one of the four buttons as selected and clears the rest, then stores the
	 * matching tab number.
	 */
	private void setSelectedButton(View view) {
		timerButton.setSelected(view == timerButton);
		fileButton.setSelected(view == fileButton);
		chatButton.setSelected(view == chatButton);
		rankingButton.setSelected(view == rankingButton);
		selectedTab = getTabFromButton(view);
	}

	/**
	 * With triggerEvent true, the listener is notified through onClick; with false, only the
	 * visual state and selectedTab change.
	 */
	public void selectTab(int tab, boolean triggerEvent) {
		View view = getButtonFromTab(tab);
		if (view != null) {
			if (triggerEvent) {
				view.performClick();
			} else {
				setSelectedButton(view);
			}
		}
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	@Override
	public void onClick(View view) {
		if (view == timerButton ||
				view == fileButton ||
				view == chatButton ||
				view == rankingButton) {
			setSelectedButton(view);
			if (listener != null) {
				listener.onTabClicked(selectedTab);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		// Runs after the buttons are bound, because the simulated click needs timerButton to
		// exist.
		setSelectedTab(LIVE);
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.listener = listener;
	}

	public void setSelectedTab(int tab) {
		selectTab(tab, true);
	}

	// set/clear invisible => view takes space but not rendered on screen
	// set/clear gone => view does not take space and not rendered on screen
	public void setTabRankingVisibility(boolean vis) {
		rankingButton.setVisibility(vis ? VISIBLE : GONE);
	}

}

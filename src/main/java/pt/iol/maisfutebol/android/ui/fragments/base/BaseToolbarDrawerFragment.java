package pt.iol.maisfutebol.android.ui.fragments.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.kyash.rkd.KeyboardDetector;
import co.kyash.rkd.KeyboardStatus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.ui.activities.interfaces.NavigationBarCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.drawers.BaseDrawerFragment;
import pt.iol.maisfutebol.android.ui.helpers.CrossfadeDrawable;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.utils.ColorUtils;
import pt.iol.maisfutebol.android.utils.KeyboardUtils;

/**
 * Base {@link BaseToolbarFragment} that adds a
 * {@link androidx.drawerlayout.widget.DrawerLayout} to the layout and handles its behavior for
 * subclasses. The drawer holds a Fragment that extends {@link BaseDrawerFragment}, which
 * reports menu item clicks and search queries back to this fragment.
 */
public abstract class BaseToolbarDrawerFragment<T extends BaseDrawerFragment>
		extends BaseToolbarFragment {

	public DrawerLayout drawerLayout;

	public BaseDrawerFragment drawerFragment;

	public CharSequence title;

	public TextView titleView;
	public ActionBarDrawerToggle drawerToggle;

	public NavigationBarCallback navigationCallback;

	public CrossfadeDrawable toolbarBackground;

	public ImageView userImageView;

	public View toolbarContainer;

	/**
	 * -1 means nothing is selected yet. selectItem() leaves the value unchanged when the item is
	 * not found.
	 */
	public int selectedPosition = -1;

	/**
	 * Only markNavigationPending() changes this, and this class never resets it to false.
	 */
	public boolean navigationPending = false;

	public KeyboardStatus keyboardStatus = KeyboardStatus.CLOSED;

	public abstract int getDrawerLayoutId();

	public abstract int getFragmentContainerId();

	public abstract int getDefaultPosition();

	public abstract int getUserImageId();

	public abstract int getTitleId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// drawerToggle is created in setupDrawerToggle(). That method must already have run, or
		// this call throws.
		drawerToggle.syncState();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The callback is set only when the host implements NavigationBarCallback. Otherwise it
		// stays null.
		if (context instanceof NavigationBarCallback) {
			navigationCallback = (NavigationBarCallback) context;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Dereference the toolbar container
		toolbarContainer = null;

		// Dereference background as it's used to animate between toolbar and drawer color
		toolbarBackground = null;
	}

	@Override
	public void onDetach() {
		// Avoid leaking context
		navigationCallback = null;
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If the drawer toggle handled this, don't break the chain
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Built lazily. onDestroyView() clears it, so a recreated view gets a fresh drawable starting
	 * in the closed colour.
	 */
	public final CrossfadeDrawable getToolbarBackground() {
		if (toolbarBackground == null) {
			toolbarBackground = new CrossfadeDrawable();
			// Set the toolbar drawable for when drawer isn't open
			toolbarBackground
					.setClosedDrawable(new ColorDrawable(getResources().getColor(R.color.mf_orange)));
			// Set the secondary drawer background color for when the drawer is open
			toolbarBackground.setOpenDrawable(new ColorDrawable(getResources().getColor(R.color.beje)));
		}
		return toolbarBackground;
	}

	/**
	 * Cached lookup. onDestroyView() clears it, so the next view's toolbar is searched again
	 * rather than reusing an old button.
	 */
	public final View getToolbarContainer() {
		// Get and keep a reference for the button to animate it whenever the drawer is shown
		if (toolbarContainer == null) {
			toolbarContainer = ToolbarHelper.findNavigationButton(getToolbar());
		}
		return toolbarContainer;
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.START);
	}

	public void selectItem(DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem data) {
		int position = getDrawerFragment().getItemPosition(data);
		// INVALID_POSITION means the item is not in the drawer, so the previous selection is kept.
		if (position != ListView.INVALID_POSITION) {
			setSelectedPosition(position);
		}
	}

	/**
	 * Unlike setSelectedPosition(), this also forwards the click to the drawer fragment.
	 */
	public void selectPosition(int position) {
		setSelectedPosition(position);
		drawerFragment.clickItemAt(position);
	}

	public BaseDrawerFragment getDrawerFragment() {
		return drawerFragment;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void selectDefaultPosition() {
		selectPosition(getDefaultPosition());
	}

	/**
	 * Called after a drawer menu item was clicked and the drawer was closed
	 *
	 * @param data the clicked drawer menu item
	 */
	public abstract void onMenuItemSelected(
			DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem data);

	/**
	 * When searching from the drawer, listen for it in the subclass
	 *
	 * @param query search query
	 */
	public abstract void onQuerySubmitted(String query);

	public boolean isDrawerOpen() {
		return drawerLayout.isDrawerOpen(Gravity.START);
	}

	public void openDrawer() {
		drawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * True only when the selected position equals the default position, so it is false while the
	 * selection is still -1.
	 */
	public boolean isCurrentPositionSelected() {
		return selectedPosition == getDefaultPosition();
	}

	public boolean isNavigationPending() {
		return this.navigationPending;
	}

	public void markNavigationPending() {
		navigationPending = true;
	}

	public void setUserImageClickListener(View.OnClickListener clickListener){
		userImageView.setOnClickListener(clickListener);
	}

	public void setTitleClickListener(View.OnClickListener clickListener){
		titleView.setOnClickListener(clickListener);
	}

	public void setUserImageVisibility(int visibility){
		userImageView.setVisibility(visibility);
	}

	@Override
	public boolean onBackPressed() {
		// When the drawer is open, closing it is the whole response: true is returned and the
		// superclass is not consulted.
		if (isDrawerOpen()) {
			closeDrawer();
			return true;
		}
		return super.onBackPressed();
	}

	public final void setupDrawerToggle() {

		drawerToggle =
				new ActionBarDrawerToggle(getActivity(),
						drawerLayout,
						getToolbar(),
						R.string.open_drawer,
						R.string.close_drawer) {
					public int whiteColor;
					public int blueColor;

					public final int getBlueColor() {
						// 0 marks "not loaded yet". A colour resource whose value is 0 would
						// simply be re-read on every call.
						if (blueColor == 0) {
							blueColor = getResources().getColor(R.color.mf_blue);
						}
						return blueColor;
					}

					public final int getWhiteColor() {
						if (whiteColor == 0) {
							whiteColor = getResources().getColor(R.color.white);
						}
						return whiteColor;
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
						// Interpolate between the secondary drawer and toolbar colors
						super.onDrawerSlide(drawerView, slideOffset);
						getFragmentToolbarBackground(BaseToolbarDrawerFragment.this)
								.setProgress(slideOffset);
						// Animate between the white and blue colors on the toggle
						getToolbar().getNavigationIcon().setColorFilter(
								ColorUtils.interpolateColor(getWhiteColor(),
										getBlueColor(),
										slideOffset), PorterDuff.Mode.MULTIPLY);
						// If the keyboard is open, hide the keyboard
						if (getFragmentKeyboardStatus(BaseToolbarDrawerFragment.this) ==
								KeyboardStatus.OPENED) {
							KeyboardUtils.hideKeyboardForFragment(BaseToolbarDrawerFragment.this);
						}
					}
				};
		// Register the listener before syncState() so slide callbacks drive the colours from the
		// first drag.
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		// The same CrossfadeDrawable that onDrawerSlide() updates becomes the button background,
		// so the two stay in step.
		getToolbarContainer().setBackground(getToolbarBackground());

		// Keep the container at the action bar size
		getToolbarContainer().getLayoutParams().width =
				ToolbarHelper.getActionBarHeight(getActivity());
	}

	@Override
	public void onInitViews(View view, Bundle savedInstanceState) {
		// Make sure we call this to initialize our toolbar
		super.onInitViews(view, savedInstanceState);

		// Find the drawer layout to toggle it when needed
		drawerLayout = view.findViewById(getDrawerLayoutId());

		titleView = view.findViewById(getTitleId());
		userImageView = view.findViewById(getUserImageId());

		// Get the drawer fragment so we know when an item has been selected to close the drawer
		drawerFragment =
				(BaseDrawerFragment) getChildFragmentManager().findFragmentById(
						getFragmentContainerId());
		// The container must already hold a BaseDrawerFragment when views are initialised.
		// Otherwise the cast or this call throws.
		drawerFragment.setItemClickListener(new DrawerMenuRecyclerViewAdapter.OnDrawerMenuItemClickListener() {
			@Override
			public void onItemClick(DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem data) {

				// Close drawer and then tell the subclass the item was clicked
				closeDrawer();
				// The 250 ms delay lets the drawer start closing before the subclass reacts.
				// Completable.delay() emits on the computation scheduler, so observeOn() brings
				// the callback back to the main thread.
				addDisposable(Completable.complete()
						.delay(250L, TimeUnit.MILLISECONDS)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(() -> {
							// Selection is updated first, so onMenuItemSelected() already sees the
							// new selectedPosition.
							selectItem(data);
							onMenuItemSelected(data);
						}));
			}
		});
		drawerFragment.setSearchClickListener(query -> {
			// A null or empty query does nothing at all, and the drawer stays open.
			if (!TextUtils.isEmpty(query)) {
				// Close drawer and then tell the subclass the query was inserted
				closeDrawer();
				// The query was typed inside the drawer, so the keyboard is hidden here rather
				// than waiting for onDrawerSlide().
				KeyboardUtils.hideKeyboardForFragment(BaseToolbarDrawerFragment.this);

				addDisposable(Completable.complete()
						.delay(250L, TimeUnit.MILLISECONDS)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(() -> {
							// A submitted search always resets the selection to position 0.
							setSelectedPosition(0);
							onQuerySubmitted(query);
						}));
			}
		});

		// Detect keyboard opening to hide if toolbar color is changed
		addDisposable(new KeyboardDetector(getActivity())
				.observe()
				.subscribe(
						keyboardStatus -> BaseToolbarDrawerFragment.this.keyboardStatus =
								keyboardStatus));

		// A missing profile or an empty id counts as logged out. Premium status is checked only
		// for logged-in users.
		Profile profile = userManager.getCurrentProfile();
		if (profile != null && !TextUtils.isEmpty(profile.getId())){
			if(profile.getUserIsPremium()){
				userImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_logged_in_premium));
			} else {
				userImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_logged_in));
			}
		} else {
			userImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_not_logged));
		}
	}

	@Override
	public void setUpListeners(Bundle savedInstanceState) {
		super.setUpListeners(savedInstanceState);
		// Runs after super.setUpListeners() has set the support action bar. The toggle needs the
		// toolbar that onInitViews() assigned.
		setupDrawerToggle();
	}

	public static CrossfadeDrawable getFragmentToolbarBackground(
			BaseToolbarDrawerFragment fragment) {
		return fragment.getToolbarBackground();
	}

	public static KeyboardStatus getFragmentKeyboardStatus(BaseToolbarDrawerFragment fragment) {
		return fragment.keyboardStatus;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
		// titleView must have been found in onInitViews(). The title goes to the toolbar, the
		// field and this view.
		titleView.setText(title);
	}

}

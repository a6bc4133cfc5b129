package pt.iol.maisfutebol.android.ui.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.ViewGroupVisibilityUtils;

/**
 * Base fragment meant to keep a generic toolbar layout and allow easy setup of titles and
 * modifications on it's contents.
 * <p>
 * Subclasses that require this functionality <strong>MUST</strong> implement the abstract methods.
 */
public abstract class BaseToolbarFragment extends BaseFragment {

	public Toolbar toolbar;

	@Override
	public void onInitViews(View view, Bundle savedInstanceState) {
		// Initialize the toolbar and save it in the field
		toolbar = view.findViewById(getToolbarId());
		// The toolbar is optional for insets. Layouts without it skip this step, but the other
		// toolbar methods here do not check for null.
		if (toolbar != null) {
			EdgeToEdgeUtils.applyTopAndSideInsets(toolbar, false);
		}
	}

	@Override
	public void onAdShown() {
		// Toolbar children are hidden while an ad is shown and restored by onAdDismissed().
		ViewGroupVisibilityUtils.hideChildren(toolbar);
	}

	@Override
	public void onAdDismissed() {
		ViewGroupVisibilityUtils.restoreChildren(toolbar);
	}

	/**
	 * Subclasses overriding this must call super so the support action bar exists before they use
	 * it.
	 */
	@Override
	public void setUpListeners(Bundle savedInstanceState) {
		// Set up the action bar
		setupActionBar();
	}

	/**
	 * Return the toolbar id that will be found in the layout
	 * @return integer identifying the toolbar's id
	 */
	public abstract int getToolbarId();

	public Toolbar getToolbar() {
		return toolbar;
	}

	public void setTitle(CharSequence title) {
		toolbar.setTitle(title);
	}

	/**
	 * Requires the host activity to be an AppCompatActivity, or the cast throws.
	 */
	public void setupActionBar() {
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

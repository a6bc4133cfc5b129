/*
 * Shows web content in a WebView under an orange toolbar with a back title, leaving subclasses to
 * supply that title and to load the content. onInitViews binds the views, and setUpListeners,
 * which relies on them being bound, runs the superclass setup that calls the overridden
 * setupActionBar, then prepares the WebView and calls loadContent. Back presses and the toolbar
 * home item step back through WebView history before leaving the screen. A ConsentReceivedEvent
 * reapplies the WebView settings.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;

public abstract class BaseWebViewFragment extends BaseToolbarFragment {

	public WebView webView;

	public ProgressBar progressBar;

	public TextView backTitleView;

	public View toolbarContainer;

	/**
	 * Looked up once per view from the toolbar's navigation button and then cached.
	 */
	private View getToolbarContainer() {
		if (toolbarContainer == null) {
			toolbarContainer = ToolbarHelper.findNavigationButton(getToolbar());
		}
		return toolbarContainer;
	}

	@Override
	public void onInitViews(View view, Bundle savedInstanceState) {
		// The view is new, so the container cached from an earlier toolbar no longer applies
		toolbarContainer = null;
		// Make sure we call this to initialize our toolbar
		super.onInitViews(view, savedInstanceState);
		webView = view.findViewById(R.id.fragment_webview_webview);
		progressBar = view.findViewById(R.id.fragment_webview_progressbar);
		backTitleView = view.findViewById(R.id.toolbar_back_title);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_webview;
	}

	@Override
	public void setUpListeners(Bundle savedInstanceState) {
		super.setUpListeners(savedInstanceState);
		setHasOptionsMenu(true);

		backTitleView.setText(getBackTitle());

		setupWebView();
		loadContent();
	}

	public abstract String getBackTitle();

	public abstract void loadContent();

	@Override
	public int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	public boolean onBackPressed() {
		// Pages in the WebView history are consumed first; once there is no history, the
		// fragment's own goBack runs, and true is returned on both paths.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		goBack();
		return true;
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();
		// Up navigation is enabled only when the activity actually has a support action bar, which
		// the superclass call has just set from the toolbar.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		getToolbarContainer().setBackground(
				new ColorDrawable(ContextCompat.getColor(getContext(), R.color.mf_orange)));

		// Keep the container at the action bar size
		getToolbarContainer().getLayoutParams().width =
				ToolbarHelper.getActionBarHeight(getActivity());
	}

	/**
	 * Turns JavaScript on and attaches a chrome client that drives the progress bar; it loads
	 * nothing itself, so calling it again only reapplies these settings.
	 */
	public void setupWebView() {
		preferences.getBoolean("consent", false);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden at both ends of a load, so a progress of 40 shows it while 0
				// and 100 hide it.
				if (newProgress == 0 || newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Runs when an event bus delivers ConsentReceivedEvent to this subscriber and reapplies the
	 * WebView settings without reloading the current page.
	 */
	@Subscribe
	public void onConsentReceivedEvent(ConsentReceivedEvent event) {
		setupWebView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Routes the toolbar up arrow through onBackPressed, so it behaves exactly like
				// the system back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}

/*
 * Shows a URL in an OptaWidgetWebview inside a fragment. newInstance stores the URL in the
 * arguments bundle, and onCreateView inflates the layout, binds the views, reads the URL back and
 * either loads it into the webview or shows an error dialog. The back button hands control to the
 * host MainActivity.
 */
package pt.iol.maisfutebol.android.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class OptaWidgetFragment extends Fragment {

    @BindView(R.id.opta_widget_webview)
    OptaWidgetWebview webview;
    @BindView(R.id.nv_back)
    Button backButton;

    private MainActivity activity;

    /**
     * Create the fragment through this method, because onCreateView reads getArguments() without a
     * null check.
     */
    public static OptaWidgetFragment newInstance(String url) {
        final OptaWidgetFragment myFragment = new OptaWidgetFragment();
        final Bundle args = new Bundle();

        args.putString(BundleArgs.URL,url);

        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_opta_widget, container, false);

        ButterKnife.bind(this, view);
        // The host activity must be a MainActivity, or this cast throws.
        activity = (MainActivity) getActivity();

        final String url = getArguments().getString(BundleArgs.URL);
        // An empty or missing URL shows the service error dialog, and a URL while offline shows
        // the internet error dialog; only when neither applies is the webview set up.
        if (TextUtils.isEmpty(url)){
            Utils.showDialogError(activity, R.string.servicedialog_message, false);
        }else {
            if (!Utils.isOnline(activity)) {
                Utils.showDialogError(activity, R.string.internetdialog_message2, false);
            }else{
                webview.setup(url, activity);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.onBackPressedTabletView();
            }
        });

        return view;
    }

    public static final class BundleArgs {
        public static final String URL = "url";
    }
}

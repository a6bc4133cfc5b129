/*
 * A toolbar screen that hosts one GenericNewsHomeFragment, built for a news tag and placed in a
 * container. The tag and an optional title come from arguments; an empty tag falls back to the
 * transfers string resource. onInitViews picks the user icon from the current profile and wires it
 * to settings. It then ensures the child exists and shows the title when both values are set.
 * Scroll requests and at-top checks are passed on to that child.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root.transfers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.user.Profile;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.FullScreenCallbackProvider;
import pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome.GenericNewsHomeFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.SettingsFragment;

public class TransfersFragment extends BaseToolbarFragment implements ScrollableToTopFragment, FullScreenCallbackProvider {

    /**
     * Both stay at their empty defaults unless arguments supply them. The tag may later be
     * overwritten by ensureContentFragment.
     */
    public String tag = "";
    public String title = "";

    @NonNull
    public static TransfersFragment newInstance() {
        return new TransfersFragment();
    }

    /**
     * The "tag" and "title" keys written here must match the ones onReadArguments reads.
     * newInstance sets no arguments, so the defaults remain.
     */
    public static TransfersFragment newInstanceWithArgs(@NonNull String tag, @NonNull String title) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("title", title);
        TransfersFragment fragment = new TransfersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Scrollable to top

    @Override
    public void scrollToTop() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_transfers_fragment_container);
        if(fragment instanceof GenericNewsHomeFragment)
            ((GenericNewsHomeFragment) fragment).scrollToTop();
    }

    @Override
    public boolean isAtTop() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_transfers_fragment_container);
        // A missing or unrelated child counts as being at the top.
        return !(fragment instanceof GenericNewsHomeFragment) || ((GenericNewsHomeFragment) fragment).isAtTop();
    }

    @Override
    public void onReadArguments(@Nullable Bundle arguments) {
        super.onReadArguments(arguments);
        // Null arguments leave both fields at their current values.
        if(arguments != null) {
            tag = arguments.getString("tag");
            title = arguments.getString("title");
        }
    }

    @Override
    public void onInitViews(View view, @Nullable Bundle savedState) {
        super.onInitViews(view, savedState);

        //set image
        ImageView imgVw = view.findViewById(R.id.toolbar_menu_settings);
        // The icon is chosen by profile state: no profile or an empty id gives the logged-out
        // icon; otherwise the premium flag picks between the premium and the regular logged-in
        // icon.
        final Profile profile = userManager.getCurrentProfile();
        if(profile == null || TextUtils.isEmpty(profile.getId())){
            imgVw.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_not_logged));
        } else {
            if (profile.getUserIsPremium()) {
                imgVw.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_logged_in_premium));
            } else {
                imgVw.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_logged_in));
            }
        }

        if(imgVw != null){
            imgVw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFragment(SettingsFragment.newInstance());
                }
            });
        }

        // This runs before the title check and may replace an empty tag with the transfers string,
        // so the condition below sees the updated tag.
        ensureContentFragment();
        if (!tag.isEmpty() && !title.isEmpty()) {
            TextView toolbarProfileTitle = (TextView) view.findViewById(R.id.toolbar_profile_title);
            if (toolbarProfileTitle != null) {
                toolbarProfileTitle.setText(title);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_transfers;
    }

    @Override
    public void setUpListeners(@Nullable Bundle savedState) {
        super.setUpListeners(savedState);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /** Will ensure that the content fragment is instantiated. If it is already available on the
     * frame, it is left as is.
     */
    public final void ensureContentFragment() {
        //Get the fragment manager
        final FragmentManager fragmentManager = getChildFragmentManager();
        // The fallback is stored back into the field, so later calls reuse the resolved tag.
        if(tag.isEmpty()) {
            tag = getString(R.string.transfers);
        }
        //See if the fragment is already available
        if(fragmentManager.findFragmentById(R.id.fragment_transfers_fragment_container) == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment_transfers_fragment_container, GenericNewsHomeFragment.newInstance(tag, this)).commit();
            // Runs the commit synchronously, so findFragmentById in scrollToTop and isAtTop sees
            // the child right away.
            fragmentManager.executePendingTransactions();
        }
    }
}

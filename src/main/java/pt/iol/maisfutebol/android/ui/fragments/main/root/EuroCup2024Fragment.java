/*
 * Hosts a tournament section: a toolbar tab strip switches a child content frame between a
 * standings fragment and a calendar fragment. When the view is first set up for a new instance, it
 * fetches a sponsor image and shows it for three seconds; later setups hide it. The chosen tab is
 * stored under the "iGuiaShowCalendar" preference, so setupTabs reopens the last tab. A one-shot
 * "iGuiaNewInstance" preference, read and removed in setUpListeners, can override the flag passed
 * to the tab view when it selects the tab.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.root;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024.Euro2024CalendarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024.EuroCup2024StandingsFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.IGuiaTabView;

import timber.log.Timber;

public class EuroCup2024Fragment extends BaseToolbarFragment implements IGuiaTabView.OnTabClickListener {

    public IGuiaTabView tabView;
    public ImageView sponsorImage;

    /**
     * True from onCreate until the end of the first setUpListeners. A later setUpListeners on the
     * same instance hides the sponsor instead of fetching it.
     */
    public boolean isNewInstance = true;

    public EuroCup2024Fragment() {
        // nothing to do
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNewInstance = true;
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        super.onInitViews(view, savedInstanceState);

        tabView = view.findViewById(R.id.toolbar_iguia_tabview);
        sponsorImage = view.findViewById(R.id.fragment_iguia_sponsor_image);

        TextView title2 = view.findViewById(R.id.toolbar_iguia_title_2);
        TextView title3 = view.findViewById(R.id.toolbar_iguia_title_3);


        // Assumes a context is attached here; getContext() is not null-checked.
        title2.setText(getContext().getText(R.string.iguia));
        title3.setText(getContext().getText(R.string.iguia_season));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);

        if (isNewInstance) {
            addDisposable(APIClient.INSTANCE.getGuiaSponsor()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sponsor -> {
                        try {
                            // A null sponsor or a null or empty image URL keeps the image hidden.
                            if (sponsor != null && sponsor.getImage() != null && !sponsor.getImage().isEmpty()) {
                                Picasso.get().load(sponsor.getImage()).into(sponsorImage);
                                sponsorImage.setVisibility(View.VISIBLE);
                                // The no-argument Handler uses the current thread's looper, which
                                // is the main thread here because of observeOn, and it hides the
                                // image 3000 ms after it is shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sponsorImage.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            } else {
                                sponsorImage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                            sponsorImage.setVisibility(View.GONE);
                        }
                    }, e -> {
                        Timber.e(e);
                        sponsorImage.setVisibility(View.GONE);
                    }));
        } else {
            sponsorImage.setVisibility(View.GONE);
        }

        if (getContext() != null) {
            // A stored value overrides the flag only for the setupTabs call below; the key is then
            // removed, so later setups fall back to the field.
            isNewInstance = preferences.getBoolean("iGuiaNewInstance", isNewInstance);
            setupTabs();
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove("iGuiaNewInstance");
            preferencesEditor.commit();
        }
        // From now on, repeated setups on this instance skip the sponsor fetch and select tabs
        // with false.
        isNewInstance = false;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        View toolbarButton = getToolbarView();
        if (toolbarButton != null) {
            // Makes the navigation button square, with its width equal to the action bar height.
            toolbarButton.getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
        }
    }

    @Override
    public void onTabClick(int tabIndex) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // Tab 1 stores false and shows standings, and tab 2 stores true and shows the calendar.
        // commit writes synchronously, so the next setupTabs reads the new choice.
        switch (tabIndex) {
            case 1:
                // Go to standings fragment
                preferencesEditor.putBoolean("iGuiaShowCalendar", false);
                preferencesEditor.commit();
                showFragment(EuroCup2024StandingsFragment.newInstance());
                break;

            case 2:
                // Go to calendar fragment
                preferencesEditor.putBoolean("iGuiaShowCalendar", true);
                preferencesEditor.commit();
                showFragment(Euro2024CalendarFragment.newInstance());
                break;

            default:
                break;
        }
    }

    private void setupTabs() {
        tabView.setOnTabClickListener(this);
        // With no stored choice, the standings tab (1) is selected.
        if (getContext() != null && preferences.getBoolean("iGuiaShowCalendar", false)) {
            selectTab(2); // Open the last selected tab
        } else {
            selectTab(1); // Open the default tab
        }
    }

    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    private void showFragment(Fragment fragment) {
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
            transaction.replace(R.id.fragment_iguia_content_frame, fragment);
            // The first fragment placed in an empty frame is not put on the back stack; later
            // switches are, so Back returns to the previously shown tab's fragment.
            if (getChildFragmentManager().findFragmentById(R.id.fragment_iguia_content_frame) != null) {
                transaction.addToBackStack(null);
            }
            // Allows the commit even after state has been saved; in that case the change may be
            // lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void selectTab(int tabIndex) {
        // Passes the current isNewInstance as the tab view's second argument, which is true during
        // the first setup or when the stored override is true.
        tabView.selectTab(tabIndex, isNewInstance);
    }
}

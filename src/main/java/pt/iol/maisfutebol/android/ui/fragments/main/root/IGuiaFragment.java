/*
 * Shows a toolbar screen with two tabs, 1 for standings and 2 for calendar, whose fragments
 * replace each other in a content frame. Every tab switch goes through the Publicity ad counter.
 * The "iGuiaShowCalendar" preference remembers the last tab so it can be restored. The
 * isNewInstance field is set to true in onCreate and consumed in setUpListeners: it decides
 * whether the sponsor image is fetched and is passed to the tab view. It is then cleared, so the
 * sponsor is fetched and shown briefly only once per created instance.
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
import pt.iol.maisfutebol.android.network.models.responses.iguia.SponsorDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.IGuiaCalendarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.IGuiaStandingsFragment;
import pt.iol.maisfutebol.android.ui.helpers.ToolbarHelper;
import pt.iol.maisfutebol.android.ui.views.IGuiaTabView;

import timber.log.Timber;

public class IGuiaFragment extends BaseToolbarFragment implements IGuiaTabView.OnTabClickListener {

    public IGuiaTabView tabView;
    public ImageView sponsorImage;
    /**
     * True from onCreate until the first setUpListeners finishes. It may be overridden once by the
     * "iGuiaNewInstance" preference before the tabs are set up.
     */
    public boolean isNewInstance = true;

    private View getToolbarView() {
        return ToolbarHelper.findNavigationButton(getToolbar());
    }

    /**
     * The counter is incremented on every tab switch. When an ad is due, the content swap happens
     * only when the ad callback runs.
     */
    private void showFragmentWithAd(Fragment fragment) {
        // First increment ad counter
        Publicity.incrementCounter();
        // Check if we should show an ad
        if (Publicity.canShowAd(getContext(), userManager)) {
            // Show ad first
            Publicity.showAd(getContext(), userManager, createAdCallback(() -> {
                replaceContent(fragment);
            }));
        } else {
            // Show fragment immediately
            replaceContent(fragment);
        }
    }


    @Override
    public void onInitViews(View layout, Bundle savedInstanceState) {
        super.onInitViews(layout, savedInstanceState);
        tabView = layout.findViewById(R.id.toolbar_iguia_tabview);
        sponsorImage = layout.findViewById(R.id.fragment_iguia_sponsor_image);
        TextView toolbarTitle = layout.findViewById(R.id.toolbar_iguia_title_2);
        TextView toolbarTitle3 = layout.findViewById(R.id.toolbar_iguia_title_3);
        toolbarTitle.setText(getContext().getText(R.string.iguia));
        toolbarTitle3.setText(getContext().getText(R.string.iguia_season));
    }

    private void setupTabs() {
        tabView.setOnTabClickListener(this);
        // Without a context, or when the preference is absent or false, the standings tab (1) is
        // chosen.
        if (getContext() != null && preferences.getBoolean("iGuiaShowCalendar", false)) {
            selectTab(2);
        } else {
            selectTab(1);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        // The sponsor request runs on the IO scheduler and reports on the main thread, and its
        // disposable is handed to addDisposable. Re-created views with isNewInstance false hide
        // the image instead of fetching it again.
        if (isNewInstance) {
            addDisposable(
                    APIClient.INSTANCE.getGuiaSponsor()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onSuccess, this::onError)
            );
        } else {
            sponsorImage.setVisibility(View.GONE);
        }
        if (getContext() != null) {
            // The one-shot "iGuiaNewInstance" preference, defaulting to the current field, feeds
            // only this tab selection. It is removed with a synchronous commit so it applies just
            // once, and the field is then cleared.
            isNewInstance = preferences.getBoolean("iGuiaNewInstance", isNewInstance);
            setupTabs();
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("iGuiaNewInstance");
            editor.commit();
            isNewInstance = false;
        }
    }

    @Override
    public void onTabClick(int tab) {
        if (getContext() != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // The chosen tab is committed synchronously before the switch, so a later setupTabs
            // restores it. Tab values other than 1 and 2 do nothing.
            switch (tab) {
                case 2:
                    editor.putBoolean("iGuiaShowCalendar", true);
                    editor.commit();
                    showFragmentWithAd(IGuiaCalendarFragment.newInstance());
                    break;
                case 1:
                    editor.putBoolean("iGuiaShowCalendar", false);
                    editor.commit();
                    showFragmentWithAd(IGuiaStandingsFragment.newInstance());
                    break;
            }
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // Make the navigation button as wide as the action bar is tall
        View navBtn = getToolbarView();
        if (navBtn != null) {
            // Setting the width to the action bar height makes the navigation button square.
            // Nothing changes when the toolbar has no navigation button.
            navBtn.getLayoutParams().width = ToolbarHelper.getActionBarHeight(getActivity());
        }
    }

    private void onSuccess(SponsorDTO sponsorTO) {
        try {
            // The image is shown only for a non-empty URL and is hidden again after 3000 ms. The
            // Handler is created on the main thread because results are observed there. A null
            // DTO, an empty URL or any exception hides it.
            if (sponsorTO != null && sponsorTO.getImage() != null && !sponsorTO.getImage().isEmpty()) {
                Picasso.get().load(sponsorTO.getImage()).into(sponsorImage);
                sponsorImage.setVisibility(View.VISIBLE);
                // Hide sponsor image after 3 seconds
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sponsorImage.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            // If image is empty hide sponsor layout
            else {
                sponsorImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Timber.e(e);
            sponsorImage.setVisibility(View.GONE);
        }
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable);
        sponsorImage.setVisibility(View.GONE);
    }

    /**
     * Does nothing once detached. The back stack entry is added only when the frame already holds
     * a fragment, so the first tab shown is not poppable. For example, the first tab adds no
     * entry, and switching to the other tab afterwards adds one.
     */
    public final void replaceContent(Fragment fragment) {
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.hold_200, R.anim.alpha_0_from_100, R.anim.hold_200, R.anim.alpha_0_from_100);
            transaction.replace(R.id.fragment_iguia_content_frame, fragment);
            if (getChildFragmentManager().findFragmentById(R.id.fragment_iguia_content_frame) != null) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void selectTab(int tab) {
        // The tab view is told whether this is a fresh instance together with the selected tab.
        tabView.selectTab(tab, isNewInstance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new instance starts as "new", so the sponsor fetch runs once after creation.
        isNewInstance = true;
    }
}

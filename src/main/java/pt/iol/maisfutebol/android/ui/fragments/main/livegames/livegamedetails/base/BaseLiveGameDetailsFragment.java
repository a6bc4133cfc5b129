/*
 * Abstract base fragment for live game detail screens, declaring an empty listener interface that
 * the pager fragment implements.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base;

import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;

public abstract class BaseLiveGameDetailsFragment extends BaseFragment {

    public interface RequestFetchFromServerListener{
    }
}

/*
 * Abstract subtype of BaseFragment that adds no members or behaviour of its own.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;

public abstract class BaseIGuiaFragment extends BaseFragment {
}

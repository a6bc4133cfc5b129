/*
 * Declares one injection entry point for each base screen type and for the application. An
 * implementation fills each instance's dependency fields, and the caller picks the method matching
 * the instance's declared type.
 */
package pt.iol.maisfutebol.android;

import pt.iol.maisfutebol.android.ui.activities.base.BaseActivity;
import pt.iol.maisfutebol.android.ui.activities.base.BaseActivityAlt;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseDialogFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;

public interface AppComponent {

    void injectActivity(BaseActivity activity);

    void injectActivityAlt(BaseActivityAlt activity);

    void injectApp(MFApp mfApp);

    void injectFragment(BaseFragment fragment);

    void injectFragmentAlt(BaseFragmentAlt fragment);

    void injectDialogFragment(BaseDialogFragment fragment);
}

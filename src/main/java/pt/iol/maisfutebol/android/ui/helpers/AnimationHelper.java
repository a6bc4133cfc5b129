/*
 * Sets fixed enter and exit animation resources on an activity's pending transition. On this
 * platform the call takes effect only right after startActivity or finish.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.app.Activity;

import pt.iol.maisfutebol.android.R;

public abstract class AnimationHelper {

    public static void applyFadeOutTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.hold_200, R.anim.alpha_0_from_100);
    }

    public static void applyFadeInTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.alpha_100_from_0, R.anim.hold_250);
    }
}

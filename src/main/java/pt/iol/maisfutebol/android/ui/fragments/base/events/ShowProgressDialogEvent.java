package pt.iol.maisfutebol.android.ui.fragments.base.events;

import androidx.annotation.StringRes;

/**
 * Simple event for showing the progress dialog, with its title and message resources
 */
public class ShowProgressDialogEvent {

    @StringRes
    private final int titleResId;

    @StringRes
    private final int messageResId;

    public ShowProgressDialogEvent(@StringRes int titleResId, @StringRes int messageResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}

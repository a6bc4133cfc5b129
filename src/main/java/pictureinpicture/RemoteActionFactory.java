package pictureinpicture;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

/**
 * This is factory class responsible to create Android RemoteAction. Internally, it wraps a
 * PendingIntent.
 */
public abstract class RemoteActionFactory {
    /**
     * Creates a new RemoteAction with the parameters provided
     *
     * @param icon The Icon to be displayed to represent this action
     * @param title The title to display to represent this action
     * @param contentDescription The content description of the action
     * @param intent The pending intent to trigger when the action is performed
     */
    public static RemoteAction create(
            Icon icon,
            CharSequence title,
            CharSequence contentDescription,
            PendingIntent intent) {
        // Arguments are passed through unchanged. RemoteAction exists only on API 26 and later, so
        // callers must run there.
        return new RemoteAction(icon, title, contentDescription, intent);
    }
}

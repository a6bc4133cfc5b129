package pt.iol.maisfutebol.android.ui.fragments.base.events;

/**
 * Simple event for hiding progress dialog
 */
public class HideProgressDialogEvent {
}

/*
 * Empty marker interface that declares no methods.
 */
package pt.iol.maisfutebol.android.ui.activities.interfaces;

public interface NavigationBarCallback {
}

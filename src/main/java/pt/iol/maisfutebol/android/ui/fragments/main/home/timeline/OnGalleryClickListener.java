/*
 * Callback for a gallery tap, carrying the gallery and list position.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.timeline;

import java.util.ArrayList;

public interface OnGalleryClickListener {
    public void onGalleryClick(ArrayList gallery, int position);

}

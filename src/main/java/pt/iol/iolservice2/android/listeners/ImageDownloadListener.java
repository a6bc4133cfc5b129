/*
 * Callback that receives a downloaded Bitmap; UserService uses it to store profile pictures.
 */
package pt.iol.iolservice2.android.listeners;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
	
	public void getImage(Bitmap bitmap);

}

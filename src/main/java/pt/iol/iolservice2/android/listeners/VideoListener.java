/*
 * Callback that receives a single Video from its request.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.model.Video;

public interface VideoListener {

	public void getVideo(Video video);

}

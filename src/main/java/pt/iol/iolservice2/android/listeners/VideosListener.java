/*
 * Callback that receives a list of Video objects from a request.
 */
package pt.iol.iolservice2.android.listeners;

import java.util.List;

import pt.iol.iolservice2.android.model.Video;

public interface VideosListener {
	
	public void getList(List<Video> videos);

}

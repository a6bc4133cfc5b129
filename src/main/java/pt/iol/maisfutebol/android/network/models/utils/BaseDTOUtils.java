/*
 * Static helpers that filter publication DTOs by their active flag. getActiveHighlights collects
 * active highlights from the "manchete" panels of a page list, getLiveGameHighlights narrows such
 * a list to live games, and removeInactiveObjects strips inactive items from a collection in
 * place.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PageDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PanelDTO;

public class BaseDTOUtils {
	private static final String KEYWORD_HIGHLIGHTS = "manchete";

	public static List<HighlightDTO> getActiveHighlights(List<PageDTO> pages) {
		final List<HighlightDTO> highlights = new ArrayList<>();
		// A null page list yields an empty list rather than null.
		if (pages != null) {
			for (PageDTO page : pages) {
				for (PanelDTO panel : page.getPanels()) {
					// The constant is the receiver, so a panel with a null title is just skipped;
					// the match is exact and case-sensitive.
					if (KEYWORD_HIGHLIGHTS.equals(panel.getTitulo())) {
						for (HighlightDTO highlight : panel.getHighlightList()) {
							if (highlight.isAtivo())
								highlights.add(highlight);
						}
					}
				}
			}
		}
		return highlights;
	}

	public static List<HighlightDTO> getLiveGameHighlights(List<HighlightDTO> highlights) {
		List<HighlightDTO> liveGames = new ArrayList<>();
		for (HighlightDTO highlight : highlights) {
			if (highlight.isLiveGame())
				liveGames.add(highlight);
		}
		return liveGames;
	}

	public static <T extends BasePublicationDTO> Collection<T> removeInactiveObjects(Collection<T> objList) {
		// Removes through the iterator, so the caller's own collection is changed and returned,
		// and it must support Iterator.remove. A null collection comes back as null.
		if (objList != null && objList.size() > 0) {
			Iterator<T> iterator = objList.iterator();
			while (iterator.hasNext()) {
				T obj = iterator.next();
				if (!obj.isAtivo())
					iterator.remove();
			}
		}
		return objList;
	}

}

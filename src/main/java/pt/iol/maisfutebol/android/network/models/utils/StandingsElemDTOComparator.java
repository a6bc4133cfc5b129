package pt.iol.maisfutebol.android.network.models.utils;

import java.util.Comparator;

import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;

public class StandingsElemDTOComparator implements Comparator<StandingsElemDTO> {

	@Override
	public int compare(final StandingsElemDTO o1, final StandingsElemDTO o2) {
		// Position ascends, then points descend, then goal difference descends. Entries equal on
		// all three compare as 0.
		int compare = Integer.compare(o1.getPosicao(), o2.getPosicao()); // from top position downwards
		if (compare == 0) {
			compare = Integer.compare(o2.getPontos(), o1.getPontos()); // from most amount of points to least
		}
		if (compare == 0) {
			compare = Integer.compare(o2.getDiferencaGolos(), o1.getDiferencaGolos()); // from most to least goal difference
		}
		return compare;
	}

}

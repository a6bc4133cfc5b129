package pt.iol.maisfutebol.android.network.models.utils;

import java.util.Comparator;

import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;

public class RankingElemDTOComparator implements Comparator<RankingElemDTO> {

	@Override
	public int compare(final RankingElemDTO o1, final RankingElemDTO o2) {
		// Position ascends. Ties go to more points, then a higher goal difference, e.g. equal
		// position and points with +5 and +2 puts +5 first.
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

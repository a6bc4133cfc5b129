package pt.iol.maisfutebol.android.network.models.utils;

import java.util.Comparator;

import pt.iol.maisfutebol.android.models.iguia.Ranking;

public class RankingComparator implements Comparator<Ranking> {

	@Override
	public int compare(final Ranking o1, final Ranking o2) {
		// Lower position comes first, then more points, then a greater goal difference. For
		// example, two entries at position 3 with 40 and 38 points put the 40 first. All three
		// equal gives 0.
		int compare = Integer.compare(o1.getPosition(), o2.getPosition()); // from top position downwards
		if (compare == 0) {
			compare = Integer.compare(o2.getPoints(), o1.getPoints()); // from most amount of points to least
		}
		if (compare == 0) {
			compare = Integer.compare(o2.getGoalsDifference(), o1.getGoalsDifference()); // from most to least goal difference
		}
		return compare;
	}

}

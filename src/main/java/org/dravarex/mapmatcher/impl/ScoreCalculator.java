package org.dravarex.mapmatcher.impl;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.Line;
import org.dravarex.map.PointAlongLine;

/**
 * Scores a candidate position as the weighted sum of its distance, bearing, road class, form of way
 * and valid node parts. In the score tables the outer key is the point's value, the inner the line's.
 */
@RequiredArgsConstructor
class ScoreCalculator {
	private final double maxDistance;
	private final double maxBearingDifference;
	private final Map<FunctionalRoadClass, Map<FunctionalRoadClass, Double>> functionalRoadClassScores;
	private final Map<FormOfWay, Map<FormOfWay, Double>> formOfWayScores;
	private final double distanceWeight;
	private final double bearingWeight;
	private final double functionalRoadClassWeight;
	private final double formOfWayWeight;
	private final double validNodeWeight;

	<L extends Line<L>> double calculateScore(LocationReferencePoint locationReferencePoint, PointAlongLine<L> pointAlongLine,
			double distance, double bearingDifference, boolean validNode) {
		final L line = pointAlongLine.getLine();
		// Within maxDistance and maxBearingDifference each of the first two parts lies in [0,
		// weight]; for example, 10 m at a maxDistance of 50 gives 0.8 of distanceWeight. Both
		// tables must hold every pair of point and line values, or unboxing the missing entry
		// throws.
		return distanceWeight * (1 - distance / maxDistance)
				+ bearingWeight * (1 - bearingDifference / maxBearingDifference)
				+ functionalRoadClassWeight * functionalRoadClassScores.get(locationReferencePoint.getFunctionalRoadClass()).get(line.getFunctionalRoadClass())
				+ formOfWayWeight * formOfWayScores.get(locationReferencePoint.getFormOfWay()).get(line.getFormOfWay())
				+ (validNode ? validNodeWeight : 0);
	}
}

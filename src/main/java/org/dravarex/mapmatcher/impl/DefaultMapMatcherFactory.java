/*
 * Builds a DefaultMapMatcher from a config by sharing one Geo between the map operations and the
 * candidate finder, and by splitting the config's settings among the scorer, the candidate finder
 * and the path finder.
 */
package org.dravarex.mapmatcher.impl;

import org.dravarex.geo.Geo;
import org.dravarex.map.MapOperations;
import org.dravarex.mapmatcher.MapMatcher;

/**
 * Creates a DefaultMapMatcher and the parts it works with from a config.
 */
public class DefaultMapMatcherFactory {
	/**
	 * Numeric settings are passed as values when the parts are built, so changing them on the
	 * config later affects only matchers created afterwards.
	 */
	public MapMatcher create(DefaultMapMatcherConfig config) {
		final Geo geo = new Geo();
		final ScoreCalculator scoreCalculator = new ScoreCalculator(config.getMaxDistance(), config.getMaxBearingDifference(),
				config.getFunctionalRoadClassScores(), config.getFormOfWayScores(), config.getDistanceWeight(),
				config.getBearingWeight(), config.getFunctionalRoadClassWeight(), config.getFormOfWayWeight(),
				config.getValidNodeWeight());
		// maxDistance and maxBearingDifference come from the same config for both the scorer and
		// the finder, so the two receive the same values.
		final CandidateFinder candidateFinder = new CandidateFinder(geo, new MapOperations(geo), config.getMaxDistance(),
				config.getBearingDistance(), config.getMaxBearingDifference(), scoreCalculator, config.getMinScore(),
				config.getMaxCandidates());
		final PathFinder pathFinder = new PathFinder(config.getAbsoluteDistanceTolerance(),
				config.getRelativeDistanceTolerance(), config.getLowestFunctionalRoadClassTolerance());
		return new DefaultMapMatcher(candidateFinder, pathFinder);
	}
}

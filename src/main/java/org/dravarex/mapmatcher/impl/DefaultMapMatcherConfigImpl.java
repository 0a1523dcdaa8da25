/*
 * Holds every matcher setting in a mutable bean, whose getters DefaultMapMatcherFactory splits
 * among the scorer, candidate finder and path finder.
 */
package org.dravarex.mapmatcher.impl;

import java.util.Map;

import lombok.Data;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;

/**
 * The config bean that DefaultMapMatcherConfigFactory fills and that Jackson reads YAML into.
 */
@Data
class DefaultMapMatcherConfigImpl implements DefaultMapMatcherConfig {
	/**
	 * Serves as the search radius for candidates and as the distance at which a score's distance
	 * part falls to zero.
	 */
	private double maxDistance;
	private double bearingDistance;
	private double maxBearingDifference;
	private Map<FunctionalRoadClass, Map<FunctionalRoadClass, Double>> functionalRoadClassScores;
	private Map<FormOfWay, Map<FormOfWay, Double>> formOfWayScores;
	private double distanceWeight;
	private double bearingWeight;
	private double functionalRoadClassWeight;
	private double formOfWayWeight;
	private double validNodeWeight;
	private double minScore;
	private int maxCandidates;
	/**
	 * A path fits when its length differs from the attributes' distance by at most this plus
	 * relativeDistanceTolerance times that distance, e.g. 30 + 0.05 × 240 = 42 m.
	 */
	private double absoluteDistanceTolerance;
	private double relativeDistanceTolerance;
	private Map<FunctionalRoadClass, FunctionalRoadClass> lowestFunctionalRoadClassTolerance;
}

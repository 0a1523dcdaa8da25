/*
 * Settings for the default map matcher, exposed as getter and setter pairs with no logic of their
 * own. They cover the candidate search limits (distance, bearing, minimum score, maximum count),
 * the weights and pairwise score tables used in scoring, and distance and road class tolerances.
 */
package org.dravarex.mapmatcher.impl;

import java.util.Map;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;

public interface DefaultMapMatcherConfig {
	double getMaxDistance();

	double getBearingDistance();

	double getMaxBearingDifference();

	/**
	 * Nested lookup giving a score for each pair of road classes; the form of way table below has
	 * the same shape.
	 */
	Map<FunctionalRoadClass, Map<FunctionalRoadClass, Double>> getFunctionalRoadClassScores();

	Map<FormOfWay, Map<FormOfWay, Double>> getFormOfWayScores();

	double getDistanceWeight();

	double getBearingWeight();

	double getFunctionalRoadClassWeight();

	double getFormOfWayWeight();

	double getValidNodeWeight();

	double getMinScore();

	/**
	 * The only integer setting; in candidate search it caps how many candidates are kept after
	 * sorting by score.
	 */
	int getMaxCandidates();

	double getAbsoluteDistanceTolerance();

	double getRelativeDistanceTolerance();

	/**
	 * Maps each road class to another road class, one entry per key.
	 */
	Map<FunctionalRoadClass, FunctionalRoadClass> getLowestFunctionalRoadClassTolerance();

	void setMaxDistance(double maxDistance);

	void setBearingDistance(double bearingDistance);

	void setMaxBearingDifference(double maxBearingDifference);

	void setFunctionalRoadClassScores(Map<FunctionalRoadClass, Map<FunctionalRoadClass, Double>> functionalRoadClassScores);

	void setFormOfWayScores(Map<FormOfWay, Map<FormOfWay, Double>> formOfWayScores);

	void setDistanceWeight(double distanceWeight);

	void setBearingWeight(double bearingWeight);

	void setFunctionalRoadClassWeight(double functionalRoadClassWeight);

	void setFormOfWayWeight(double formOfWayWeight);

	void setValidNodeWeight(double validNodeWeight);

	void setMinScore(double minScore);

	void setMaxCandidates(int maxCandidates);

	void setAbsoluteDistanceTolerance(double absoluteDistanceTolerance);

	void setRelativeDistanceTolerance(double relativeDistanceTolerance);

	void setLowestFunctionalRoadClassTolerance(Map<FunctionalRoadClass, FunctionalRoadClass> lowestFunctionalRoadClassTolerance);
}

package org.dravarex.map;

/**
 * The importance of a road: FRC_0 is the main road class, and a higher number is a lower class.
 */
public enum FunctionalRoadClass {
	/**
	 * PathFinder compares these by declaration order, so keep them sorted by number.
	 */
	FRC_0, FRC_1, FRC_2, FRC_3, FRC_4, FRC_5, FRC_6, FRC_7
}

package org.dravarex.map;

/**
 * The physical kind of a road.
 */
public enum FormOfWay {
	/**
	 * Both the point's and the line's value key the form of way scores.
	 */
	UNDEFINED, MOTORWAY, MULTIPLE_CARRIAGEWAY, SINGLE_CARRIAGEWAY, ROUNDABOUT, TRAFFIC_SQUARE, SLIP_ROAD, OTHER
}

package org.dravarex.locationreference;

import lombok.Value;
import org.dravarex.map.FunctionalRoadClass;

/**
 * Describes the path from a location reference point to the next one.
 */
@Value
public class PathAttributes {
	/**
	 * PathFinder uses this as the key into its lowest class tolerance.
	 */
	FunctionalRoadClass lowestFunctionalRoadClass;
	/**
	 * The path's length in metres.
	 */
	double distance;
}

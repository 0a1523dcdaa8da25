package org.dravarex.locationreference;

import java.util.Optional;

import lombok.Value;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.locationtech.jts.geom.Coordinate;

/**
 * One point of a location reference: where it lies, the bearing and kind of its road, and the path
 * to the next point.
 */
@Value
public class LocationReferencePoint {
	Coordinate coordinate;
	/**
	 * Of the path leaving this point; on the last point, looking back along the path arriving at it.
	 */
	double bearing;
	FunctionalRoadClass functionalRoadClass;
	FormOfWay formOfWay;
	/**
	 * Null on the last point only.
	 */
	PathAttributes pathAttributes;

	/**
	 * Replaces the getter Lombok would generate, so the last point's missing attributes show as
	 * empty rather than null.
	 */
	public Optional<PathAttributes> getPathAttributes() {
		return Optional.ofNullable(pathAttributes);
	}
}

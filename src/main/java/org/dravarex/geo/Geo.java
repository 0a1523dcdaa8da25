package org.dravarex.geo;

import org.locationtech.jts.geom.Coordinate;

/**
 * Distances and bearings between WGS 84 coordinates on a spherical earth.
 */
public class Geo {
	/**
	 * In metres, so every distance this class returns is in metres too.
	 */
	private static final double EARTH_RADIUS = 6371008.8;

	/**
	 * The great-circle distance in metres.
	 */
	public double calculateDistance(Coordinate from, Coordinate to) {
		final double fromLatitude = Math.toRadians(from.y);
		final double toLatitude = Math.toRadians(to.y);
		final double sinLatitude = Math.sin((toLatitude - fromLatitude) / 2);
		final double sinLongitude = Math.sin(Math.toRadians(to.x - from.x) / 2);
		final double haversine = sinLatitude * sinLatitude
				+ Math.cos(fromLatitude) * Math.cos(toLatitude) * sinLongitude * sinLongitude;
		// Rounding can push the root slightly above 1, where asin returns NaN; the clamp keeps
		// antipodal points at half a circumference.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(haversine)));
	}

	/**
	 * The initial bearing from one coordinate to another, in degrees clockwise from north, in [0, 360).
	 */
	public double calculateBearing(Coordinate from, Coordinate to) {
		final double fromLatitude = Math.toRadians(from.y);
		final double toLatitude = Math.toRadians(to.y);
		final double longitude = Math.toRadians(to.x - from.x);
		final double bearing = Math.toDegrees(Math.atan2(Math.sin(longitude) * Math.cos(toLatitude),
				Math.cos(fromLatitude) * Math.sin(toLatitude) - Math.sin(fromLatitude) * Math.cos(toLatitude) * Math.cos(longitude)));
		// atan2 gives (-180, 180]; adding a full turn first maps -90 to 270 and leaves 90 at 90.
		return (bearing + 360) % 360;
	}

	/**
	 * The smaller angle between two bearings, in [0, 180]: 350 and 10 differ by 20.
	 */
	public double calculateBearingDifference(double bearing, double otherBearing) {
		// The remainder folds gaps over a full turn, so 370 and 10 differ by 0.
		final double difference = Math.abs(bearing - otherBearing) % 360;
		return difference > 180 ? 360 - difference : difference;
	}
}

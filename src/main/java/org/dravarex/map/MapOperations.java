package org.dravarex.map;

import lombok.RequiredArgsConstructor;
import org.dravarex.geo.Geo;
import org.locationtech.jts.geom.Coordinate;

/**
 * Finds positions on a line's geometry. Distances along a line are in the unit of its length,
 * spread over the geometry in proportion to the segments' lengths in metres.
 */
@RequiredArgsConstructor
public class MapOperations {
	private final Geo geo;

	/**
	 * The position on the line nearest to the coordinate.
	 */
	public <L extends Line<L>> PointAlongLine<L> projectOnLine(Coordinate coordinate, L line) {
		final Coordinate[] coordinates = line.getGeometry().getCoordinates();
		// near the coordinate, longitude degrees shrink by the cosine of the latitude
		final double scale = Math.cos(Math.toRadians(coordinate.y));
		// nearest, along and total are measured in geometry metres, and the result is rescaled to
		// the line's length at the end.
		double nearest = Double.POSITIVE_INFINITY;
		Coordinate projected = coordinates[0];
		double along = 0;
		double total = 0;
		for (int i = 1; i < coordinates.length; i++) {
			final Coordinate from = coordinates[i - 1];
			final Coordinate to = coordinates[i];
			final double dx = (to.x - from.x) * scale;
			final double dy = to.y - from.y;
			// This is the projection's share of the segment, clamped to [0, 1] so the candidate
			// stays between the segment's ends.
			final double fraction = Math.max(0, Math.min(1,
					((coordinate.x - from.x) * scale * dx + (coordinate.y - from.y) * dy) / (dx * dx + dy * dy)));
			final Coordinate candidate = interpolate(from, to, fraction);
			final double distance = geo.calculateDistance(coordinate, candidate);
			final double length = geo.calculateDistance(from, to);
			// Strict comparison: on a tie the earlier segment wins.
			if (distance < nearest) {
				nearest = distance;
				projected = candidate;
				along = total + fraction * length;
			}
			total += length;
		}
		// For example, halfway along 200 m of geometry on a line of length 180 gives 90.
		return new PointAlongLine<>(line, along / total * line.getLength(), line.getGeometry().getFactory().createPoint(projected));
	}

	public <L extends Line<L>> PointAlongLine<L> calculatePointAlongLineFromStart(L line, double distance) {
		final Coordinate[] coordinates = line.getGeometry().getCoordinates();
		final double[] lengths = new double[coordinates.length];
		for (int i = 1; i < coordinates.length; i++) {
			lengths[i] = lengths[i - 1] + geo.calculateDistance(coordinates[i - 1], coordinates[i]);
		}
		// This is the same rescaling reversed: 90 on a line of length 180 with 200 m of geometry
		// targets 100 m.
		final double target = distance / line.getLength() * lengths[lengths.length - 1];
		int i = 1;
		// i never passes the last segment, so a target at the very end interpolates on that
		// segment.
		while (i < coordinates.length - 1 && lengths[i] < target) {
			i++;
		}
		final double fraction = (target - lengths[i - 1]) / (lengths[i] - lengths[i - 1]);
		final Coordinate coordinate = interpolate(coordinates[i - 1], coordinates[i], fraction);
		return new PointAlongLine<>(line, distance, line.getGeometry().getFactory().createPoint(coordinate));
	}

	public <L extends Line<L>> PointAlongLine<L> calculatePointAlongLineFromEnd(L line, double distance) {
		// Distance from the end becomes distance from the start: 30 from the end of a 135 m line
		// is 105.
		return calculatePointAlongLineFromStart(line, line.getLength() - distance);
	}

	/**
	 * The bearing from the point to the point the given distance further along the line when a path
	 * leaves it, or back along the line when a path arrives, stopping at the line's ends.
	 */
	public <L extends Line<L>> double calculateBearing(PointAlongLine<L> point, boolean leaving, double distance) {
		final L line = point.getLine();
		// The clamp keeps the other point on the line, so near an end the bearing is taken over a
		// shorter stretch.
		final double other = leaving
				? Math.min(line.getLength(), point.getDistance() + distance)
				: Math.max(0, point.getDistance() - distance);
		return geo.calculateBearing(point.getGeometry().getCoordinate(),
				calculatePointAlongLineFromStart(line, other).getGeometry().getCoordinate());
	}

	private static Coordinate interpolate(Coordinate from, Coordinate to, double fraction) {
		return new Coordinate(from.x + fraction * (to.x - from.x), from.y + fraction * (to.y - from.y));
	}
}

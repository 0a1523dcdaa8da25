package org.dravarex.mapmatcher.example;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import org.dravarex.geo.Geo;
import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.locationreference.PathAttributes;
import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.Line;
import org.dravarex.map.MapOperations;
import org.dravarex.map.MapReader;
import org.dravarex.map.Node;
import org.dravarex.map.Path;
import org.dravarex.mapmatcher.MapMatcherException;
import org.dravarex.mapmatcher.impl.DefaultMapMatcherConfigFactory;
import org.dravarex.mapmatcher.impl.DefaultMapMatcherFactory;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;

import static org.dravarex.map.FormOfWay.SINGLE_CARRIAGEWAY;
import static org.dravarex.map.FunctionalRoadClass.FRC_2;
import static org.dravarex.map.FunctionalRoadClass.FRC_5;

/**
 * Plays the library's caller: matches three points onto a small in-memory map, the caller's part,
 * with the default config or the YAML file named by the first argument.
 */
public class Example {
	/**
	 * These are shared statics, so the roads measure lengths and projections the way the matcher
	 * does.
	 */
	private static final Geo GEO = new Geo();
	private static final MapOperations MAP_OPERATIONS = new MapOperations(GEO);
	private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

	/**
	 * From A to the middle of BC, on to the middle of CD, ending at D.
	 */
	public static final List<LocationReferencePoint> ROUTE = List.of(
			point(13.400, 52.5, 90, new PathAttributes(FRC_2, 203)),
			point(13.403, 52.5, 90, new PathAttributes(FRC_2, 203)),
			point(13.406, 52.5, 270, null));

	/**
	 * The config comes from the YAML path when one is given, else from the defaults; the observer
	 * only prints each point's candidate count.
	 */
	public static void main(String[] args) throws IOException, MapMatcherException {
		final DefaultMapMatcherConfigFactory configFactory = new DefaultMapMatcherConfigFactory();
		final List<Path<Road>> paths = new DefaultMapMatcherFactory()
				.create(args.length > 0 ? configFactory.create(args[0]) : configFactory.create())
				.match(ROUTE, createMap(), (point, candidates) -> System.out.printf("point at %s, %s: %d candidates%n",
						point.getCoordinate().x, point.getCoordinate().y, candidates.size()));
		for (final Path<Road> path : paths) {
			System.out.printf("path over %s from %.1f m to %.1f m, %.1f m long%n", path.getLines(),
					path.getStart().getDistance(), path.getEnd().getDistance(), path.getLength());
		}
	}

	/**
	 * Every point claims FRC_2 single carriageway, the kind of the main road.
	 */
	public static LocationReferencePoint point(double longitude, double latitude, double bearing, PathAttributes pathAttributes) {
		return new LocationReferencePoint(new Coordinate(longitude, latitude), bearing, FRC_2, SINGLE_CARRIAGEWAY, pathAttributes);
	}

	/**
	 * One-way roads: the main road A-B-C-D heading east, a minor road north from B to E, a bent
	 * road from E east to F, and a yard 10 m north of CD that joins nothing.
	 */
	public static RoadMap createMap() {
		// At 52.5 degrees north, 0.002 degrees of longitude is about 135 m, so AB, BC and CD each
		// measure about 135 m, and E lies about 111 m north of B.
		final Junction a = new Junction(13.400, 52.5);
		final Junction b = new Junction(13.402, 52.5);
		final Junction c = new Junction(13.404, 52.5);
		final Junction d = new Junction(13.406, 52.5);
		final Junction e = new Junction(13.402, 52.501);
		final Junction f = new Junction(13.404, 52.501);
		// EF's bend lifts its middle about 22 m north, so EF measures about 142 m rather than 135.
		return new RoadMap(List.of(
				new Road("AB", FRC_2, a, b), new Road("BC", FRC_2, b, c), new Road("CD", FRC_2, c, d),
				new Road("BE", FRC_5, b, e), new Road("EF", FRC_2, e, f, new Coordinate(13.403, 52.5012)),
				new Road("yard", FRC_2, new Junction(13.4046, 52.50009), new Junction(13.4058, 52.50009))));
	}

	/**
	 * Every junction counts as a valid node.
	 */
	@Getter
	public static class Junction implements Node<Road> {
		private final Coordinate coordinate;
		/**
		 * This list fills as roads are built, one entry per road starting here.
		 */
		private final List<Road> outgoingLines = new ArrayList<>();
		private final boolean valid = true;

		Junction(double longitude, double latitude) {
			coordinate = new Coordinate(longitude, latitude);
		}
	}

	/**
	 * A single carriageway, named for the test's and the printout's sake.
	 */
	@Getter
	public static class Road implements Line<Road> {
		private final String name;
		private final FunctionalRoadClass functionalRoadClass;
		private final FormOfWay formOfWay = SINGLE_CARRIAGEWAY;
		private final Junction startNode;
		private final Junction endNode;
		private final LineString geometry;
		private final double length;

		Road(String name, FunctionalRoadClass functionalRoadClass, Junction startNode, Junction endNode, Coordinate... bends) {
			this.name = name;
			this.functionalRoadClass = functionalRoadClass;
			this.startNode = startNode;
			this.endNode = endNode;
			// The order is start node, then bends, then end node, so the geometry runs in the
			// line's direction.
			final Coordinate[] coordinates = Stream.of(List.of(startNode.coordinate), List.of(bends), List.of(endNode.coordinate))
					.flatMap(List::stream).toArray(Coordinate[]::new);
			geometry = GEOMETRY_FACTORY.createLineString(coordinates);
			// The length is the sum of the segments' great-circle lengths, so distances along the
			// geometry and along the line agree one to one.
			double sum = 0;
			for (int i = 1; i < coordinates.length; i++) {
				sum += GEO.calculateDistance(coordinates[i - 1], coordinates[i]);
			}
			length = sum;
			// Registering on the start node only makes each road one-way.
			startNode.outgoingLines.add(this);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Finds lines by measuring each one's distance to the center.
	 */
	public static class RoadMap implements MapReader<Road> {
		private final List<Road> roads;

		RoadMap(List<Road> roads) {
			this.roads = roads;
		}

		@Override
		public List<Road> getLinesInCircle(Coordinate center, double radius) {
			// Projecting the center makes a road count when any part of it lies within the radius,
			// not only a vertex.
			return roads.stream()
					.filter(road -> GEO.calculateDistance(center,
							MAP_OPERATIONS.projectOnLine(center, road).getGeometry().getCoordinate()) <= radius)
					.collect(Collectors.toList());
		}
	}
}

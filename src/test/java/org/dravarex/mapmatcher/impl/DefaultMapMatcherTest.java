package org.dravarex.mapmatcher.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.locationreference.PathAttributes;
import org.dravarex.mapmatcher.MapMatcherException;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

import static org.dravarex.map.FormOfWay.SLIP_ROAD;
import static org.dravarex.map.FunctionalRoadClass.FRC_2;
import static org.dravarex.map.FunctionalRoadClass.FRC_3;
import static org.dravarex.mapmatcher.example.Example.ROUTE;
import static org.dravarex.mapmatcher.example.Example.createMap;
import static org.dravarex.mapmatcher.example.Example.point;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Matching through DefaultMapMatcherFactory on the README example's map.
 */
class DefaultMapMatcherTest {
	private static final PathAttributes TO_NEXT = new PathAttributes(FRC_2, 203);
	/**
	 * JUnit makes a new instance per test, so setMaxCandidates in one test stays out of the
	 * others.
	 */
	private final DefaultMapMatcherConfig config = new DefaultMapMatcherConfigFactory().create();
	/**
	 * This collects across every match call in a test; candidates(...) clears it first.
	 */
	private final List<String> candidates = new ArrayList<>();

	/**
	 * Each path as its lines and rounded length; each point's candidates go to the list, as line@metres and score.
	 */
	private List<String> match(LocationReferencePoint... points) throws MapMatcherException {
		return new DefaultMapMatcherFactory().create(config)
				.match(List.of(points), createMap(), (point, found) -> found.forEach(candidate -> candidates.add(String.format("%s@%d %.2f",
						candidate.getPointAlongLine().getLine(), Math.round(candidate.getPointAlongLine().getDistance()), candidate.getScore()))))
				.stream().map(path -> path.getLines() + " " + Math.round(path.getLength())).collect(Collectors.toList());
	}

	/**
	 * A one-point match runs here only for its observer report.
	 */
	private List<String> candidates(LocationReferencePoint point) throws MapMatcherException {
		candidates.clear();
		match(point);
		return candidates;
	}

	@Test
	void matchReturnsOnePathPerPairOfPoints() throws MapMatcherException {
		// Each leg is 203 m: A to the middle of BC (135 + 68), then that middle to D (68 + 135).
		assertEquals(List.of("[AB, BC] 203", "[BC, CD] 203"), match(ROUTE.toArray(LocationReferencePoint[]::new)));
	}

	@Test
	void matchFallsBackToTheNextCandidateWhenTheBestHasNoPath() throws MapMatcherException {
		final List<String> paths = match(point(13.400, 52.5, 90, new PathAttributes(FRC_2, 338)), point(13.405, 52.50006, 270, null));
		// the yard beside CD lies nearer, so its candidate comes first, but no path leads there
		assertEquals(List.of("AB@0 1.00", "yard@27 0.87", "CD@68 0.85"), candidates);
		// 338 m is AB and BC at about 135 m each plus 68 m into CD.
		assertEquals(List.of("[AB, BC, CD] 338"), paths);
	}

	@Test
	void matchThrowsWithoutCandidatesOrConnectingRoute() {
		// A point kilometres away from every road gets no candidates.
		assertEquals("No candidates found for location reference point", assertThrows(MapMatcherException.class,
				() -> match(point(13.400, 52.5, 90, TO_NEXT), point(13.5, 52.6, 270, null))).getMessage());
		// one-way AB leads nowhere back to a point behind on it, however short the distance
		assertEquals("Unable to find a connected route through candidates", assertThrows(MapMatcherException.class,
				() -> match(point(13.401, 52.5, 90, new PathAttributes(FRC_2, 15)), point(13.4008, 52.5, 270, null))).getMessage());
	}

	@Test
	void candidatesFollowThePathAttributesBearingScoresAndMaxCandidates() throws MapMatcherException {
		// 10 m past B: a path leaves a point with attributes, so BC's start joins; the last point
		// looks back, so AB's end joins instead, as C does 10 m before it. A valid node comes first.
		assertEquals(List.of("BC@0 0.92", "BC@10 0.90"), candidates(point(13.40215, 52.5, 90, TO_NEXT)));
		assertEquals(List.of("AB@135 0.92", "BC@10 0.90"), candidates(point(13.40215, 52.5, 270, null)));
		assertEquals(List.of("BC@135 0.92", "BC@125 0.90"), candidates(point(13.40385, 52.5, 270, null)));
		// at B the bearing picks BC or the northbound BE; 350 lies 10 degrees from BE across north
		assertEquals(List.of("BC@0 1.00"), candidates(point(13.402, 52.5, 90, TO_NEXT)));
		// BE is FRC_5 against the point's FRC_2; a slip road point on a single carriageway scores 0.25
		// for its form of way, where the reverse would give 0.5
		assertEquals(List.of("BE@0 0.84"), candidates(point(13.402, 52.5, 350, TO_NEXT)));
		assertEquals(List.of("BC@0 0.89"), candidates(new LocationReferencePoint(new Coordinate(13.402, 52.5), 90, FRC_2, SLIP_ROAD, TO_NEXT)));
		// This takes effect because match builds a new matcher from the config on each call.
		config.setMaxCandidates(1);
		assertEquals(List.of("BC@0 0.92"), candidates(point(13.40215, 52.5, 90, TO_NEXT)));
	}

	@Test
	void pathsKeepToTheClassAndLengthTolerances() throws MapMatcherException {
		// BE is FRC_5: below FRC_4, the lowest that FRC_2 allows, but FRC_3 allows down to FRC_5
		final LocationReferencePoint onEF = point(13.4035, 52.5011, 270, null);
		assertThrows(MapMatcherException.class, () -> match(point(13.400, 52.5, 90, new PathAttributes(FRC_2, 353)), onEF));
		assertEquals(List.of("[AB, BE, EF] 353"), match(point(13.400, 52.5, 90, new PathAttributes(FRC_3, 353)), onEF));
		// AB to the middle of BC is 203 m: within 30 m plus 5 % of 240, outside it for 160 and 250
		final LocationReferencePoint onBC = point(13.403, 52.5, 270, null);
		assertEquals(List.of("[AB, BC] 203"), match(point(13.400, 52.5, 90, new PathAttributes(FRC_2, 240)), onBC));
		// 160 m allows at most 160 + 38 = 198 m, short of 203.
		assertThrows(MapMatcherException.class, () -> match(point(13.400, 52.5, 90, new PathAttributes(FRC_2, 160)), onBC));
		// 250 m needs at least 250 - 42.5 = 207.5 m, more than 203.
		assertThrows(MapMatcherException.class, () -> match(point(13.400, 52.5, 90, new PathAttributes(FRC_2, 250)), onBC));
	}
}

package org.dravarex.mapmatcher.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.dravarex.geo.Geo;
import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.map.Line;
import org.dravarex.map.MapOperations;
import org.dravarex.map.MapReader;
import org.dravarex.map.PointAlongLine;
import org.dravarex.mapmatcher.Candidate;
import org.dravarex.mapmatcher.DefaultCandidate;

/**
 * Turns one location reference point into scored positions on nearby lines. It returns at most
 * maxCandidates of them, best score first, and the list may be empty.
 */
class CandidateFinder {
	private final Geo geo;
	private final MapOperations mapOperations;
	private final double maxDistance;
	private final double bearingDistance;
	private final double maxBearingDifference;
	private final ScoreCalculator scorer;
	private final double minScore;
	private final int maxCandidates;

	public CandidateFinder(Geo geo, MapOperations mapOperations, double maxDistance, double bearingDistance,
			double maxBearingDifference, ScoreCalculator scorer, double minScore, int maxCandidates) {
		this.geo = geo;
		this.mapOperations = mapOperations;
		this.maxDistance = maxDistance;
		this.bearingDistance = bearingDistance;
		this.maxBearingDifference = maxBearingDifference;
		this.scorer = scorer;
		this.minScore = minScore;
		this.maxCandidates = maxCandidates;
	}

	<L extends Line<L>> List<Candidate<L>> find(LocationReferencePoint locationReferencePoint, MapReader<L> mapReader) {
		// gather all possible positions on lines
		final List<PointAlongLine<L>> points = new ArrayList<>();
		for (final L line : mapReader.getLinesInCircle(locationReferencePoint.getCoordinate(), maxDistance)) {
			final PointAlongLine<L> point = mapOperations.projectOnLine(locationReferencePoint.getCoordinate(), line);
			if (locationReferencePoint.getPathAttributes().isPresent()) {
				// for LRPs having path attributes, only lines that connect to
				// other lines can be considered because the path to the next
				// candidate must be computed.

				// therefore the line can only be used if the location along the
				// line is not at the last possible location
				if (!point.atEnd()) {
					points.add(point);
				}

				// and if the location is not at the start, a second candidate
				// at the beginning of the line is added, because there can also
				// be a path leaving this location.
				if (!point.atStart()) {
					final PointAlongLine<L> startPoint = mapOperations.calculatePointAlongLineFromStart(line, 0);
					points.add(startPoint);
				}
			} else {
				// for LRPs without path attributes, a path must arrive at the
				// location, so the line can only be used if the location is not
				// at the start, and if it is not at the end, a second candidate
				// at the end of the line is added.
				if (!point.atStart()) {
					points.add(point);
				}
				if (!point.atEnd()) {
					final PointAlongLine<L> endPoint = mapOperations.calculatePointAlongLineFromEnd(line, 0);
					points.add(endPoint);
				}
			}
		}

		final List<Candidate<L>> candidates = new ArrayList<>();
		for (final PointAlongLine<L> point : points) {
			// Re-checked because the added start or end point of a line can lie farther away than
			// maxDistance even when the line itself touches the search circle.
			final double distance = geo.calculateDistance(point.getGeometry().getCoordinate(), locationReferencePoint.getCoordinate());
			if (distance > maxDistance) {
				continue;
			}

			// The flag matches the role chosen above: with path attributes a path leaves the
			// point, otherwise a path arrives at it.
			final double bearing = mapOperations.calculateBearing(point, locationReferencePoint.getPathAttributes().isPresent(), bearingDistance);
			final double bearingDifference = geo.calculateBearingDifference(locationReferencePoint.getBearing(), bearing);
			if (bearingDifference > maxBearingDifference) {
				continue;
			}

			// Only a point sitting on a line end can count as a valid node; an interior projection
			// always gets false here.
			final boolean validNode =
					(point.atStart() && point.getLine().getStartNode().isValid()) ||
							(point.atEnd() && point.getLine().getEndNode().isValid());

			final double score = scorer.calculateScore(locationReferencePoint, point, distance, bearingDifference, validNode);
			// Scores equal to minScore are kept.
			if (score < minScore) {
				continue;
			}

			candidates.add(new DefaultCandidate<>(point, score));
		}

		// The cut to maxCandidates happens after sorting, so only the lowest scores are dropped;
		// equal scores keep their gathering order.
		return candidates.stream()
				.sorted(Comparator.<Candidate<L>>comparingDouble(Candidate::getScore).reversed())
				.limit(maxCandidates)
				.collect(Collectors.toList());
	}
}

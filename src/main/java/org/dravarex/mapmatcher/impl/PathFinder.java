package org.dravarex.mapmatcher.impl;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.Value;
import org.dravarex.locationreference.PathAttributes;
import org.dravarex.map.FunctionalRoadClass;
import org.dravarex.map.Line;
import org.dravarex.map.Path;
import org.dravarex.map.PointAlongLine;
import org.dravarex.mapmatcher.Candidate;

/**
 * Finds the shortest path by length between two candidates, over lines of the classes the path
 * attributes allow, and keeps it only when its length fits their distance.
 */
@RequiredArgsConstructor
class PathFinder {
	private final double absoluteDistanceTolerance;
	private final double relativeDistanceTolerance;
	private final Map<FunctionalRoadClass, FunctionalRoadClass> lowestFunctionalRoadClassTolerance;

	<L extends Line<L>> Optional<Path<L>> find(Candidate<L> from, Candidate<L> to, PathAttributes pathAttributes) {
		final PointAlongLine<L> start = from.getPointAlongLine();
		final PointAlongLine<L> end = to.getPointAlongLine();
		// Lines of a lower class than this never join the path.
		final FunctionalRoadClass lowest = lowestFunctionalRoadClassTolerance.get(pathAttributes.getLowestFunctionalRoadClass());
		// With 30 m and 0.05, a distance of 240 m gives 42 m, so lengths from 198 to 282 m pass.
		final double tolerance = absoluteDistanceTolerance + relativeDistanceTolerance * pathAttributes.getDistance();

		// Dijkstra over lines: a step reaches either the end of its line or, when arrived, the end point.
		final PriorityQueue<Step<L>> queue = new PriorityQueue<>(Comparator.comparingDouble(Step<L>::getLength));
		// The first step covers only the rest of the start line, measured from the start point.
		queue.add(new Step<>(start.getLine(), start.getLine().getLength() - start.getDistance(), null, false));
		// When the end lies ahead on the same line the path may stay on it; an end behind the
		// start must go round over other lines.
		if (start.getLine().equals(end.getLine()) && end.getDistance() >= start.getDistance()) {
			queue.add(new Step<>(start.getLine(), end.getDistance() - start.getDistance(), null, true));
		}
		final Set<L> expanded = new HashSet<>();
		while (!queue.isEmpty()) {
			final Step<L> step = queue.poll();
			// every later step is at least as long: nothing fits past the longest length allowed,
			// and the first arrival is the shortest path
			if (step.getLength() > pathAttributes.getDistance() + tolerance) {
				return Optional.empty();
			}
			if (step.isArrived()) {
				if (step.getLength() < pathAttributes.getDistance() - tolerance) {
					return Optional.empty();
				}
				final LinkedList<L> lines = new LinkedList<>();
				// Walking the previous links back rebuilds the lines in travel order, start line
				// first.
				for (Step<L> item = step; item != null; item = item.getPrevious()) {
					lines.addFirst(item.getLine());
				}
				return Optional.of(new Path<>(start, end, lines, step.getLength()));
			}
			// Each line is expanded once, at its shortest length, though it may sit in the queue
			// several times.
			if (!expanded.add(step.getLine())) {
				continue;
			}
			for (final L line : step.getLine().getEndNode().getOutgoingLines()) {
				// This admits the lowest class and every more important one; the start line itself
				// is never checked.
				if (line.getFunctionalRoadClass().compareTo(lowest) <= 0) {
					if (line.equals(end.getLine())) {
						// Arriving adds only the end point's distance into the line, not the
						// line's whole length.
						queue.add(new Step<>(line, step.getLength() + end.getDistance(), step, true));
					}
					queue.add(new Step<>(line, step.getLength() + line.getLength(), step, false));
				}
			}
		}
		return Optional.empty();
	}

	@Value
	private static class Step<L extends Line<L>> {
		L line;
		double length;
		Step<L> previous;
		boolean arrived;
	}
}

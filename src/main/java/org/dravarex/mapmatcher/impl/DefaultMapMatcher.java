/*
 * Matches an ordered list of location reference points to a chain of connected paths. It first
 * collects the candidates for every point, stopping with an exception if any point has none, and
 * reports each list to the observer. It then runs a depth-first search, using a deque as a stack
 * seeded with the first point's candidates; each item links back to its predecessor. The first
 * chain that reaches the last point is turned into its paths, and an empty stack means no chain
 * connects.
 */
package org.dravarex.mapmatcher.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Data;
import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.locationreference.PathAttributes;
import org.dravarex.map.Line;
import org.dravarex.map.MapReader;
import org.dravarex.map.Path;
import org.dravarex.mapmatcher.Candidate;
import org.dravarex.mapmatcher.MapMatcher;
import org.dravarex.mapmatcher.MapMatcherException;
import org.dravarex.mapmatcher.MapMatcherObserver;

class DefaultMapMatcher implements MapMatcher {
	private final CandidateFinder candidateFinder;
	private final PathFinder pathFinder;

	DefaultMapMatcher(CandidateFinder candidateFinder, PathFinder pathFinder) {
		this.candidateFinder = candidateFinder;
		this.pathFinder = pathFinder;
	}

	@Override
	public <L extends Line<L>> List<Path<L>> match(List<LocationReferencePoint> locationReferencePoints,
			MapReader<L> mapReader, MapMatcherObserver<L> mapMatcherObserver) throws MapMatcherException {
		final List<List<Candidate<L>>> allCandidates = new ArrayList<>();

		for (final LocationReferencePoint locationReferencePoint : locationReferencePoints) {
			final List<Candidate<L>> candidates = candidateFinder.find(locationReferencePoint, mapReader);
			if (candidates.isEmpty()) {
				throw new MapMatcherException("No candidates found for location reference point");
			}
			mapMatcherObserver.onCandidatesFound(locationReferencePoint, candidates);
			allCandidates.add(candidates);
		}

		// An empty point list makes get(0) throw IndexOutOfBoundsException before any search
		// starts.
		final Deque<QueueItem<L>> queue = allCandidates.get(0).stream()
				.map(candidate -> new QueueItem<>(0, candidate, null))
				.collect(Collectors.toCollection(LinkedList::new));

		while (!queue.isEmpty()) {
			final QueueItem<L> currentItem = queue.pop();

			final QueueItem<L> previousItem = currentItem.getPrevious();
			if (previousItem != null) {
				final Candidate<L> previousCandidate = previousItem.getCandidate();
				final Candidate<L> currentCandidate = currentItem.getCandidate();
				// The path is found with the earlier point's attributes, so every point except the
				// last must carry them or orElseThrow raises IllegalStateException.
				final LocationReferencePoint locationReferencePoint = locationReferencePoints.get(previousItem.getIndex());

				final PathAttributes pathAttributes = locationReferencePoint.getPathAttributes()
						.orElseThrow(() -> new IllegalStateException("Location reference point has no path attributes"));

				final Optional<Path<L>> optionalPath = pathFinder.find(previousCandidate, currentCandidate, pathAttributes);
				// With no path, this branch is dropped and the search falls back to the siblings
				// still on the stack.
				if (optionalPath.isEmpty()) {
					continue;
				}

				currentItem.setPath(optionalPath.get());
			}

			// Walking back stops at the first item, which has no predecessor and no path, so a
			// single point yields an empty list.
			if (currentItem.getIndex() >= locationReferencePoints.size() - 1) {
				final LinkedList<Path<L>> paths = new LinkedList<>();
				for (QueueItem<L> item = currentItem; item.getPrevious() != null; item = item.getPrevious()) {
					paths.addFirst(item.getPath());
				}

				return paths;
			}

			// pushed in ascending score order so the best candidate is explored first
			allCandidates.get(currentItem.getIndex() + 1).stream()
					.sorted(Comparator.comparingDouble(Candidate::getScore))
					.map(candidate -> new QueueItem<>(currentItem.getIndex() + 1, candidate, currentItem))
					.forEach(queue::addFirst);
		}

		// Reached only when every chain failed to connect somewhere.
		throw new MapMatcherException("Unable to find a connected route through candidates");
	}

	/**
	 * One node of a candidate chain: the point index, the chosen candidate, the predecessor node,
	 * and the path from the predecessor's candidate, which is set only after the path finder
	 * succeeds.
	 */
	@Data
	private static class QueueItem<L extends Line<L>> {
		private final int index;
		private final Candidate<L> candidate;
		private final QueueItem<L> previous;
		private Path<L> path;

		public QueueItem(int index, Candidate<L> candidate, QueueItem<L> previous) {
			this.index = index;
			this.candidate = candidate;
			this.previous = previous;
		}
	}
}

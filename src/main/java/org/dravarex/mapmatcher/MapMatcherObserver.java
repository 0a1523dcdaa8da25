package org.dravarex.mapmatcher;

import java.util.List;

import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.map.Line;

/**
 * The caller's view of a match in progress.
 */
public interface MapMatcherObserver<L extends Line<L>> {
	/**
	 * Called once per point with its candidates, best score first.
	 */
	void onCandidatesFound(LocationReferencePoint locationReferencePoint, List<Candidate<L>> candidates);
}

package org.dravarex.mapmatcher;

import java.util.List;

import org.dravarex.locationreference.LocationReferencePoint;
import org.dravarex.map.Line;
import org.dravarex.map.MapReader;
import org.dravarex.map.Path;

/**
 * Matches location reference points onto the caller's map.
 */
public interface MapMatcher {
	/**
	 * Returns one path per pair of neighbouring points, and reports each point's candidates to the
	 * observer.
	 */
	<L extends Line<L>> List<Path<L>> match(List<LocationReferencePoint> locationReferencePoints,
			MapReader<L> mapReader, MapMatcherObserver<L> mapMatcherObserver) throws MapMatcherException;
}

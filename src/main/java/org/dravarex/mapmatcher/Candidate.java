package org.dravarex.mapmatcher;

import org.dravarex.map.Line;
import org.dravarex.map.PointAlongLine;

/**
 * A scored position on a line where a location reference point may lie.
 */
public interface Candidate<L extends Line<L>> {
	PointAlongLine<L> getPointAlongLine();

	double getScore();
}

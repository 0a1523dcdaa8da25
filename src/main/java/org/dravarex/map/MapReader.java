package org.dravarex.map;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;

/**
 * The caller's road map, as the matcher reads it.
 */
public interface MapReader<L extends Line<L>> {
	/**
	 * The lines that come within radius metres of the center.
	 */
	List<L> getLinesInCircle(Coordinate center, double radius);
}

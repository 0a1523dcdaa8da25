package org.dravarex.map;

import java.util.List;

import lombok.Value;

/**
 * The way from one position to another over the lines it passes, in travel order.
 */
@Value
public class Path<L extends Line<L>> {
	PointAlongLine<L> start;
	PointAlongLine<L> end;
	List<L> lines;
	/**
	 * In metres, from start to end.
	 */
	double length;
}

package org.dravarex.map;

import java.util.List;

/**
 * A node of the caller's map, where lines start and end.
 */
public interface Node<L extends Line<L>> {
	/**
	 * Whether a candidate sitting on this node earns the valid node part of its score.
	 */
	boolean isValid();

	/**
	 * The lines that start here.
	 */
	List<L> getOutgoingLines();
}

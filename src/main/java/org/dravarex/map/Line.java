package org.dravarex.map;

import org.locationtech.jts.geom.LineString;

/**
 * One direction of travel on a road of the caller's map, from its start node to its end node.
 */
public interface Line<L extends Line<L>> {
	Node<L> getStartNode();

	/**
	 * The path search continues from here onto this node's outgoing lines, so one-way roads start
	 * only at their start node.
	 */
	Node<L> getEndNode();

	/**
	 * The course from the start node to the end node, in WGS 84 degrees (x = longitude).
	 */
	LineString getGeometry();

	/**
	 * In metres.
	 */
	double getLength();

	FunctionalRoadClass getFunctionalRoadClass();

	FormOfWay getFormOfWay();
}

package org.dravarex.map;

import lombok.Value;
import org.locationtech.jts.geom.Point;

/**
 * A position on a line, as a distance in metres from the line's start.
 */
@Value
public class PointAlongLine<L extends Line<L>> {
	L line;
	double distance;
	Point geometry;

	public boolean atStart() {
		return distance <= 0;
	}

	public boolean atEnd() {
		return distance >= line.getLength();
	}
}

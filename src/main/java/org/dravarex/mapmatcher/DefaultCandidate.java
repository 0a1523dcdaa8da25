package org.dravarex.mapmatcher;

import lombok.Value;
import org.dravarex.map.Line;
import org.dravarex.map.PointAlongLine;

/**
 * A candidate holding its position and score.
 */
@Value
public class DefaultCandidate<L extends Line<L>> implements Candidate<L> {
	PointAlongLine<L> pointAlongLine;
	double score;
}

package org.dravarex.mapmatcher;

/**
 * Thrown when location reference points cannot be matched onto the map.
 */
public class MapMatcherException extends Exception {
	public MapMatcherException(String message) {
		super(message);
	}
}

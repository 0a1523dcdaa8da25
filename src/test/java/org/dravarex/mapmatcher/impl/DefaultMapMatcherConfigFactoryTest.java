/*
 * Checks DefaultMapMatcherConfigFactory: the no-argument create gives fixed defaults, the stream,
 * Path and file name overloads all read the same YAML file into the same settings, and malformed
 * YAML is reported as IOException.
 */
package org.dravarex.mapmatcher.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.dravarex.map.FormOfWay.MOTORWAY;
import static org.dravarex.map.FormOfWay.MULTIPLE_CARRIAGEWAY;
import static org.dravarex.map.FormOfWay.TRAFFIC_SQUARE;
import static org.dravarex.map.FunctionalRoadClass.FRC_0;
import static org.dravarex.map.FunctionalRoadClass.FRC_1;
import static org.dravarex.map.FunctionalRoadClass.FRC_2;
import static org.dravarex.map.FunctionalRoadClass.FRC_3;
import static org.dravarex.map.FunctionalRoadClass.FRC_5;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The config jobs: the factory's defaults, and a config read from YAML.
 */
class DefaultMapMatcherConfigFactoryTest {
	/**
	 * A relative path, resolved against the working directory, so these tests expect to run from
	 * the project root.
	 */
	private static final String YAML = "src/test/resources/example-config.yaml";
	private final DefaultMapMatcherConfigFactory factory = new DefaultMapMatcherConfigFactory();

	@Test
	void createGivesTheDefaults() {
		final DefaultMapMatcherConfig config = factory.create();
		assertEquals(50.0, config.getMaxDistance());
		assertEquals(0.65, config.getMinScore());
		assertEquals(5, config.getMaxCandidates());
		// The outer key is the point's class and the inner the line's, so this is the score for an
		// FRC_1 point on an FRC_3 line.
		assertEquals(0.5, config.getFunctionalRoadClassScores().get(FRC_1).get(FRC_3));
		assertEquals(0.25, config.getFormOfWayScores().get(MOTORWAY).get(TRAFFIC_SQUARE));
		// Paths whose attributes give FRC_0 as the lowest class may use lines down to FRC_2.
		assertEquals(FRC_2, config.getLowestFunctionalRoadClassTolerance().get(FRC_0));
	}

	@Test
	void createReadsYamlFromStreamPathAndFileName() throws IOException {
		try (InputStream stream = Files.newInputStream(Path.of(YAML))) {
			// All three configs are built from the same file before the loop starts, and each must
			// carry the same values.
			for (final DefaultMapMatcherConfig config : List.of(factory.create(stream), factory.create(Path.of(YAML)), factory.create(YAML))) {
				assertEquals(40.0, config.getMaxDistance());
				assertEquals(3, config.getMaxCandidates());
				assertEquals(0.5, config.getFormOfWayScores().get(MULTIPLE_CARRIAGEWAY).get(MOTORWAY));
				assertEquals(FRC_5, config.getLowestFunctionalRoadClassTolerance().get(FRC_3));
			}
		}
	}

	@Test
	void malformedYamlThrowsIOException() {
		// An unclosed YAML sequence cannot be parsed, and the test expects that failure as
		// IOException.
		assertThrows(IOException.class, () -> factory.create(new ByteArrayInputStream("maxDistance: [".getBytes())));
	}
}

/*
 * Builds map-matcher configuration objects, either filled from the fixed defaults below or read
 * from YAML. The no-argument create makes a fresh DefaultMapMatcherConfigImpl and passes each
 * default constant through its setter. The other three overloads give an input stream, a Path or a
 * file-name string to a Jackson YAML ObjectMapper bound to the same implementation class. Those
 * overloads never call the no-argument create, so this class applies none of its constants on that
 * path, and whatever the YAML leaves out is decided by the implementation class. The score tables
 * and the tolerance map are unmodifiable Map.of instances, and the same instances go to every
 * config built by the no-argument create.
 */
package org.dravarex.mapmatcher.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Map;

import org.dravarex.map.FormOfWay;
import org.dravarex.map.FunctionalRoadClass;

import static org.dravarex.map.FormOfWay.MOTORWAY;
import static org.dravarex.map.FormOfWay.MULTIPLE_CARRIAGEWAY;
import static org.dravarex.map.FormOfWay.OTHER;
import static org.dravarex.map.FormOfWay.ROUNDABOUT;
import static org.dravarex.map.FormOfWay.SINGLE_CARRIAGEWAY;
import static org.dravarex.map.FormOfWay.SLIP_ROAD;
import static org.dravarex.map.FormOfWay.TRAFFIC_SQUARE;
import static org.dravarex.map.FormOfWay.UNDEFINED;
import static org.dravarex.map.FunctionalRoadClass.FRC_0;
import static org.dravarex.map.FunctionalRoadClass.FRC_1;
import static org.dravarex.map.FunctionalRoadClass.FRC_2;
import static org.dravarex.map.FunctionalRoadClass.FRC_3;
import static org.dravarex.map.FunctionalRoadClass.FRC_4;
import static org.dravarex.map.FunctionalRoadClass.FRC_5;
import static org.dravarex.map.FunctionalRoadClass.FRC_6;
import static org.dravarex.map.FunctionalRoadClass.FRC_7;

/**
 * Holds no mutable state apart from the mapper, so one instance can serve repeated create calls.
 */
public class DefaultMapMatcherConfigFactory {
    /**
     * This is the first of the distance and bearing limits. It is handed unchanged to the matching
     * setter, and no units are applied or converted here.
     */
    private static final double DEFAULT_MAX_DISTANCE = 50.0;

    private static final double DEFAULT_BEARING_DISTANCE = 20.0;

    private static final double DEFAULT_MAX_BEARING_DIFFERENCE = 45.0;

    /**
     * Every entry follows max(0, 1 - 0.25 * |i - j|), where i and j are the class numbers. For
     * example, FRC_2 against FRC_5 is 3 steps apart, giving 1 - 0.75 = 0.25, and classes 4 or more
     * steps apart score 0.0. Because the rule uses the absolute difference, this table is
     * symmetric. The outer and inner maps are built with Map.of, so they reject modification, and
     * a lookup of a class that is not a key returns null.
     */
    private static final Map<FunctionalRoadClass, Map<FunctionalRoadClass, Double>> DEFAULT_FUNCTIONAL_ROAD_CLASS_SCORES = Map.of(
            FRC_0, Map.of(
                    FRC_0, 1.0,
                    FRC_1, 0.75,
                    FRC_2, 0.5,
                    FRC_3, 0.25,
                    FRC_4, 0.0,
                    FRC_5, 0.0,
                    FRC_6, 0.0,
                    FRC_7, 0.0
            ),
            FRC_1, Map.of(
                    FRC_0, 0.75,
                    FRC_1, 1.0,
                    FRC_2, 0.75,
                    FRC_3, 0.5,
                    FRC_4, 0.25,
                    FRC_5, 0.0,
                    FRC_6, 0.0,
                    FRC_7, 0.0
            ),
            FRC_2, Map.of(
                    FRC_0, 0.5,
                    FRC_1, 0.75,
                    FRC_2, 1.0,
                    FRC_3, 0.75,
                    FRC_4, 0.5,
                    FRC_5, 0.25,
                    FRC_6, 0.0,
                    FRC_7, 0.0
            ),
            FRC_3, Map.of(
                    FRC_0, 0.25,
                    FRC_1, 0.5,
                    FRC_2, 0.75,
                    FRC_3, 1.0,
                    FRC_4, 0.75,
                    FRC_5, 0.5,
                    FRC_6, 0.25,
                    FRC_7, 0.0
            ),
            FRC_4, Map.of(
                    FRC_0, 0.0,
                    FRC_1, 0.25,
                    FRC_2, 0.5,
                    FRC_3, 0.75,
                    FRC_4, 1.0,
                    FRC_5, 0.75,
                    FRC_6, 0.5,
                    FRC_7, 0.25
            ),
            FRC_5, Map.of(
                    FRC_0, 0.0,
                    FRC_1, 0.0,
                    FRC_2, 0.25,
                    FRC_3, 0.5,
                    FRC_4, 0.75,
                    FRC_5, 1.0,
                    FRC_6, 0.75,
                    FRC_7, 0.5
            ),
            FRC_6, Map.of(
                    FRC_0, 0.0,
                    FRC_1, 0.0,
                    FRC_2, 0.0,
                    FRC_3, 0.25,
                    FRC_4, 0.5,
                    FRC_5, 0.75,
                    FRC_6, 1.0,
                    FRC_7, 0.75
            ),
            FRC_7, Map.of(
                    FRC_0, 0.0,
                    FRC_1, 0.0,
                    FRC_2, 0.0,
                    FRC_3, 0.0,
                    FRC_4, 0.25,
                    FRC_5, 0.5,
                    FRC_6, 0.75,
                    FRC_7, 1.0
            )
    );

    /**
     * Unlike the road-class table, this one is not symmetric, so the order of the two lookups
     * changes the result. The outer key MOTORWAY with inner TRAFFIC_SQUARE gives 0.25, but the
     * reverse gives 0.0. The same holds for MULTIPLE_CARRIAGEWAY with SLIP_ROAD (0.5) against
     * SLIP_ROAD with MULTIPLE_CARRIAGEWAY (0.25). Every pair that involves UNDEFINED or OTHER,
     * even with itself, scores 0.0, while each other form of way scores 1.0 against itself.
     */
    private static final Map<FormOfWay, Map<FormOfWay, Double>> DEFAULT_FORM_OF_WAY_SCORES = Map.of(
            UNDEFINED, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.0,
                    MULTIPLE_CARRIAGEWAY, 0.0,
                    SINGLE_CARRIAGEWAY, 0.0,
                    ROUNDABOUT, 0.0,
                    TRAFFIC_SQUARE, 0.0,
                    SLIP_ROAD, 0.0,
                    OTHER, 0.0
            ),
            MOTORWAY, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 1.0,
                    MULTIPLE_CARRIAGEWAY, 0.5,
                    SINGLE_CARRIAGEWAY, 0.25,
                    ROUNDABOUT, 0.25,
                    TRAFFIC_SQUARE, 0.25,
                    SLIP_ROAD, 0.25,
                    OTHER, 0.0
            ),
            MULTIPLE_CARRIAGEWAY, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.5,
                    MULTIPLE_CARRIAGEWAY, 1.0,
                    SINGLE_CARRIAGEWAY, 0.5,
                    ROUNDABOUT, 0.25,
                    TRAFFIC_SQUARE, 0.25,
                    SLIP_ROAD, 0.5,
                    OTHER, 0.0
            ),
            SINGLE_CARRIAGEWAY, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.25,
                    MULTIPLE_CARRIAGEWAY, 0.5,
                    SINGLE_CARRIAGEWAY, 1.0,
                    ROUNDABOUT, 0.5,
                    TRAFFIC_SQUARE, 0.5,
                    SLIP_ROAD, 0.5,
                    OTHER, 0.0
            ),
            ROUNDABOUT, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.25,
                    MULTIPLE_CARRIAGEWAY, 0.25,
                    SINGLE_CARRIAGEWAY, 0.5,
                    ROUNDABOUT, 1.0,
                    TRAFFIC_SQUARE, 0.5,
                    SLIP_ROAD, 0.25,
                    OTHER, 0.0
            ),
            TRAFFIC_SQUARE, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.0,
                    MULTIPLE_CARRIAGEWAY, 0.25,
                    SINGLE_CARRIAGEWAY, 0.5,
                    ROUNDABOUT, 0.5,
                    TRAFFIC_SQUARE, 1.0,
                    SLIP_ROAD, 0.25,
                    OTHER, 0.0
            ),
            SLIP_ROAD, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.25,
                    MULTIPLE_CARRIAGEWAY, 0.25,
                    SINGLE_CARRIAGEWAY, 0.25,
                    ROUNDABOUT, 0.25,
                    TRAFFIC_SQUARE, 0.25,
                    SLIP_ROAD, 1.0,
                    OTHER, 0.0
            ),
            OTHER, Map.of(
                    UNDEFINED, 0.0,
                    MOTORWAY, 0.0,
                    MULTIPLE_CARRIAGEWAY, 0.0,
                    SINGLE_CARRIAGEWAY, 0.0,
                    ROUNDABOUT, 0.0,
                    TRAFFIC_SQUARE, 0.0,
                    SLIP_ROAD, 0.0,
                    OTHER, 0.0
            )
    );

    /**
     * The five weights are 0.4 + 0.2 + 0.15 + 0.15 + 0.1, which sum to 1.0. Changing one of them
     * without adjusting another changes that total.
     */
    private static final double DEFAULT_DISTANCE_WEIGHT = 0.4;

    private static final double DEFAULT_BEARING_WEIGHT = 0.2;

    private static final double DEFAULT_FUNCTIONAL_ROAD_CLASS_WEIGHT = 0.15;

    private static final double DEFAULT_FORM_OF_WAY_WEIGHT = 0.15;

    private static final double DEFAULT_VALID_NODE_WEIGHT = 0.1;

    /**
     * This is a single threshold on the same 0 to 1 scale as the table entries and the weights; it
     * is passed through as is.
     */
    private static final double DEFAULT_MIN_SCORE = 0.65;

    /**
     * This is an int count rather than a double, and it is handed straight to setMaxCandidates.
     */
    private static final int DEFAULT_MAX_CANDIDATES = 5;

    /**
     * The absolute and relative distance tolerances are separate settings, and this class does not
     * combine them.
     */
    private static final double DEFAULT_ABSOLUTE_DISTANCE_TOLERANCE = 30.0;

    private static final double DEFAULT_RELATIVE_DISTANCE_TOLERANCE = 0.05;

    /**
     * FRC_0 through FRC_3 each map to the class two steps lower, so FRC_1 gives FRC_3. FRC_4
     * through FRC_7 all map to FRC_7, which is three steps for FRC_4 and none for FRC_7. Every one
     * of the eight classes is a key, so a lookup of any defined class returns a value.
     */
    private static final Map<FunctionalRoadClass, FunctionalRoadClass> DEFAULT_LOWEST_FUNCTIONAL_ROAD_CLASS_TOLERANCE = Map.of(
            FRC_0, FRC_2,
            FRC_1, FRC_3,
            FRC_2, FRC_4,
            FRC_3, FRC_5,
            FRC_4, FRC_7,
            FRC_5, FRC_7,
            FRC_6, FRC_7,
            FRC_7, FRC_7
    );

    /**
     * A YAMLFactory-backed mapper, so the three reading overloads parse YAML rather than JSON. It
     * is created once per factory instance and reused across calls.
     */
    private final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());

    /**
     * Every setter is called once with its default, so the returned object has all fifteen
     * settings populated.
     */
    public DefaultMapMatcherConfig create() {
        DefaultMapMatcherConfig defaultMapMatcherConfig = new DefaultMapMatcherConfigImpl();
        defaultMapMatcherConfig.setMaxDistance(DEFAULT_MAX_DISTANCE);
        defaultMapMatcherConfig.setBearingDistance(DEFAULT_BEARING_DISTANCE);
        defaultMapMatcherConfig.setMaxBearingDifference(DEFAULT_MAX_BEARING_DIFFERENCE);
        // The shared immutable tables are passed directly. Any code that later tries to change the
        // maps it gets back from the config would hit UnsupportedOperationException, unless the
        // setter stores a copy.
        defaultMapMatcherConfig.setFunctionalRoadClassScores(DEFAULT_FUNCTIONAL_ROAD_CLASS_SCORES);
        defaultMapMatcherConfig.setFormOfWayScores(DEFAULT_FORM_OF_WAY_SCORES);
        defaultMapMatcherConfig.setDistanceWeight(DEFAULT_DISTANCE_WEIGHT);
        defaultMapMatcherConfig.setBearingWeight(DEFAULT_BEARING_WEIGHT);
        defaultMapMatcherConfig.setFunctionalRoadClassWeight(DEFAULT_FUNCTIONAL_ROAD_CLASS_WEIGHT);
        defaultMapMatcherConfig.setFormOfWayWeight(DEFAULT_FORM_OF_WAY_WEIGHT);
        defaultMapMatcherConfig.setValidNodeWeight(DEFAULT_VALID_NODE_WEIGHT);
        defaultMapMatcherConfig.setMinScore(DEFAULT_MIN_SCORE);
        defaultMapMatcherConfig.setMaxCandidates(DEFAULT_MAX_CANDIDATES);
        defaultMapMatcherConfig.setAbsoluteDistanceTolerance(DEFAULT_ABSOLUTE_DISTANCE_TOLERANCE);
        defaultMapMatcherConfig.setRelativeDistanceTolerance(DEFAULT_RELATIVE_DISTANCE_TOLERANCE);
        defaultMapMatcherConfig.setLowestFunctionalRoadClassTolerance(DEFAULT_LOWEST_FUNCTIONAL_ROAD_CLASS_TOLERANCE);
        return defaultMapMatcherConfig;
    }

    /**
     * Malformed YAML or data that cannot be bound to DefaultMapMatcherConfigImpl surfaces as an
     * IOException, since Jackson's processing exceptions extend it.
     */
    public DefaultMapMatcherConfig create(InputStream inputStream) throws IOException {
        return objectMapper.readValue(inputStream, DefaultMapMatcherConfigImpl.class);
    }

    /**
     * Path.toFile works only for paths on the default file system; other providers throw
     * UnsupportedOperationException before any reading starts.
     */
    public DefaultMapMatcherConfig create(Path path) throws IOException {
        return objectMapper.readValue(path.toFile(), DefaultMapMatcherConfigImpl.class);
    }

    /**
     * The string is treated as a file-system path, and a relative one resolves against the process
     * working directory, not the classpath.
     */
    public DefaultMapMatcherConfig create(String path) throws IOException {
        return objectMapper.readValue(new File(path), DefaultMapMatcherConfigImpl.class);
    }
}

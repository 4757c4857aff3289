package io.altazo.metrics;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import io.altazo.util.Duration;

import java.util.Optional;

/**
 * Builds one metrics reporter; each entry of metrics.reporters picks its kind by its type key.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes(@JsonSubTypes.Type(value = ConsoleReporterFactory.class, name = "console"))
public interface ReporterFactory {

    /**
     * The reporter's own interval; empty means the metrics-wide frequency applies.
     */
    Optional<Duration> getFrequency();

    ScheduledReporter build(MetricRegistry registry);
}

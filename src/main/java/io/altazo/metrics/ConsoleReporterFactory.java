package io.altazo.metrics;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.MetricFilter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.ScheduledReporter;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.altazo.configuration.Metrics;
import io.altazo.util.Duration;

import java.util.Optional;
import java.util.Set;

/**
 * Prints the registry's metrics to standard output, filtered by the includes and excludes.
 */
public class ConsoleReporterFactory extends Metrics implements ReporterFactory {

    @JsonProperty
    private Duration frequency;

    @Override
    public Optional<Duration> getFrequency() {
        return Optional.ofNullable(frequency);
    }

    @Override
    public ScheduledReporter build(MetricRegistry registry) {
        return ConsoleReporter.forRegistry(registry)
                .convertRatesTo(getRateUnit())
                .convertDurationsTo(getDurationUnit())
                .filter(getFilter())
                .build();
    }

    /**
     * A metric passes when includes are empty or name it, and no exclude names it. Names are
     * compared exactly, or as regular expressions when useRegexFilters is set.
     */
    private MetricFilter getFilter() {
        return (name, metric) -> (getIncludes().isEmpty() || matches(getIncludes(), name))
                && !matches(getExcludes(), name);
    }

    private boolean matches(Set<String> patterns, String name) {
        return isUseRegexFilters() ? patterns.stream().anyMatch(name::matches) : patterns.contains(name);
    }
}

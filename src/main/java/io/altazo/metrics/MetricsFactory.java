/*
 * Builds metric reporters from configuration and hands them to the environment's lifecycle.
 * configure walks the reporters list, builds each reporter against the given registry, wraps it in
 * a ScheduledReporterManager with a reporting interval, and registers it through
 * Environment.manage.
 */
package io.altazo.metrics;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import io.altazo.setup.Environment;
import io.altazo.util.Duration;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * A factory for configuring and building metric reporters.
 */
public class MetricsFactory {

    @Valid
    @NotNull
    @JsonProperty
    private Duration frequency = Duration.minutes(1);

    @Valid
    @NotNull
    @JsonProperty
    private ImmutableList<ReporterFactory> reporters = ImmutableList.of();

    public ImmutableList<ReporterFactory> getReporters() {
        return reporters;
    }

    public Duration getFrequency(){
        return frequency;
    }

    public void configure(Environment environment, MetricRegistry registry) {
        for (ReporterFactory factory : reporters) {
            try {
                // When the reporter's own frequency holds no value, this factory's frequency is
                // used; with no frequency set anywhere, a reporter reports every minute.
                final ScheduledReporterManager reporter = new ScheduledReporterManager(factory.build(registry), factory.getFrequency().orElseGet(this::getFrequency));
                environment.manage(reporter);
            } catch (Exception e) {
                // The first failure ends the loop: reporters already passed to manage stay
                // registered, and the later ones are never built.
                throw new RuntimeException("Failed to create reporter, metrics may not be properly reported.", e);
            }
        }
    }
}

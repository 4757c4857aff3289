/*
 * Ties a metrics ScheduledReporter to the managed lifecycle: start schedules it at the stored
 * period, and stop halts it.
 */
package io.altazo.metrics;

import com.codahale.metrics.ScheduledReporter;

import io.altazo.lifecycle.Managed;
import io.altazo.util.Duration;

/**
 * Starts a reporter at its period and stops it again.
 */
public class ScheduledReporterManager implements Managed {
    private final ScheduledReporter reporter;
    private final Duration period;

    public ScheduledReporterManager(ScheduledReporter reporter, Duration period) {
        this.reporter = reporter;
        this.period = period;
    }

    @Override
    public void start() throws Exception {
        // For example, a period of 100ms produces a report every 100 milliseconds.
        reporter.start(period.getQuantity(), period.getUnit());
    }

    @Override
    public void stop() throws Exception {
        reporter.stop();
    }
}

/*
 * Holds metric reporting settings: regex or plain name filtering, duration and rate units, and
 * include and exclude name sets. The defaults are plain filtering, milliseconds for durations,
 * seconds for rates and empty immutable sets.
 */
package io.altazo.configuration;

import com.google.common.collect.ImmutableSet;

import java.util.concurrent.TimeUnit;

public class Metrics {

	private boolean useRegexFilters = false;
	
	public boolean isUseRegexFilters() {
		return useRegexFilters;
	}

	private TimeUnit durationUnit = TimeUnit.MILLISECONDS;

	public TimeUnit getDurationUnit() {
		return durationUnit;
	}

	private TimeUnit rateUnit = TimeUnit.SECONDS;

	public TimeUnit getRateUnit() {
		return rateUnit;
	}
	
	
	private ImmutableSet<String> excludes = ImmutableSet.of();

	public ImmutableSet<String> getExcludes() {
		return excludes;
	}
	

	private ImmutableSet<String> includes = ImmutableSet.of();

	public ImmutableSet<String> getIncludes() {
		return includes;
	}
}

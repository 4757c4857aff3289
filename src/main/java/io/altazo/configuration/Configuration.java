/*
 * Holds the platform settings: a required name, stage, temp directory, free-form properties, CPU
 * count, thread bounds, an async flag, metric reporter setup and view location. Fields have
 * getters but no setters, so each value is either the default given here or one bound onto the
 * field directly.
 */
package io.altazo.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.altazo.metrics.MetricsFactory;

import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Define platform configuration.
 * 
 */
public class Configuration {

    @NotNull
    private String name;
	public String getName() {
		return name;
	}
    
	
    /**
     * Defaults to -1 when no stage is supplied.
     */
    private int stage = -1;
    private String tmpDir;
    private Map<String, Object> properties;

    public int getStage() {
      return stage;
    }
    public String getTmpDir() {
      return tmpDir;
    }
    public Map<String, Object> getProperties() {
      return properties;
    }
	
	
	/**
	 * Taken from the processor count of the running JVM when the object is created.
	 */
	private int cpu = Runtime.getRuntime().availableProcessors();
	public int getCpu() {
		return cpu;
	}

	private int maxThreads = 1024;
	public int getMaxThreads() {
		return maxThreads;
	}

	private int minThreads = 8;
	public int getMinThreads() {
		return minThreads;
	}
	
	@JsonProperty
	protected boolean async = false;

	public boolean isAsync() {
		return this.async;
	}
	
	/**
	 * Bound from the JSON key "metrics"; the default instance keeps getMetricsFactory non-null
	 * when the key is absent.
	 */
	@JsonProperty("metrics")
	private MetricsFactory metricsFactory = new MetricsFactory();
	/**
	 * Has no default, so getView returns null unless a view section is supplied.
	 */
	private ViewConfig view;

	public MetricsFactory getMetricsFactory() {
		return metricsFactory;
	}

	public ViewConfig getView() {
		return view;
	}

	public static class ViewConfig {
		private String path = "class://views/";

		public String getPath() {
			return path;
		}

		private String suffix = ".html";

		public String getSuffix() {
			return suffix;
		}
	}
}

/*
 * Collects what an application needs before it runs: commands, JAX-RS resource and provider
 * classes and instances, the object mapper, configuration source and factory, class loader and a
 * metric registry. The constructor fills in defaults, registers JVM gauges and starts a JMX
 * reporter, so metrics are exposed as soon as a Bootstrap exists. parseConfiguration reads the
 * mapper and source provider at call time, so setObjectMapper or setConfigurationSourceProvider
 * must be called before it to take effect. stop cleans up the added commands and stops the
 * reporter started in the constructor.
 */
package io.altazo.setup;

import com.codahale.metrics.JmxReporter;
import com.codahale.metrics.JvmAttributeGaugeSet;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.jvm.BufferPoolMetricSet;
import com.codahale.metrics.jvm.ClassLoadingGaugeSet;
import com.codahale.metrics.jvm.FileDescriptorRatioGauge;
import com.codahale.metrics.jvm.GarbageCollectorMetricSet;
import com.codahale.metrics.jvm.MemoryUsageGaugeSet;
import com.codahale.metrics.jvm.ThreadStatesGaugeSet;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import io.altazo.Application;
import io.altazo.cli.Cli;
import io.altazo.cli.Command;
import io.altazo.configuration.Configuration;
import io.altazo.configuration.ConfigurationException;
import io.altazo.configuration.ConfigurationFactory;
import io.altazo.configuration.ConfigurationFactoryFactory;
import io.altazo.configuration.ConfigurationSourceProvider;
import io.altazo.configuration.DefaultConfigurationFactoryFactory;
import io.altazo.configuration.FileConfigurationSourceProvider;
import io.altazo.jackson.Jackson;
import io.altazo.util.Generics;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.List;

import org.slf4j.Logger;

public class Bootstrap<T extends Configuration> {

	/**
	 * Kept in insertion order; the capacity of 3 is only the starting size, and more commands can
	 * be added.
	 */
	private final List<Command> commands = Lists.newArrayListWithCapacity(3);
	private final Application<T> application;
	
    /**
     * The four JAX-RS lists stay null until their setter is first called; the setters append to
     * them rather than replace them.
     */
    private List<Class<?>> jaxrsResourcesClasses;
    private List<Class<?>> jaxrsProviderClasses;
    private List<Object> jaxrsResources;
    private List<Object> jaxrsProvider;
    
    /**
     * Replacing the mapper affects only configurations parsed afterwards.
     */
    private ObjectMapper objectMapper = Jackson.getMapper();
    private ConfigurationSourceProvider configurationSourceProvider;
    /**
     * Captured from the constructing thread's context loader; there is no setter, so it stays
     * fixed for this instance.
     */
    private ClassLoader classLoader;
    private ConfigurationFactoryFactory<T> configurationFactoryFactory;

    /**
     * Unlike the JAX-RS lists, this list is replaced wholesale by setClasses and stays null until
     * then.
     */
    private List<Class<?>> classes;
    private final Logger logger;
    
    private MetricRegistry metricRegistry;
    private JmxReporter jmxReporter;
    
    public Bootstrap(Application<T> application,Logger logger) {
		super();
		this.application = application;
        this.configurationSourceProvider = new FileConfigurationSourceProvider();
        this.classLoader = Thread.currentThread().getContextClassLoader();
        this.configurationFactoryFactory = new DefaultConfigurationFactoryFactory<>();
        // Must be assigned before registerMetrics runs, because registerMetrics reads the registry
        // through getMetricRegistry.
        this.metricRegistry = new MetricRegistry();
		this.logger = logger;
		// Runs once per instance; a second call would fail, because MetricRegistry rejects a name
		// that is already registered.
		registerMetrics();
	}
    
    public Logger logger() {
    	return this.logger;
    }
    
    public void addCommand(Command command) {
        commands.add(command);
    }
    
    /**
     * Cleans up commands in Cli.cmdComparator order, then stops the JMX reporter. A failure in one
     * command is wrapped and rethrown, and the remaining commands are not cleaned up.
     */
    public void stop() throws Exception {
		// Sorting a stream leaves the commands list itself in insertion order; if any cleanup
		// throws, jmxReporter.stop below is skipped as well.
		commands.stream().sorted(Cli.cmdComparator).forEach(command -> {
				try {
					command.cleanup(this);
				} catch (Exception e) {
					// Wrapping is needed because the forEach lambda cannot throw checked
					// exceptions.
					throw new RuntimeException(e);
				}
		});
		jmxReporter.stop();
	}
    
    public void registerMetrics() {
    	// Each metric set is registered under its name as a prefix, so its gauges appear as
    	// jvm.memory.<gauge name> and so on.
    	getMetricRegistry().register("jvm.attribute", new JvmAttributeGaugeSet());
        // Buffer pool figures are read from the platform MBean server.
        getMetricRegistry().register("jvm.buffers", new BufferPoolMetricSet(ManagementFactory.getPlatformMBeanServer()));
        getMetricRegistry().register("jvm.classloader", new ClassLoadingGaugeSet());
        getMetricRegistry().register("jvm.filedescriptor", new FileDescriptorRatioGauge());
        getMetricRegistry().register("jvm.gc", new GarbageCollectorMetricSet());
        getMetricRegistry().register("jvm.memory", new MemoryUsageGaugeSet());
        getMetricRegistry().register("jvm.threads", new ThreadStatesGaugeSet());
        // Publishes every metric in the registry over JMX from construction until stop is called.
        jmxReporter = JmxReporter.forRegistry(metricRegistry).build();
        jmxReporter.start();
    }
    
    /**
     * The "altazo" prefix is passed to the factory with the configuration class. A null path
     * skips the source provider and uses the factory's no-argument build.
     */
    public T parseConfiguration(String path) throws IOException, ConfigurationException {
           // Builds a new factory on each call from the current mapper and the configuration type
           // found for the application.
           ConfigurationFactory<T> configurationFactory =
                   configurationFactoryFactory.create(getConfigurationClass(), objectMapper, "altazo");
           if (path != null) {
               return configurationFactory.build(configurationSourceProvider, path);
           }
           return configurationFactory.build();
    }
    
    /**
     * Finds the concrete configuration type from the application's class, using Configuration as
     * the bound for the type parameter.
     */
    protected Class<T> getConfigurationClass() {
        return Generics.getTypeParameter(application.getClass(), Configuration.class);
    }

	/**
	 * Appends rather than replaces: calling it with [A] and then [B] leaves [A, B]. A null
	 * argument throws NullPointerException from addAll; the three setters below work the same way.
	 */
	public void setJaxrsResourcesClasses(List<Class<?>> jaxrsResources) {
		if(this.jaxrsResourcesClasses == null)
		{
			this.jaxrsResourcesClasses = Lists.newArrayListWithCapacity(5);
		}
		
		this.jaxrsResourcesClasses.addAll(jaxrsResources);
	}
	
	public void setJaxrsProviderClasses(List<Class<?>> jaxrsProvider) {
		if(this.jaxrsProviderClasses == null)
		{
			this.jaxrsProviderClasses = Lists.newArrayListWithCapacity(5);
		}
		
		this.jaxrsProviderClasses.addAll(jaxrsProvider);
	}
	
	public void setJaxrsResources(List<Object> jaxrsResources) {
		if(this.jaxrsResources == null)
		{
			this.jaxrsResources = Lists.newArrayListWithCapacity(5);
		}
		
		this.jaxrsResources.addAll(jaxrsResources);
	}
	
	public void setJaxrsProvider(List<Object> jaxrsProvider) {
		if(this.jaxrsProvider == null)
		{
			this.jaxrsProvider = Lists.newArrayListWithCapacity(5);
		}
		
		this.jaxrsProvider.addAll(jaxrsProvider);
	}
	
	/**
	 * Returns the live list, so adding to it has the same effect as addCommand.
	 */
	public List<Command> getCommands() {
		return commands;
	}

	public Application<T> getApplication() {
		return application;
	}

	/**
	 * Returns null until the matching setter has been called; the same holds for the three getters
	 * below.
	 */
	public List<Class<?>> getJaxrsResourcesClasses() {
		return jaxrsResourcesClasses;
	}

	public List<Class<?>> getJaxrsProviderClasses() {
		return jaxrsProviderClasses;
	}

	public List<Object> getJaxrsResources() {
		return jaxrsResources;
	}

	public List<Object> getJaxrsProvider() {
		return jaxrsProvider;
	}

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	/**
	 * Takes effect only for later parseConfiguration calls.
	 */
	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	public ConfigurationSourceProvider getConfigurationSourceProvider() {
		return configurationSourceProvider;
	}

	public void setConfigurationSourceProvider(ConfigurationSourceProvider configurationSourceProvider) {
		this.configurationSourceProvider = configurationSourceProvider;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public ConfigurationFactoryFactory<T> getConfigurationFactoryFactory() {
		return configurationFactoryFactory;
	}

	public List<Class<?>> getClasses() {
		return classes;
	}

	public void setClasses(List<Class<?>> classes) {
		this.classes = classes;
	}

	public MetricRegistry getMetricRegistry() {
		return metricRegistry;
	}
}

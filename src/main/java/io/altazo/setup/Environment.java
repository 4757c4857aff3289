/*
 * Holds runtime state shared while an application starts and runs. Name, root directory, typed
 * configuration, mapper, class loader, logger and health check registry are fixed at construction.
 * Stage, version, scan packages, JAX-RS objects, the Spring context and temp directory are set
 * later. Constructing one publishes its configuration to ConfigAccessor, so the Environment built
 * last decides what ConfigAccessor.configuration() returns. Objects passed to manage are kept in
 * order and exposed through getManageds, such as the reporters added by MetricsFactory.configure.
 */
package io.altazo.setup;

import com.codahale.metrics.health.HealthCheckRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import io.altazo.Stage;
import io.altazo.configuration.Configuration;
import io.altazo.lifecycle.Managed;

import java.util.List;

import javax.ws.rs.core.Application;

import org.slf4j.Logger;
import org.springframework.context.ApplicationContext;

public class Environment<T extends Configuration>{

	
    /**
     * Null until setStage is called; the same holds for version, packages, the JAX-RS lists and
     * the context below.
     */
    private Stage stage;

    private final Logger logger;

    private final String name;

    private final ObjectMapper objectMapper;

    private String version;

    private final ClassLoader classLoader;

    private final T configuration;

    private boolean allowCircularReferences;

    private String[] basePackages;

    private List<Object> jaxrsProvider;

    private List<Object> jaxrsResources;

    private List<Class<?>> jaxrsProviderClasses;

    private List<Class<?>> jaxrsResourcesClasses;

    /**
     * This is the JAX-RS javax.ws.rs.core.Application, not the io.altazo.Application type that
     * Bootstrap holds.
     */
    private Application application;

    /**
     * A raw Class array, set wholesale through setClasses.
     */
    private Class[] classes;

    private ApplicationContext applicationContext;

    private final String rootDir;

    private String tmpDir;

    /**
     * Exposed live through getManageds; nothing filters out nulls or duplicates.
     */
    private List<Managed> manageds = Lists.newArrayListWithCapacity(2);

    private final HealthCheckRegistry healthCheckRegistry;

    public Environment(String name, String rootDir, T config, ObjectMapper objectMapper, ClassLoader classLoader, Logger logger) {
        this.name = name;
        this.rootDir = rootDir;
        this.configuration = config;
        // Overwrites the static holder on every construction, before the remaining fields are
        // assigned.
        ConfigAccessor.withConfiguration(this.configuration);
        this.objectMapper = objectMapper;
        this.classLoader = classLoader;
        this.logger = logger;
        // Each Environment gets its own health check registry, with no checks in it at first.
        this.healthCheckRegistry = new HealthCheckRegistry();
    }

    public Logger logger() {
        return this.logger;
    }

    /**
     * The same Managed added twice is kept twice.
     */
    public void manage(Managed managed){
        manageds.add(managed);
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public T getConfiguration() {
        return configuration;
    }

    public boolean isAllowCircularReferences() {
        return allowCircularReferences;
    }

    public void setAllowCircularReferences(boolean allowCircularReferences) {
        this.allowCircularReferences = allowCircularReferences;
    }

    public String[] getBasePackages() {
        return basePackages;
    }

    public void setBasePackages(String[] basePackages) {
        this.basePackages = basePackages;
    }

    public List<Object> getJaxrsProvider() {
        return jaxrsProvider;
    }

    /**
     * Unlike Bootstrap's setters, these store the given list reference and replace any earlier one
     * instead of appending to it.
     */
    public void setJaxrsProvider(List<Object> jaxrsProvider) {
        this.jaxrsProvider = jaxrsProvider;
    }

    public List<Object> getJaxrsResources() {
        return jaxrsResources;
    }

    public void setJaxrsResources(List<Object> jaxrsResources) {
        this.jaxrsResources = jaxrsResources;
    }

    public List<Class<?>> getJaxrsProviderClasses() {
        return jaxrsProviderClasses;
    }

    public void setJaxrsProviderClasses(List<Class<?>> jaxrsProviderClasses) {
        this.jaxrsProviderClasses = jaxrsProviderClasses;
    }

    public List<Class<?>> getJaxrsResourcesClasses() {
        return jaxrsResourcesClasses;
    }

    public void setJaxrsResourcesClasses(List<Class<?>> jaxrsResourcesClasses) {
        this.jaxrsResourcesClasses = jaxrsResourcesClasses;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Class[] getClasses() {
        return classes;
    }

    public void setClasses(Class[] classes) {
        this.classes = classes;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getTmpDir() {
        return tmpDir;
    }

    public void setTmpDir(String tmpDir) {
        this.tmpDir = tmpDir;
    }

    /**
     * Returns the live list, so changes through it are seen by later callers.
     */
    public List<Managed> getManageds() {
        return manageds;
    }

    public HealthCheckRegistry getHealthCheckRegistry(){
        return healthCheckRegistry;
    }
}

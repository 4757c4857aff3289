/*
 * Carries one command run through setup steps that each return this so they can be chained.
 * configure parses the configuration file and stores plugin JAX-RS classes and objects on the
 * bootstrap. environment builds the Environment, settles the root and tmp directories and system
 * properties, and copies those JAX-RS values across. plugin applies the Altazo annotation settings
 * and gathers the Spring configuration classes. spring then creates the Spring context.
 * environment fails with IllegalArgumentException before configure, and plugin fails the same way
 * before environment.
 */
package io.altazo.cli;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import io.altazo.Altazo;
import io.altazo.Plugin;
import io.altazo.PluginLoader;
import io.altazo.Stage;
import io.altazo.configuration.Configuration;
import io.altazo.configuration.ConfigurationException;
import io.altazo.jackson.Jackson;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;
import io.altazo.spring.SpringContextFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class CommandContext<T extends Configuration> {
    private final Bootstrap<T> bootstrap;
    private Environment<T> environment;
    /**
     * Package-private; it stays null until configure sets it, and environment rejects that null.
     */
    T configuration;

    public CommandContext(Bootstrap<T> bootstrap) {
        this.bootstrap = bootstrap;
    }

    /**
     * Parses the configuration, then gathers the JAX-RS classes and objects from all plugins into
     * the bootstrap.
     */
    CommandContext configure(String filename) throws IOException, ConfigurationException {
        this.configuration = bootstrap.parseConfiguration(filename);
        // Each build method returns a supplier. Calling get() here merges every plugin's
        // contribution into one list, which is empty when there are no plugins.
        bootstrap.setJaxrsResourcesClasses(buildJaxrsResourceClasses().get());
        bootstrap.setJaxrsProviderClasses(buildJaxrsProviderClasses().get());
        bootstrap.setJaxrsProvider(buildJaxrsProvider().get());
        bootstrap.setJaxrsResources(buildJaxrsResource().get());
        return this;
    }

    CommandContext environment() throws IOException {
        Preconditions.checkArgument(configuration != null,"configuration is null");
        // getRoot also writes the normalised root back as the <name>.root property and prints it.
        String rootDir = getRoot(configuration.getName());
        // Uses the bootstrap's ObjectMapper when one is set, otherwise a new one from
        // Jackson.newObjectMapper.
        this.environment = new Environment<>(
                configuration.getName(),
                rootDir,
                configuration,
                bootstrap.getObjectMapper() == null ? Jackson.newObjectMapper() : bootstrap.getObjectMapper(),
                bootstrap.getClassLoader(),
                bootstrap.logger());

        // An unset or empty tmpDir keeps the JVM's java.io.tmpdir. The value "." means <root>/tmp,
        // for example /srv/app/tmp for root /srv/app. Any other value is used as given.
        if (Strings.isNullOrEmpty(configuration.getTmpDir())) {
            environment.setTmpDir(System.getProperty("java.io.tmpdir"));
        } else {
            if (StringUtils.equals(".",configuration.getTmpDir())) {
                environment.setTmpDir(rootDir+ File.separator+"tmp");
            } else
                environment.setTmpDir(configuration.getTmpDir());
        }
        bootstrap.logger().info("{} work dir:{}",configuration.getName(),rootDir);
        // getConfigurationRoot also stores the conf directory in the <name>.config_root system
        // property, so this log call has that side effect.
        bootstrap.logger().info("{} conf dir:{}",configuration.getName(),getConfigurationRoot(configuration.getName(), rootDir));
        bootstrap.logger().info("{} tmp  dir:{}",configuration.getName(),environment.getTmpDir());

        // Overwrites the JVM-wide java.io.tmpdir for everything else in this process, and also
        // publishes the directory as <name>.tmpdir.
        System.setProperty("java.io.tmpdir", environment.getTmpDir());
        System.setProperty(configuration.getName() +".tmpdir", environment.getTmpDir());

        // Copies the plugin JAX-RS lists that configure stored on the bootstrap.
        environment.setJaxrsResourcesClasses(bootstrap.getJaxrsResourcesClasses());
        environment.setJaxrsProviderClasses(bootstrap.getJaxrsProviderClasses());
        environment.setJaxrsProvider(bootstrap.getJaxrsProvider());
        environment.setJaxrsResources(bootstrap.getJaxrsResources());

        // The metrics factory receives the populated environment together with the bootstrap's
        // metric registry.
        configuration.getMetricsFactory().configure(environment, bootstrap.getMetricRegistry());
        return this;
    }

    CommandContext plugin() throws ReflectiveOperationException {
        Preconditions.checkArgument(environment != null,"environment is null");
        // Falls back to the defaults on Altazo.Instance, so altazo is never null below.
        Altazo altazo = bootstrap.getApplication().getClass().getAnnotation(Altazo.class);
        if (altazo == null) {
            altazo = Altazo.Instance.class.getAnnotation(Altazo.class);
        }
        environment.setVersion(altazo.version());
        // Stage.of maps the configured integer; for example 1 gives PRODUCT and 5 gives DEVEL.
        environment.setStage(Stage.of(configuration.getStage()));
        environment.setAllowCircularReferences(altazo.allowCircularReferences());
        environment.setBasePackages(altazo.basePackages());
        // Reflective instantiation surfaces failures as ReflectiveOperationException. With the
        // default setting this creates a plain javax.ws.rs.core.Application.
        environment.setApplication(altazo.jaxrsApplication().newInstance());
        // The Spring classes are the annotation's springConfigure entries followed by each
        // plugin's springClass set, with no duplicate removal.
        bootstrap.setClasses(buildSpringClasses(altazo));
        return this;
    }

    /**
     * Has no precondition of its own. It reads environment, so it must run after environment, and
     * the bootstrap it passes carries the Spring classes set by plugin.
     */
    CommandContext spring() throws Exception {
        SpringContextFactory<T> contextFactory = new SpringContextFactory<>(environment);
        environment.setApplicationContext(contextFactory.createSpringContext(bootstrap));
        return this;
    }

    /**
     * The plugin lookup runs once when this method is called, and the returned supplier re-streams
     * that captured list on every get(). With no plugins, the supplier returns the shared
     * immutable empty list.
     */
    public static Supplier<List<Class<?>>> buildJaxrsResourceClasses() {
        PluginLoader pluginLoader = PluginLoader.INSTANCE;
        List<Plugin> plugins = pluginLoader.plugins.get();
        if (plugins.size() > 0) {
            return () -> plugins.stream().flatMap(plugin -> plugin.jaxrsResourcesClasses().stream()).collect(Collectors.toList());
        }
        return () -> Collections.EMPTY_LIST;
    }

    /**
     * Same shape as buildJaxrsResourceClasses, but it collects each plugin's jaxrsProviderClasses.
     */
    public static Supplier<List<Class<?>>> buildJaxrsProviderClasses() {
        PluginLoader pluginLoader = PluginLoader.INSTANCE;
        List<Plugin> plugins = pluginLoader.plugins.get();
        if (plugins.size() > 0) {
            return () -> plugins.stream().flatMap(plugin -> plugin.jaxrsProviderClasses().stream()).collect(Collectors.toList());
        }
        return () -> Collections.EMPTY_LIST;
    }

    /**
     * Same shape as buildJaxrsResourceClasses, but it collects each plugin's jaxrsResources
     * objects.
     */
    public static Supplier<List<Object>> buildJaxrsResource() {
        PluginLoader pluginLoader = PluginLoader.INSTANCE;
        List<Plugin> plugins = pluginLoader.plugins.get();
        if (plugins.size() > 0) {
            return () -> plugins.stream().flatMap(plugin -> plugin.jaxrsResources().stream()).collect(Collectors.toList());
        }
        return () -> Collections.EMPTY_LIST;
    }

    /**
     * Same shape as buildJaxrsResourceClasses, but it collects each plugin's jaxrsProvider
     * objects.
     */
    public static Supplier<List<Object>> buildJaxrsProvider() {
        PluginLoader pluginLoader = PluginLoader.INSTANCE;
        List<Plugin> plugins = pluginLoader.plugins.get();
        if (plugins.size() > 0) {
            return () -> plugins.stream().flatMap(plugin -> plugin.jaxrsProvider().stream()).collect(Collectors.toList());
        }
        return () -> Collections.EMPTY_LIST;
    }

    /**
     * Starts from a new mutable list so both sources can be appended; the length and size checks
     * only skip additions that would be empty.
     */
    private static List<Class<?>> buildSpringClasses(Altazo altazo) {
        List<Class<?>> classes = Lists.newArrayList();
        if (altazo.springConfigure().length > 0) {
            classes.addAll(Arrays.asList(altazo.springConfigure()));
        }
        PluginLoader pluginLoader = PluginLoader.INSTANCE;
        List<Plugin> plugins = pluginLoader.plugins.get();
        if (plugins.size() > 0) {
            classes.addAll(plugins.stream().flatMap(plugin -> plugin.springClass().stream()).collect(Collectors.toList()));
        }
        return classes;
    }

    /**
     * The root comes from the <name>.root property and falls back to user.dir when that is unset,
     * empty or ".". Backslashes become '/' on platforms whose separator is not '/', and one
     * trailing '/' is dropped, so C:\app\ becomes C:/app.
     */
    protected String getRoot(String name) throws IOException {
        String rootStr = System.getProperty(name + ".root");
        if (Strings.isNullOrEmpty(rootStr) || ".".equals(rootStr)) {
            rootStr = System.getProperty("user.dir");
        }
        if (File.separatorChar != '/') {
            rootStr = rootStr.replaceAll("\\\\", "/");
        }
        // Removes a single trailing slash only, so a/b// becomes a/b/.
        if (rootStr.charAt(rootStr.length() - 1) == '/')
            rootStr = rootStr.substring(0, rootStr.length() - 1);
        System.setProperty(name + ".root", rootStr);
        System.out.printf(name + " root: %s\n", rootStr);
        return rootStr;
    }


    /**
     * Uses <name>.config_root when it is set, otherwise <root> plus the separator and conf. On
     * Windows, C:/app\conf is normalised to C:/app/conf, and the result is stored back in the
     * property.
     */
    protected String getConfigurationRoot(String name, String root) {
        String configRoot = System.getProperty(name + ".config_root");
        if (root != null && configRoot == null) {
            configRoot = root + File.separator + "conf";
        }
        if (File.separatorChar != '/') {
            configRoot = configRoot.replaceAll("\\\\", "/");
        }
        System.setProperty(name + ".config_root", configRoot);
        return configRoot;
    }

    public Bootstrap<T> getBootstrap() {
        return bootstrap;
    }

    public Environment<T> getEnvironment() {
        return environment;
    }

    public T getConfiguration() {
        return configuration;
    }
}

/*
 * Drives the framework end to end through TestApp, which registers three TestCommand instances and
 * records in an event list the order of its run, its managed start and the command run. Most tests
 * write YAML to a temporary file and run the first command. They then check the resulting
 * configuration, environment paths, Spring context, plugin contributions, metrics reporting, CLI
 * output and cleanup. Changes to java.io.tmpdir, the context class loader and System.out are
 * undone in finally blocks.
 */
package io.altazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.Gauge;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import io.altazo.annotation.Order;
import io.altazo.cli.Cli;
import io.altazo.cli.Command;
import io.altazo.cli.CommandContext;
import io.altazo.configuration.Configuration;
import io.altazo.lifecycle.Managed;
import io.altazo.sample.HelloResource;
import io.altazo.sample.SampleProvider;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;
import io.altazo.spring.AnnotationConfigApplicationContext;
import io.altazo.spring.SpringApplicationConfigurator;
import io.altazo.spring.SpringBuilder;
import io.altazo.spring.SpringContextHolder;
import io.altazo.util.JarLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class ApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An empty JAX-RS Application subclass, used as TestApp's jaxrsApplication and as a plugin
     * resource class.
     */
    public static class JaxrsApp extends javax.ws.rs.core.Application {
    }

    /**
     * CircularA and CircularB autowire each other; TestApp sets allowCircularReferences, while
     * StrictApp does not and its run is expected to fail with a circular reference message.
     */
    public static class CircularA {
        @Autowired
        CircularB b;
    }

    public static class CircularB {
        @Autowired
        CircularA a;
    }

    /**
     * basePackages points the scan at the sample package that holds HelloResource and
     * SampleProvider, and the environment is expected to report version 1.2.
     */
    @Altazo(version = "1.2", basePackages = "io.altazo.sample", allowCircularReferences = true,
            springConfigure = {CircularA.class, CircularB.class}, jaxrsApplication = JaxrsApp.class)
    public static class TestApp extends Application<Configuration> {
        // cleaned collects command names in the order their cleanup runs; events records run,
        // start and command as they happen.
        final List<String> cleaned = Lists.newArrayList();
        final List<String> events = Lists.newArrayList();
        CommandContext<Configuration> context;
        Configuration configuration;
        Environment<Configuration> environment;

        @Override
        public void run(Configuration configuration, Environment environment) {
            events.add("run");
            this.configuration = configuration;
            this.environment = environment;
            // This managed object only records start, letting the test check that it starts after
            // run and before the command.
            environment.manage(new Managed() {
                @Override
                public void start() {
                    events.add("start");
                }

                @Override
                public void stop() {
                }
            });
        }

        @Override
        protected void addDefaultCommands(Bootstrap<Configuration> bootstrap) {
            // Registered as last, second, first, while the shutdown test expects cleanup as first,
            // second, last, which matches Order(1), Order(2) and no annotation.
            bootstrap.addCommand(new TestCommand("last", this));
            bootstrap.addCommand(new Second(this));
            bootstrap.addCommand(new First(this));
        }
    }

    @Altazo(springConfigure = {CircularA.class, CircularB.class})
    public static class StrictApp extends TestApp {
    }

    public static class TestCommand extends Command<Configuration> {
        private final TestApp app;

        TestCommand(String name, TestApp app) {
            super(name, "a " + name + " command");
            this.app = app;
        }

        @Override
        public void configure(Subparser subparser) {
        }

        @Override
        public void run(CommandContext<Configuration> context, Namespace namespace) {
            // Storing the context lets tests inspect what the command received; it stays null when
            // startup fails before the command.
            app.context = context;
            app.events.add("command");
        }

        @Override
        public void cleanup(Bootstrap<Configuration> bootstrap) {
            app.cleaned.add(getName());
        }
    }

    @Order(1)
    public static class First extends TestCommand {
        First(TestApp app) {
            super("first", app);
        }
    }

    @Order(2)
    public static class Second extends TestCommand {
        Second(TestApp app) {
            super("second", app);
        }
    }

    public static class PluginBean {
    }

    /**
     * Installed through ServiceFiles.loader in gathersPluginContributions; each method contributes
     * one class or object that the test then looks for in the environment or the Spring context.
     */
    public static class TestPlugin implements Plugin {
        static ApplicationContext built;

        @Override
        public SpringBuilder springBuilder() {
            return new SpringBuilder<Configuration>() {
                @Override
                public <R extends AnnotationConfigApplicationContext> R createSpringApp(
                        Bootstrap<Configuration> bootstrap, Environment environment, Class... classes) {
                    // Delegates to SpringApplicationConfigurator and keeps the result so that the
                    // test can check the environment holds this same context.
                    final R context = new SpringApplicationConfigurator<Configuration>()
                            .createSpringApp(bootstrap, environment, classes);
                    built = context;
                    return context;
                }
            };
        }

        @Override
        public Set<Class<?>> springClass() {
            return Sets.newHashSet(PluginBean.class);
        }

        @Override
        public List<Class<?>> jaxrsResourcesClasses() {
            return Collections.singletonList(JaxrsApp.class);
        }

        @Override
        public List<Class<?>> jaxrsProviderClasses() {
            return Collections.singletonList(PluginBean.class);
        }

        @Override
        public List<Object> jaxrsResources() {
            return Collections.singletonList("resource");
        }

        @Override
        public List<Object> jaxrsProvider() {
            return Collections.singletonList("provider");
        }
    }

    /**
     * Each call writes to a new file in the temporary folder and returns its path for use as the
     * command's file argument.
     */
    private String yaml(String text) throws Exception {
        final File file = folder.newFile();
        Files.asCharSink(file, StandardCharsets.UTF_8).write(text);
        return file.getPath();
    }

    /**
     * Runs the command named first, the Order(1) First, against the given YAML.
     */
    private TestApp run(String yaml) throws Exception {
        final TestApp app = new TestApp();
        app.run("first", yaml(yaml));
        return app;
    }

    @Test
    public void startsCommandWithContext() throws Exception {
        final String tmpDir = System.getProperty("java.io.tmpdir");
        // The asserts expect stage 1 to map to Stage.PRODUCT, the root dir to default to the
        // working directory, and demo.config_root to be set to root/conf.
        final TestApp app = run("name: demo\nstage: 1\n");
        final Environment<Configuration> environment = app.context.getEnvironment();
        assertEquals("demo", app.context.getConfiguration().getName());
        assertEquals(new File(System.getProperty("user.dir")).getPath(), environment.getRootDir());
        assertEquals(environment.getRootDir() + File.separator + "conf", System.getProperty("demo.config_root"));
        assertEquals(tmpDir, environment.getTmpDir());
        assertEquals(Stage.PRODUCT, environment.getStage());
        assertEquals("1.2", environment.getVersion());
        assertNotNull(environment.getApplicationContext());
        assertEquals(Arrays.asList("run", "start", "command"), app.events);
        assertSame(app.context.getConfiguration(), app.configuration);
        assertSame(environment, app.environment);
        // A second run on the same application instance must throw.
        try {
            app.run("first");
            fail("a second run was accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void placesTmpDirUnderRootOrAsGiven() throws Exception {
        final String tmpDir = System.getProperty("java.io.tmpdir");
        try {
            // The property rooted.root sets the root dir for the application named rooted, and the
            // trailing slash is expected to be dropped.
            System.setProperty("rooted.root", folder.getRoot().getPath() + "/");
            // A tmpDir of . is expected to resolve to a tmp folder under the root and to be copied
            // into java.io.tmpdir, hence the restore in finally.
            Environment<Configuration> environment = run("name: rooted\ntmpDir: .\n").context.getEnvironment();
            assertEquals(folder.getRoot().getPath(), environment.getRootDir());
            assertEquals(folder.getRoot().getPath() + File.separator + "tmp", environment.getTmpDir());
            assertEquals(environment.getTmpDir(), System.getProperty("java.io.tmpdir"));

            // An absolute tmpDir is expected to be used exactly as given.
            environment = run("name: given\ntmpDir: " + folder.getRoot() + "\n").context.getEnvironment();
            assertEquals(folder.getRoot().getPath(), environment.getTmpDir());
        } finally {
            System.setProperty("java.io.tmpdir", tmpDir);
        }
    }

    @Test
    public void cliAnswersHelpVersionAndErrors() throws Exception {
        final TestApp app = new TestApp();
        final Bootstrap<Configuration> bootstrap = new Bootstrap<>(app, LoggerFactory.getLogger("test"));
        app.addDefaultCommands(bootstrap);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // JarLocation gives project.jar here because the test classes load from a folder, and the
        // usage line must show it.
        final Cli<Configuration> cli = new Cli<>(new JarLocation(TestApp.class), bootstrap, out, err);

        // No arguments prints the main help, which includes each command's description, and
        // returns true.
        assertTrue(cli.run());
        assertTrue(out.toString(), out.toString().contains("java -jar project.jar"));
        assertTrue(out.toString().contains("a second command"));
        // "first -h" goes through the parser, prints the subcommand's help and still returns true.
        assertTrue(cli.run("first", "-h"));
        assertTrue(cli.run("-v"));
        assertTrue(out.toString().contains("No application version detected."));

        // The failing cases are an unknown command, a missing file, and a configuration without a
        // name that fails validation; each returns false with its reason on err.
        assertFalse(cli.run("nope"));
        assertTrue(err.toString(), err.toString().contains("'nope'"));
        assertFalse(cli.run("first", new File(folder.getRoot(), "missing.yml").getPath()));
        assertTrue(err.toString(), err.toString().contains("missing.yml"));
        assertFalse(cli.run("first", yaml("stage: 1\n")));
        assertTrue(err.toString(), err.toString().contains("name must not be null"));
        // app.context stays null because none of the failing runs reached a command.
        assertNull(app.context);
    }

    @Test
    public void gathersPluginContributions() throws Exception {
        final ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // Swaps the context class loader so that the plugin loader sees TestPlugin; the previous
        // one is restored before the asserts.
        Thread.currentThread().setContextClassLoader(ServiceFiles.loader(folder, Plugin.class, TestPlugin.class));
        final Environment<Configuration> environment;
        try {
            environment = run("name: plugged\n").context.getEnvironment();
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        // Class contributions must match exactly, while instance lists are only checked with
        // contains because other objects may join them.
        assertEquals(Collections.singletonList(JaxrsApp.class), environment.getJaxrsResourcesClasses());
        assertEquals(Collections.singletonList(PluginBean.class), environment.getJaxrsProviderClasses());
        assertTrue(environment.getJaxrsResources().contains("resource"));
        assertTrue(environment.getJaxrsProvider().contains("provider"));
        assertNotNull(environment.getApplicationContext().getBean(PluginBean.class));
        assertSame(TestPlugin.built, environment.getApplicationContext());
    }

    @Test
    public void buildsSpringContextFromScanAndProperties() throws Exception {
        // The properties entries are expected to reach @Value fields of the scanned HelloResource,
        // with 3 converted to an int.
        final TestApp app = run("name: spring\nproperties:\n  greeting: Hello\n  count: 3\n");
        final Environment<Configuration> environment = app.context.getEnvironment();
        final HelloResource resource = environment.getApplicationContext().getBean(HelloResource.class);
        assertEquals("Hello", resource.greeting);
        assertEquals(3, resource.count);
        assertSame(environment, resource.environment);
        assertSame(app.context.getBootstrap().getMetricRegistry(), resource.metricRegistry);
        assertSame(environment.getApplicationContext(), SpringContextHolder.getApplicationContext());
        // The resource bean is expected to be the first resource entry, collected from the
        // context's @Path beans.
        assertSame(resource, environment.getJaxrsResources().get(0));
        assertTrue(environment.getJaxrsProvider().get(0) instanceof SampleProvider);
        assertTrue(environment.getApplication() instanceof JaxrsApp);

        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final StrictApp strict = new StrictApp();
        final Bootstrap<Configuration> bootstrap = new Bootstrap<>(strict, LoggerFactory.getLogger("test"));
        strict.addDefaultCommands(bootstrap);
        // StrictApp has to fail while its context is built, returning false with "circular
        // reference" in err.
        assertFalse(new Cli<>(new JarLocation(StrictApp.class), bootstrap, new ByteArrayOutputStream(), err)
                .run("first", yaml("name: strict\n")));
        assertTrue(err.toString(), err.toString().contains("circular reference"));
    }

    @Test
    public void reportsMetricsToConsole() throws Exception {
        final PrintStream original = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final TestApp app;
        // System.out is swapped because the console reporter prints there; sleeping 400 ms lets a
        // 100 ms reporter run several times before the managed objects stop.
        System.setOut(new PrintStream(printed, true));
        try {
            // The regex filters include jvm.threads.* except the daemon count, so the thread count
            // is printed while the daemon count and memory gauges are not.
            app = run("name: metered\nmetrics:\n  reporters:\n    - type: console\n      frequency: 100ms\n"
                    + "      useRegexFilters: true\n      includes: ['jvm\\.threads\\..*']\n"
                    + "      excludes: ['jvm\\.threads\\.daemon\\.count']\n");
            Thread.sleep(400);
            for (Managed managed : app.context.getEnvironment().getManageds()) {
                managed.stop();
            }
        } finally {
            System.setOut(original);
        }
        // The JVM gauges such as jvm.filedescriptor are expected in the bootstrap's metric
        // registry.
        final Gauge<?> descriptors = app.context.getBootstrap().getMetricRegistry().getGauges().get("jvm.filedescriptor");
        assertTrue((Double) descriptors.getValue() > 0);
        final String report = printed.toString();
        assertTrue(report, report.contains("jvm.threads.count"));
        assertFalse(report.contains("jvm.threads.daemon.count"));
        assertFalse(report.contains("jvm.memory"));
    }

    @Test
    public void shutdownCleansUpInOrderAndAllowsRunAgain() throws Exception {
        final TestApp app = new TestApp();
        try {
            // Calling shutdown before any run must throw.
            app.shutdown();
            fail("shutdown before run was accepted");
        } catch (RuntimeException expected) {
        }
        final String yaml = yaml("name: again\n");
        app.run("first", yaml);
        app.shutdown();
        // Cleanup order follows @Order rather than registration order: last was added first but is
        // cleaned last.
        assertEquals(Arrays.asList("first", "second", "last"), app.cleaned);
        app.context = null;
        // After shutdown, the same app can run again and reach a command.
        app.run("first", yaml);
        assertNotNull(app.context);
    }
}

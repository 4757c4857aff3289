/*
 * Drives Bootstrap.parseConfiguration with YAML written to temporary files and checks how the
 * file, system properties prefixed with altazo., built-in defaults and a substituting source
 * provider combine, and that bad input raises ConfigurationException naming the file. Each test
 * writes its own file through yaml. The After method clears the properties so that overrides
 * cannot leak into later tests when an assertion fails before the inline clearProperty calls run.
 */
package io.altazo.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;

import io.altazo.Application;
import io.altazo.setup.Bootstrap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

public class ConfigurationFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The anonymous Application adds no default commands; only the bootstrap's configuration
     * parsing is used here.
     */
    private final Bootstrap<Configuration> bootstrap = new Bootstrap<>(new Application<Configuration>() {
        @Override
        protected void addDefaultCommands(Bootstrap<Configuration> bootstrap) {
        }
    }, LoggerFactory.getLogger("test"));

    private String yaml(String text) throws Exception {
        final File file = folder.newFile();
        Files.asCharSink(file, StandardCharsets.UTF_8).write(text);
        return file.getPath();
    }

    @After
    public void clearOverrides() {
        System.clearProperty("altazo.name");
        System.clearProperty("altazo.metrics.frequency");
    }

    @Test
    public void readsFileOverridesDefaultsAndSubstitutes() throws Exception {
        Configuration config = bootstrap.parseConfiguration(
                yaml("name: conf\nstage: 0\ntmpDir: /x\nmetrics:\n  frequency: 10 seconds\n"));
        assertEquals("conf", config.getName());
        assertEquals(0, config.getStage());
        assertEquals("/x", config.getTmpDir());
        assertEquals(10, config.getMetricsFactory().getFrequency().getQuantity());

        // The property wins over the file: "5s" replaces "10 seconds", so quantity 5 and unit
        // SECONDS are expected.
        System.setProperty("altazo.metrics.frequency", "5s");
        config = bootstrap.parseConfiguration(yaml("name: conf\nmetrics:\n  frequency: 10 seconds\n"));
        assertEquals(5, config.getMetricsFactory().getFrequency().getQuantity());
        assertEquals(TimeUnit.SECONDS, config.getMetricsFactory().getFrequency().getUnit());
        System.clearProperty("altazo.metrics.frequency");

        System.setProperty("altazo.name", "fromProperty");
        // With a null path the defaults apply, giving stage -1 and a frequency in MINUTES, while
        // the property still supplies the name.
        config = bootstrap.parseConfiguration(null);
        assertEquals("fromProperty", config.getName());
        assertEquals(-1, config.getStage());
        assertEquals(TimeUnit.MINUTES, config.getMetricsFactory().getFrequency().getUnit());
        System.clearProperty("altazo.name");

        // The substituting provider wraps the current one, so ${APP} in the file text is replaced
        // by "substituted" before the name is read.
        bootstrap.setConfigurationSourceProvider(new SubstitutingSourceProvider(
                bootstrap.getConfigurationSourceProvider(), new StrSubstitutor(ImmutableMap.of("APP", "substituted"))));
        assertEquals("substituted", bootstrap.parseConfiguration(yaml("name: ${APP}\n")).getName());
    }

    @Test
    public void rejectsMalformedUnknownMistypedAndInvalid() throws Exception {
        // Five inputs that must fail: broken YAML, an unknown field, a non-numeric stage, an
        // unparsable duration, and a file without a name, which this test expects to be rejected.
        for (String text : new String[]{"name: [open", "name: x\nbogus: 1\n", "name: x\nstage: high\n",
                "name: x\nmetrics:\n  frequency: soon\n", "stage: 1\n"}) {
            final String path = yaml(text);
            try {
                bootstrap.parseConfiguration(path);
                fail("accepted: " + text);
            } catch (ConfigurationException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().startsWith(path + " has errors:"));
            }
        }
    }
}

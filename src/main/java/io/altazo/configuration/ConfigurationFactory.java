/*
 * Turns a configuration source into a validated object of the given class. The stream is read as a
 * YAML tree, and each system property starting with the prefix is written into that tree at its
 * dotted path. The tree is then bound with Jackson, and Bean Validation checks the result.
 * Failures in YAML parsing, binding and validation surface as a ConfigurationException naming the
 * path.
 */
package io.altazo.configuration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Builds a configuration object from YAML (or JSON), with system properties under the prefix laid
 * over it, and validates the result.
 */
public class ConfigurationFactory<T> {
    /**
     * One validator is shared by every factory instance.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    private final Class<T> klass;
    private final ObjectMapper mapper;
    private final String propertyPrefix;
    private final YAMLFactory yamlFactory = new YAMLFactory();

    public ConfigurationFactory(Class<T> klass, ObjectMapper objectMapper, String propertyPrefix) {
        this.klass = klass;
        this.mapper = objectMapper;
        // The prefix is normalised to end with a dot, so prefix demo matches demo.name but not
        // demoname.
        this.propertyPrefix = propertyPrefix.endsWith(".") ? propertyPrefix : propertyPrefix + '.';
    }

    public T build(ConfigurationSourceProvider provider, String path) throws IOException, ConfigurationException {
        // The stream is closed when building ends, whether it returns or throws.
        try (InputStream input = provider.open(path)) {
            final JsonNode node;
            try {
                node = mapper.readTree(yamlFactory.createParser(input));
            } catch (JsonProcessingException e) {
                throw new ConfigurationException(path, ImmutableList.of("Malformed YAML: " + e.getOriginalMessage()), e);
            }
            // An empty file is read as an empty configuration.
            return build(node instanceof ObjectNode ? (ObjectNode) node : mapper.createObjectNode(), path);
        }
    }

    public T build() throws IOException, ConfigurationException {
        // Without a file, only system-property overrides and the class's own defaults feed the
        // object; "default configuration" is the name used in error messages.
        return build(mapper.createObjectNode(), "default configuration");
    }

    private T build(ObjectNode node, String path) throws ConfigurationException {
        // Overrides are written into the tree before binding, so a property demo.name=x replaces
        // the file's name and is then bound and validated like file content.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith(propertyPrefix)) {
                addOverride(node, key.substring(propertyPrefix.length()), System.getProperty(key));
            }
        }
        final T config;
        try {
            config = mapper.treeToValue(node, klass);
        } catch (JsonProcessingException e) {
            throw new ConfigurationException(path, ImmutableList.of(e.getOriginalMessage()), e);
        }
        final Set<ConstraintViolation<T>> violations = VALIDATOR.validate(config);
        if (!violations.isEmpty()) {
            throw new ConfigurationException(path, violations.stream()
                    .map(v -> v.getPropertyPath() + " " + v.getMessage()).sorted().collect(Collectors.toList()), null);
        }
        return config;
    }

    /**
     * Sets the value at a dotted path such as metrics.frequency, creating the objects on the way.
     */
    private void addOverride(ObjectNode root, String name, String value) {
        // For example, metrics.frequency splits into [metrics, frequency]: metrics is reused or
        // created as an object, then frequency is set to the text value.
        final List<String> parts = Splitter.on('.').splitToList(name);
        ObjectNode node = root;
        for (String part : parts.subList(0, parts.size() - 1)) {
            // If an intermediate key already holds a non-object value, that value is replaced by a
            // new empty object.
            node = node.get(part) instanceof ObjectNode ? (ObjectNode) node.get(part) : node.putObject(part);
        }
        node.put(parts.get(parts.size() - 1), value);
    }
}

/*
 * Wraps another source provider and rewrites the configuration text before it is parsed. The
 * delegate's stream is read fully as UTF-8, the substitutor replaces variable references, and the
 * result comes back as an in-memory stream.
 */
package io.altazo.configuration;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.apache.commons.lang3.text.StrSubstitutor;

public class SubstitutingSourceProvider implements ConfigurationSourceProvider {
    private final ConfigurationSourceProvider delegate;
    private final StrSubstitutor substitutor;

    public SubstitutingSourceProvider(ConfigurationSourceProvider delegate,
            StrSubstitutor substitutor) {
        // A null delegate or substitutor fails here with NullPointerException instead of on the
        // first open.
        this.delegate = Objects.requireNonNull(delegate);
        this.substitutor = Objects.requireNonNull(substitutor);
    }

    @Override
    public InputStream open(String path) throws IOException {
        // The delegate's stream is closed before returning; the returned ByteArrayInputStream
        // holds the whole text in memory.
        try (InputStream in = delegate.open(path)) {
            final String config = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            final String substituted = substitutor.replace(config);
            return new ByteArrayInputStream(substituted.getBytes(StandardCharsets.UTF_8));
        }
    }

}

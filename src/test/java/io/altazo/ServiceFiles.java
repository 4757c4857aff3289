package io.altazo;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.rules.TemporaryFolder;

/**
 * A class loader whose META-INF/services file lists the given implementations, to be set as the
 * thread's context class loader so that ServiceLoader finds them.
 */
public final class ServiceFiles {
    public static ClassLoader loader(TemporaryFolder folder, Class<?> service, Class<?>... impls) throws IOException {
        final File dir = folder.newFolder();
        final File file = new File(dir, "META-INF/services/" + service.getName());
        Files.createParentDirs(file);
        Files.asCharSink(file, StandardCharsets.UTF_8)
                .write(Arrays.stream(impls).map(Class::getName).collect(Collectors.joining("\n")));
        return new URLClassLoader(new URL[]{dir.toURI().toURL()}, ServiceFiles.class.getClassLoader());
    }

    private ServiceFiles() {
    }
}

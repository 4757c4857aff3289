/*
 * Base for a named command-line subcommand. Subclasses declare their arguments on a Subparser, run
 * against the command context and parsed namespace, and clean up against the bootstrap.
 */
package io.altazo.cli;

import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;

import java.beans.ConstructorProperties;

import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparser;

/**
 * 命令行执行命令.
 *
 * @param <T> the configuration type
 */
public abstract class Command<T extends Configuration> {
    private final String name;
    private final String description;

    /**
     * ConstructorProperties maps the two parameters to the name and description bean properties.
     */
    @ConstructorProperties({"name", "description"})
    protected Command(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public abstract void configure(Subparser subparser);

    public abstract void run(CommandContext<T> context, Namespace namespace)
            throws Exception;

    public abstract void cleanup(Bootstrap<T> bootstrap)
            throws Exception;

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }
}

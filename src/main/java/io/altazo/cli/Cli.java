/*
 * Builds an argparse4j parser with global -h and -v flags and one subparser per bootstrap command,
 * each taking an optional configuration file followed by the command's own arguments. run answers
 * help and version itself; otherwise it parses the arguments and builds a CommandContext by
 * loading the configuration, then the environment, plugins and Spring context. It then calls the
 * application's run, starts every managed object, and finally hands over to the chosen command.
 * Output goes to UTF-8 writers that flush on println, and any failure is reported as one line on
 * err with a false result.
 */
package io.altazo.cli;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;

import io.altazo.Version;
import io.altazo.annotation.Order;
import io.altazo.configuration.Configuration;
import io.altazo.lifecycle.Managed;
import io.altazo.setup.Bootstrap;
import io.altazo.util.JarLocation;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Map;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.helper.HelpScreenException;
import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;
import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparser;
import net.sourceforge.argparse4j.inf.Subparsers;

/**
 * Parses the command line and runs the chosen command of the bootstrap.
 *
 * @param <T> the configuration type
 */
public class Cli<T extends Configuration> {
    /**
     * The parsed namespace stores the chosen subcommand's name under this key.
     */
    private static final String COMMAND = "command";

    /**
     * Orders commands by the value of their class's @Order; classes without it come last.
     */
    @SuppressWarnings("rawtypes")
    public static Comparator<Command> cmdComparator = Comparator.comparingInt(command -> {
        final Order order = command.getClass().getAnnotation(Order.class);
        // MAX_VALUE puts unannotated commands after all ordered ones; for example, Order(1),
        // Order(2) and no annotation sort as 1, 2, MAX_VALUE.
        return order == null ? Integer.MAX_VALUE : order.value();
    });

    private final Bootstrap<T> bootstrap;
    private final PrintWriter stdOut;
    private final PrintWriter stdErr;
    private final ArgumentParser parser;
    /**
     * run looks up the parsed subcommand name here; insertion order follows
     * bootstrap.getCommands().
     */
    private final Map<String, Command<T>> commands = Maps.newLinkedHashMap();

    @SuppressWarnings("unchecked")
    public Cli(JarLocation location, Bootstrap<T> bootstrap, OutputStream out, OutputStream err) {
        this.bootstrap = bootstrap;
        this.stdOut = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
        this.stdErr = new PrintWriter(new OutputStreamWriter(err, StandardCharsets.UTF_8), true);
        // addHelp(false) leaves -h/--help to the flag declared by hand on the next line.
        this.parser = ArgumentParsers.newFor("java -jar " + location).addHelp(false).build();
        parser.addArgument("-h", "--help").action(Arguments.storeTrue()).help("show this help message and exit");
        parser.addArgument("-v", "--version").action(Arguments.storeTrue()).help("show the application version and exit");
        final Subparsers subparsers = parser.addSubparsers().dest(COMMAND);
        // The double cast views the bootstrap's commands as Command<T> without a checked
        // conversion.
        for (Command<T> command : (Iterable<Command<T>>) (Iterable<?>) bootstrap.getCommands()) {
            commands.put(command.getName(), command);
            final Subparser subparser = subparsers.addParser(command.getName())
                    .help(command.getDescription()).description(command.getDescription());
            subparser.addArgument("file").nargs("?").help("application configuration file");
            command.configure(subparser);
        }
    }

    /**
     * Returns false when the arguments are wrong or the command fails; the reason goes to err.
     */
    public boolean run(String... arguments) {
        // Only the first argument is checked, so "first -h" reaches the parser and prints that
        // command's help instead.
        if (arguments.length == 0 || "-h".equals(arguments[0]) || "--help".equals(arguments[0])) {
            parser.printHelp(stdOut);
            return true;
        }
        if ("-v".equals(arguments[0]) || "--version".equals(arguments[0])) {
            stdOut.println(MoreObjects.firstNonNull(Version.getVersion(), "No application version detected."));
            return true;
        }
        final Namespace namespace;
        try {
            namespace = parser.parseArgs(arguments);
        } catch (HelpScreenException e) {
            // A command's -h has printed that command's help.
            return true;
        } catch (ArgumentParserException e) {
            parser.handleError(e, stdErr);
            return false;
        }
        try {
            final CommandContext<T> context = new CommandContext<>(bootstrap);
            // Loads the configuration from the optional file argument, then sets up the
            // environment, the plugin contributions and the Spring context in this order.
            context.configure(namespace.getString("file")).environment().plugin().spring();
            // Managed objects registered by the application's run start only after it returns, and
            // the command runs last; the test records run, start, command.
            bootstrap.getApplication().run(context.getConfiguration(), context.getEnvironment());
            for (Managed managed : context.getEnvironment().getManageds()) {
                managed.start();
            }
            // The subcommand name stored under COMMAND selects the command from the map filled in
            // the constructor.
            commands.get(namespace.getString(COMMAND)).run(context, namespace);
            return true;
        } catch (Exception e) {
            bootstrap.logger().debug("Command failed", e);
            // An exception without a message falls back to toString, so err never gets a bare
            // null; the stack trace goes only to the debug log.
            stdErr.println(MoreObjects.firstNonNull(e.getMessage(), e.toString()));
            return false;
        }
    }
}

package io.altazo.example;

import io.altazo.Plugin;
import io.altazo.PluginLoader;
import io.altazo.cli.Command;
import io.altazo.cli.CommandContext;
import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;

import java.net.InetSocketAddress;

import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparser;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Serves the environment's JAX-RS resources and providers with Jetty and Jersey on localhost.
 */
public class ServerCommand extends Command<Configuration> {
    private Server server;

    public ServerCommand() {
        super("server", "Runs the application as an HTTP server");
    }

    @Override
    public void configure(Subparser subparser) {
        // Without --port the server listens on 8080; run reads the value back by the name port.
        subparser.addArgument("--port").type(Integer.class).setDefault(8080).help("the port to listen on");
    }

    @Override
    public void run(CommandContext<Configuration> context, Namespace namespace) throws Exception {
        final Environment<Configuration> environment = context.getEnvironment();
        final ResourceConfig config = ResourceConfig.forApplication(environment.getApplication());
        environment.getJaxrsResourcesClasses().forEach(config::register);
        environment.getJaxrsProviderClasses().forEach(config::register);
        environment.getJaxrsResources().forEach(config::register);
        environment.getJaxrsProvider().forEach(config::register);

        final ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
        // Each plugin's listeners join the same context handler as the Jersey servlet, and its
        // packages are added to the same ResourceConfig.
        for (Plugin plugin : PluginLoader.INSTANCE.plugins.get()) {
            plugin.servletContextListeners().forEach(handler::addEventListener);
            plugin.servletRequestListeners().forEach(handler::addEventListener);
            config.packages(plugin.jaxRsPackages());
        }

        // Binding to localhost accepts only loopback connections, and setStopAtShutdown makes
        // Jetty stop when the JVM shuts down.
        server = new Server(new InetSocketAddress("localhost", namespace.getInt("port")));
        server.setHandler(handler);
        server.setStopAtShutdown(true);
        server.start();
        environment.logger().info("{} listening on {}", environment.getConfiguration().getName(), server.getURI());
    }

    @Override
    public void cleanup(Bootstrap<Configuration> bootstrap) throws Exception {
        if (server != null) {
            server.stop();
        }
    }
}

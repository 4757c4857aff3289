package io.altazo.example;

import io.altazo.Altazo;
import io.altazo.Application;
import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;

/**
 * A small application whose resources in this package are served over HTTP.
 */
@Altazo(basePackages = "io.altazo.example")
public class HelloApplication extends Application<Configuration> {

    public static void main(String[] args) throws Exception {
        new HelloApplication().run(args);
    }

    @Override
    protected void addDefaultCommands(Bootstrap<Configuration> bootstrap) {
        bootstrap.addCommand(new ServerCommand());
    }
}

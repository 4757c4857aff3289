/*
 * Answers GET /hello with plain text that joins the injected greeting and the name query
 * parameter.
 */
package io.altazo.example;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Value;

/**
 * Greets the caller with the greeting from the configuration's properties.
 */
@Path("/hello")
public class HelloResource {

    @Value("${greeting}")
    private String greeting;

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String hello(@QueryParam("name") @DefaultValue("world") String name) {
        // For example, greeting Hello with no name parameter gives "Hello, world!".
        return greeting + ", " + name + "!";
    }
}

package io.altazo.sample;

import com.codahale.metrics.MetricRegistry;

import io.altazo.setup.Environment;

import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/** A resource found by the scan, with values from the configuration's properties. */
@Path("/hello")
public class HelloResource {
    @Value("${greeting:none}")
    public String greeting;
    @Value("${count:0}")
    public int count;
    @Autowired
    public Environment<?> environment;
    @Autowired
    public MetricRegistry metricRegistry;
}

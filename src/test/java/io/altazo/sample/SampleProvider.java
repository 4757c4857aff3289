package io.altazo.sample;

import javax.ws.rs.ext.Provider;

/** A provider found by the scan. */
@Provider
public class SampleProvider {
}

package io.altazo.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

/**
 * Object mappers that read and write Guava collections.
 */
public class Jackson {
    private static final ObjectMapper MAPPER = newObjectMapper();

    /**
     * The one mapper shared by every caller.
     */
    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static ObjectMapper newObjectMapper() {
        return new ObjectMapper().registerModule(new GuavaModule());
    }

    private Jackson() {
    }
}

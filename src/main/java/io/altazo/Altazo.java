/*
 * Runtime annotation on the application class, holding the startup settings that
 * CommandContext.plugin reads. The nested Instance class carries the default values for
 * applications that have no annotation.
 */
package io.altazo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Altazo 应用注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Altazo {
    String version() default "0.0.1";

    String[] basePackages() default {};

    boolean allowCircularReferences() default false;

    Class<?>[] springConfigure() default {};

    Class<? extends javax.ws.rs.core.Application> jaxrsApplication() default javax.ws.rs.core.Application.class;

    @Altazo
    public class Instance {
    }
}

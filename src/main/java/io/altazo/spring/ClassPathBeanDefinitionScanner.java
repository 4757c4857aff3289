package io.altazo.spring;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.core.env.Environment;

/**
 * A bean definition scanner that detects beans based on class path scanning.
 */
public class ClassPathBeanDefinitionScanner extends 
    org.springframework.context.annotation.ClassPathBeanDefinitionScanner {

    /**
     * Creates a new instance.
     * 
     * @param registry the registry used to register beans
     */
    public ClassPathBeanDefinitionScanner(final BeanDefinitionRegistry registry) {
        // Spring's one-argument constructor registers the default filters, so components annotated
        // with @Component and its stereotypes are detected.
        super(registry);
    }
    
    /**
     * Creates a new instance.
     * 
     * @param registry the registry used to register beans
     * @param useDefaultFilters whether to register default filters
     */
    public ClassPathBeanDefinitionScanner(final BeanDefinitionRegistry registry, 
            final boolean useDefaultFilters) {
        // With useDefaultFilters false, nothing is detected until include filters are added.
        super(registry, useDefaultFilters);
    }

    /**
     * Creates a new instance.
     * 
     * @param registry the registry used to register beans
     * @param useDefaultFilters whether to register default filters
     * @param environment the Spring environment
     */
    public ClassPathBeanDefinitionScanner(final BeanDefinitionRegistry registry, 
            final boolean useDefaultFilters, final Environment environment) {
        // Profile and conditional checks during scanning are evaluated against this environment.
        super(registry, useDefaultFilters, environment);
    }

}

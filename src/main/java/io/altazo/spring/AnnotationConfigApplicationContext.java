/*
 * A generic Spring application context that registers component classes through an annotated-bean
 * reader and finds more through a classpath scanner, both bound to this context. Include filters
 * added before scan widen what the scanner accepts, and a null or empty package list skips
 * scanning altogether.
 */
package io.altazo.spring;

import java.lang.annotation.Annotation;

import org.springframework.context.annotation.AnnotatedBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * An annotation context whose scan also picks classes carrying the included annotations, and
 * scans nothing when given no packages.
 */
public class AnnotationConfigApplicationContext extends GenericApplicationContext {
    private final AnnotatedBeanDefinitionReader reader = new AnnotatedBeanDefinitionReader(this);
    private final ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(this);

    public void register(Class<?>... componentClasses) {
        reader.register(componentClasses);
    }

    /**
     * The scanner accepts classes carrying this annotation only in scans run after the filter is
     * added.
     */
    public void addIncludeFilter(Class<? extends Annotation> annotationType) {
        scanner.addIncludeFilter(new AnnotationTypeFilter(annotationType));
    }

    public void scan(String... basePackages) {
        if (basePackages != null && basePackages.length > 0) {
            scanner.scan(basePackages);
        }
    }
}

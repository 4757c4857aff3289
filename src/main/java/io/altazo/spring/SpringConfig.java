package io.altazo.spring;

import io.altazo.setup.ConfigAccessor;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A Spring configuration. Also configures the Properties instance and the {@link PropertyPlaceholderConfigurer}.
 */
@Configuration
public class SpringConfig {

    /** Create a new instance of {@link SpringContextHolder}. */
    @Bean
    public SpringContextHolder springContext() {
        return new SpringContextHolder();
    }

    /** Spring property placeholder config. */
    @Bean
    public static PropertyPlaceholderConfigurer propertyPlaceholderConfigurer() throws IOException {
        final PropertyPlaceholderConfigurer configurer = new PropertyPlaceholderConfigurer();
        
        // A direct call from a static method is not proxied, so this builds its own Properties
        // rather than reusing the bean.
        Properties props = propertyFactory();        
        
        configurer.setProperties(props);
        // System properties take precedence over the configured properties.
        configurer.setSystemPropertiesMode(PropertyPlaceholderConfigurer.SYSTEM_PROPERTIES_MODE_OVERRIDE);
        // A placeholder that resolves to the literal text "null" is injected as null.
        configurer.setNullValue("null");

        return configurer;
    }

    /**
     * Property factory bean.
     * 
     * @return the properties.
     */
    @Bean
    public static Properties propertyFactory() throws IOException {
        PropertiesFactoryBean factory = new PropertiesFactoryBean();
        // Required before getObject; with no locations set this yields an empty Properties.
        factory.afterPropertiesSet();
        Properties props = factory.getObject();
        // When no properties are configured, the result stays empty. Values are copied as text,
        // since Properties.getProperty returns only strings.
        if (ConfigAccessor.configuration().getProperties() != null) {
            ConfigAccessor.configuration().getProperties().forEach((k, v) -> props.setProperty(k, String.valueOf(v)));
        }
        return props;
    }

}

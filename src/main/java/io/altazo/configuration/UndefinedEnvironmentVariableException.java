package io.altazo.configuration;

/**
 * Thrown when a configuration file attempts to interpolate an environment
 * variable which is not defined.
 */
public class UndefinedEnvironmentVariableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it propagates through substitution without being declared.
	 */
	public UndefinedEnvironmentVariableException(String errorMessage) {
        super(errorMessage);
    }
}

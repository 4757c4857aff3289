package io.altazo.lifecycle;

/**
 * A managed Object which it type of Service.
 * 
 */
public interface Managed {

	/**
	 * Either method may throw any exception to its caller.
	 */
	public void start() throws Exception;

	public void stop() throws Exception;
}

/*
 * Carries TLS listener settings: port, key and trust store files with their passwords, types and
 * providers, cipher list, session cache size and timeout, protocol version and client
 * authentication mode. There are only getters, so values are the defaults below or whatever fills
 * the fields.
 */
package io.altazo.configuration;

import java.io.File;

public class SSLProperties {
	
	/**
	 * Defaults to 443.
	 */
	private int port = 443;
	private File keyStoreFile;
	/**
	 * Passwords, store types, providers and ciphers have no default and read as null when unset.
	 */
	private String keyStorePass;
	private File trustStoreFile;
	private String trustStorePass;
	private String keyStoreType;
	private String keyStoreProvider;
	private String trustStoreType;
	private String trustStoreProvider;
	private String ciphers;
	/**
	 * As primitive longs, the session cache size and timeout read as 0 when unset.
	 */
	private long sessionCacheSize;
	private long sessionTimeout;

	public int getPort() {
		return port;
	}

	public File getKeyStoreFile() {
		return keyStoreFile;
	}

	public String getKeyStorePass() {
		return keyStorePass;
	}

	public File getTrustStoreFile() {
		return trustStoreFile;
	}

	public String getTrustStorePass() {
		return trustStorePass;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public String getKeyStoreProvider() {
		return keyStoreProvider;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	public String getTrustStoreProvider() {
		return trustStoreProvider;
	}

	public String getCiphers() {
		return ciphers;
	}

	public long getSessionCacheSize() {
		return sessionCacheSize;
	}

	public long getSessionTimeout() {
		return sessionTimeout;
	}
	
	/**
	 * Defaults to HTTP1 when no version is supplied.
	 */
	private Version version = Version.HTTP1;

	public Version getVersion() {
		return this.version;
	}
	
	public static enum Version {
		HTTP1, HTTP2, SPDY
	}

	/**
	 * Defaults to NONE, so client certificates are not asked for unless this is set.
	 */
	private ClientAuth clientAuth = ClientAuth.NONE;

	public ClientAuth getClientAuth() {
		return this.clientAuth;
	}
	
	
	public static enum ClientAuth {
		NONE, OPTIONAL, REQUIRE
	}
	
	
	
}

package org.teldevia.sacct.server.config.iface;

import com.google.inject.ImplementedBy;

import java.io.IOException;

import org.teldevia.sacct.server.config.impl.ServerConfigImpl;

/**
 * Guice uses ServerConfigImpl, one instance per injector, which starts with the shipped
 * server.properties.
 */
@ImplementedBy(ServerConfigImpl.class)
public interface ServerConfig {
	/**
	 * read the settings from a properties file instead
	 */
	public void load(String fileName) throws IOException;
	
	public String getAccountFileName();
	public int getPort();
	public int getPoolSize();
}

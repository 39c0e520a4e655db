/*
 * Keeps the server settings in one Properties object. The constructor reads the classpath resource
 * /server.properties, and load clears it before reading a file, so a key the file lacks is no
 * longer set even if the resource had it. As a singleton, it gives every injection point the same
 * settings.
 */
package org.teldevia.sacct.server.config.impl;

import com.google.inject.Singleton;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.teldevia.sacct.server.config.iface.ServerConfig;

/**
 * Settings: account.file, port, pool.size.
 */
@Singleton
public class ServerConfigImpl implements ServerConfig {
	private final Properties properties = new Properties();
	
	public ServerConfigImpl() throws IOException {
		InputStream in = ServerConfigImpl.class.getResourceAsStream("/server.properties");
		properties.load(in);
		in.close();
	}

	@Override
	public void load(String fileName) throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		properties.clear();
		properties.load(in);
		in.close();
	}

	@Override
	public String getAccountFileName() {
		return properties.getProperty("account.file");
	}

	@Override
	public int getPort() {
		// Throws NumberFormatException when port is unset or not a decimal integer; pool.size
		// below behaves the same.
		return Integer.parseInt(properties.getProperty("port"));
	}

	@Override
	public int getPoolSize() {
		return Integer.parseInt(properties.getProperty("pool.size"));
	}
}

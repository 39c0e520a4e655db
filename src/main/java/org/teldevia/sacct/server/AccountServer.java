/*
 * Starts the server. It builds a Guice injector and, when given a first argument, replaces the
 * settings with that file. It asks on the console for the password with which AccountManager loads
 * the accounts, then starts the listener with the configured port and pool size. The settings must
 * be loaded first, because the singleton ServerConfig is read afterwards.
 */
package org.teldevia.sacct.server;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.Console;
import java.io.IOException;
import java.util.Arrays;

import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.remoting.Listener;
import org.teldevia.sacct.server.config.iface.ServerConfig;

/**
 * AccountServer -- starts the account server: 
 * 	AccountServer [server.properties]
 * Without an argument the shipped server.properties is used.
 */
public class AccountServer {

	public static void main(String[] args) throws IOException {
		Injector injector = Guice.createInjector();
		ServerConfig config = injector.getInstance(ServerConfig.class);
		if (args.length > 0) {
			config.load(args[0]);
		}
		
		Console con = System.console();
		// System.console() returns null when there is no interactive console, for example when
		// input is redirected, and this line then throws NullPointerException.
		char[] pwd = con.readPassword("Enter account management password: ");
		injector.getInstance(AccountManager.class).load(new String(pwd));
		Arrays.fill(pwd, ' ');
		
		final Listener listener = injector.getInstance(Listener.class);
		listener.setPort(config.getPort());
		listener.setPoolSize(config.getPoolSize());
		// Ctrl-C stops the listener
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				listener.stop();
			}
		});
		listener.start();
	}
}

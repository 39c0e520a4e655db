/*
 * Builds SocketWorker instances for Guice, which uses this provider because SocketWorker is
 * annotated with ProvidedBy; SocketListener calls get once per accepted connection. Every worker
 * receives the same injected reader/writer, handler and session manager. Those collaborators are
 * therefore shared across concurrent connections, while socket state stays per worker.
 */
package org.teldevia.sacct.remoting.socket;

import com.google.inject.Inject;
import com.google.inject.Provider;

import org.teldevia.sacct.io.iface.ServerReaderWriter;
import org.teldevia.sacct.service.handler.iface.ServiceHandler;
import org.teldevia.sacct.session.manager.iface.SessionManager;

public class SocketWorkerProvider implements Provider<SocketWorker> {

	private ServerReaderWriter  serverReaderWriter;
	private ServiceHandler handler;
	private SessionManager sessionManager;
	
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	@Inject
	public void setSessionManager(
			SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public ServerReaderWriter getServerReaderWriter() {
		return serverReaderWriter;
	}

	@Inject	
	public void setServerReaderWriter(ServerReaderWriter serverReaderWriter) {
		this.serverReaderWriter = serverReaderWriter;
	}

	public ServiceHandler getHandler() {
		return handler;
	}

	@Inject
	public void setHandler(ServiceHandler handler) {
		this.handler = handler;
	}

	/**
	 * A new worker is returned on each call because a worker holds one client's socket and ids.
	 */
	public SocketWorker get() {
		SocketWorker worker = new SocketWorker();
		worker.setServerReaderWriter(serverReaderWriter);
		worker.setHandler(handler);
		worker.setSessionManager(sessionManager);
		return worker;
	}

}

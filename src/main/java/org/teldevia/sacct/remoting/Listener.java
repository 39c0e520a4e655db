package org.teldevia.sacct.remoting;

import com.google.inject.ImplementedBy;

import org.teldevia.sacct.remoting.socket.SocketListener;
import org.teldevia.sacct.server.lifecycle.ServerLifeCycle;

/**
 * it should encapsulate all transport specific details
 * like port numbers etc. 
 * 
 */
@ImplementedBy(SocketListener.class)
public interface Listener extends ServerLifeCycle, Runnable {
	
	
	//run is defined as abstract in Runnable
	
	/**
	 * thread pool size for executing requests
	 * 
	 * @param poolSize
	 */
	public void setPoolSize(int poolSize);
	
	/**
	 * port to wait for requests
	 * 
	 * @param port
	 */
	public void setPort(int port);
}

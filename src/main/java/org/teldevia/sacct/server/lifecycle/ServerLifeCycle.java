package org.teldevia.sacct.server.lifecycle;

/**
 * start and stop of a server part
 * 
 */
public interface ServerLifeCycle {
	public void start();
	public void stop();
}

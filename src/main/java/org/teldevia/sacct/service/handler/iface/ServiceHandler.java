package org.teldevia.sacct.service.handler.iface;

import com.google.inject.ImplementedBy;

import org.teldevia.sacct.entity.Request;
import org.teldevia.sacct.entity.Response;
import org.teldevia.sacct.remoting.socket.SocketServiceHandler;

/**
 * turns a protocol neutral request into its response
 * 
 */
@ImplementedBy(SocketServiceHandler.class)
public interface ServiceHandler {
	public Response process(Request request);
}

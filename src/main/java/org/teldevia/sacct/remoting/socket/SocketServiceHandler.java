/*
 * Dispatches a decoded request by its command string to the matching GuiceAccountServerService
 * call and wraps the result in a Response. Each recognised command puts its result in the
 * return-value list and marks the response successful. An unrecognised command or any exception
 * gives an unsuccessful response with an error code, and a null request gives NULL_REQUEST. The
 * handler holds no per-request state, so the single instance that SocketWorkerProvider passes to
 * every worker can serve concurrent connections.
 */
package org.teldevia.sacct.remoting.socket;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.Request;
import org.teldevia.sacct.entity.RequestContext;
import org.teldevia.sacct.entity.Response;
import org.teldevia.sacct.entity.SessionInfo;
import org.teldevia.sacct.service.handler.iface.ServiceHandler;
import org.teldevia.sacct.service.iface.GuiceAccountServerService;

/**
 * extends the service handler to allow protocol specific handling of Request 
 * and response objects
 * 
 */
public class SocketServiceHandler implements ServiceHandler {

	/**
	 * the request's command is not recognized
	 */
	public static final String UNKNOWN_COMMAND = "unknownCommand";
	
	/**
	 * Error code set when process receives a null request, which SocketWorker passes on when a
	 * payload decodes to nothing.
	 */
	public static final String NULL_REQUEST = "emptyRequest";
	
	private GuiceAccountServerService serverService;
	
	public GuiceAccountServerService getService() {
		return serverService;
	}

	private Log log = LogFactory.getLog(SocketServiceHandler.class);	
	@Inject
	public void setService(GuiceAccountServerService serverService) {
		this.serverService = serverService;
	}

	/**
	 * main processing called from the worker. gets a protocol neutral request,
	 * and based on the command treats the object the appropriate way and calls
	 * corresponding java method and returns back a response object.
	 * 
	 */
	@Override
	public Response process(Request request) {
		Response resp = new Response();
		
		if(request != null) {
			String cmd = request.getCommand();
			RequestContext context = request.getRequestContext();
			
			// Commands that take an argument read it as the first parameter cast to String; an
			// empty list or a non-String first element throws, and the catch below turns that into
			// a failed response.
			List list = request.getParameters();
			List returnValue = new ArrayList();
			log.debug("Processing command " + cmd + " from client " + context.getClientId() 
					+ " with requestId " + context.getRequestId());
			try {
				if("handshake".equals(cmd)) {
					SessionInfo value = serverService.handshake(context, (String)list.get(0));
					returnValue.add(value);
					resp.setCommand(cmd);
					resp.setSuccessful(true);
					resp.setReturnValue(returnValue);
				}else if("fetchAccount".equals(cmd)) {
					ApplicationAccount accnt = serverService.fetchAccount(context, (String)list.get(0));
					returnValue.add(accnt);
					resp.setCommand(cmd);
					resp.setSuccessful(true);
					resp.setReturnValue(returnValue);
				}else if("fetchAllAccounts".equals(cmd)) {
					List<ApplicationAccount> accnts = serverService.fetchAllAccounts(context);
					// addAll flattens the accounts, so three accounts give a return value of three
					// elements rather than one nested list.
					returnValue.addAll(accnts);
					resp.setCommand(cmd);
					resp.setSuccessful(true);
					resp.setReturnValue(returnValue);
				} else if("hello".equals(cmd)){
					String value = serverService.hello(context);
					returnValue.add(value);
					resp.setCommand(cmd);
					resp.setSuccessful(true);
					resp.setReturnValue(returnValue);
				} else if("closeSession".equals(cmd)){
					String value = serverService.closeSession(context, (String)list.get(0));
					returnValue.add(value);
					resp.setCommand(cmd);
					resp.setSuccessful(true);
					resp.setReturnValue(returnValue);
				}
				else {
					resp.setCommand(cmd);
					resp.setSuccessful(false);
					resp.setErrorCode(UNKNOWN_COMMAND);
				}
			} catch (Exception e) {
				log.error("Error processing command " + cmd + " with exception: " + e.getMessage());
				resp.setCommand(cmd);
				resp.setSuccessful(false);
				// The exception message becomes the error code, so the client sees the service's
				// failure text; it is null when the exception carries no message.
				resp.setErrorCode(e.getMessage());
			}
		} else {
			resp.setSuccessful(false);
			//request null
			resp.setErrorCode(NULL_REQUEST);
		}
		
		return resp;		
	}			
}

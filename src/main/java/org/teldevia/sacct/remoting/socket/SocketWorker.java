/*
 * Serves one client connection. run loops over process, which reads one SecureRequest and looks up
 * the session key when a session id is present. It then decrypts or base64-decodes the payload
 * into a Request, hands it to the ServiceHandler and writes back an encrypted or base64-encoded
 * SecureResponse. initalize must be called with the accepted socket before run, as SocketListener
 * does, and the collaborators are set by SocketWorkerProvider. The loop ends on end of stream, an
 * unknown session id or a closeSession command, and the finally block closes the socket.
 */
package org.teldevia.sacct.remoting.socket;

import com.google.inject.Inject;
import com.google.inject.ProvidedBy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import javax.crypto.SecretKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.teldevia.sacct.builder.RequestBuilder;
import org.teldevia.sacct.entity.Request;
import org.teldevia.sacct.entity.RequestContext;
import org.teldevia.sacct.entity.Response;
import org.teldevia.sacct.entity.SecureRequest;
import org.teldevia.sacct.entity.SecureResponse;
import org.teldevia.sacct.entity.WorkflowContext;
import org.teldevia.sacct.io.iface.ServerReaderWriter;
import org.teldevia.sacct.security.utils.SecurityUtil;
import org.teldevia.sacct.security.utils.SharedSecurityGenerator;
import org.teldevia.sacct.service.handler.iface.ServiceHandler;
import org.teldevia.sacct.session.manager.iface.SessionManager;
import org.teldevia.sacct.session.token.impl.SessionToken;
import org.stringtree.json.JSONReader;

@ProvidedBy(SocketWorkerProvider.class)
public class SocketWorker implements Runnable {

	private Socket socket;

	private String sockId;
	
	private String clientId;
	
	private ServerReaderWriter serverReaderWriter;
	
	private ServiceHandler handler;
	private SessionManager sessionManager;
	
	private RequestBuilder requestBuilder = new RequestBuilder();
	private JSONReader jsreader = new JSONReader();
	
	private Log log = LogFactory.getLog(SocketWorker.class);
	
	public ServiceHandler getHandler() {
		return handler;
	}

	@Inject
	public void setHandler(ServiceHandler handler) {
		this.handler = handler;
	}
	
	public ServerReaderWriter getServerReaderWriter() {
		return serverReaderWriter;
	}
	@Inject
	public void setServerReaderWriter(ServerReaderWriter serverReaderWriter) {
		this.serverReaderWriter = serverReaderWriter;
	}	
	public SessionManager getSessionManager() {
		return sessionManager;
	}
	@Inject
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public SocketWorker() {
		
	}	
	
	/**
	 * Derives clientId from the peer's address and remote port, and sockId from the local port;
	 * both are used only in log messages.
	 */
	public void initalize(Socket socket) {
		this.socket = socket;
		clientId = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		sockId = "service socket @ :" + socket.getLocalPort();
	}
	
	public SocketWorker(Socket socket) {
		this.socket = socket;
		clientId = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();		
		sockId = "service socket @ :" + socket.getLocalPort();
	}
	
	/**
	 * Copies client id, locale and request id into a WorkflowContext; process adds the session id
	 * afterwards.
	 */
	protected WorkflowContext convert(RequestContext context){
		WorkflowContext wfc = new WorkflowContext();
		
		wfc.setClientId(context.getClientId());
		wfc.setLocale(context.getLocale());
		wfc.setRequestId(context.getRequestId());
		return wfc;
	}
	
	protected Request processRequest(SecretKey sessionKey, SecureRequest request) {
		String requestInString;
		// With a session key the payload is decrypted with it. Without a session id the payload is
		// only base64-decoded, and the response is likewise only base64-encoded.
		if(sessionKey != null) {
			requestInString = SecurityUtil.decrypt(sessionKey, request.getRequest());
		} else {
			requestInString = SecurityUtil.base64Decode(request.getRequest());
		}
		// A null decoded string gives a null Request, which process still passes to the handler,
		// so the client receives the emptyRequest error.
		if(requestInString != null) {
			Object obj = jsreader.read(requestInString);
			return requestBuilder.build(obj);
		}
		return null;
	}
	
	protected SecureResponse processResponse(SecretKey sessionKey, Response response) {
		SecureResponse sresp = new SecureResponse();
		//	concatenate with rand
		response.setRnd(SecurityUtil.base64Encode(SharedSecurityGenerator.generateSharedSecret(64)));
		String respInString = response.toJSON().toString();
		if(sessionKey != null) {
			String encrypted = SecurityUtil.encrypt(sessionKey, respInString);
			sresp.setResponse(encrypted);
		} else {
			sresp.setResponse(SecurityUtil.base64Encode(respInString));			
		}
		return sresp;
	}
		
	public boolean process(OutputStream out, BufferedReader in) {
		boolean running = true;		
		
		log.debug(sockId + " reading from socket for " + clientId );
		SecureRequest secureRequest = serverReaderWriter.read(in);
		if(secureRequest == null)
			return false;					
		log.debug(sockId + " read data from " + clientId + ": " + secureRequest.toJSON().toString() + "\n");
		
		String sid = secureRequest.getSessionId();
		SecretKey sessionKey = null;
		if(sid != null) {
			//a session id is available get the session key
			SessionToken token = sessionManager.getToken(sid);
			// An unknown session id ends the connection with no reply, since the payload cannot be
			// decoded without its key.
			if(token == null) {
				log.warn("Unknown session id in request from " + clientId);
				return false;
			}
			sessionKey = token.getSessionKey();
		}
		
		Request request = processRequest(sessionKey, secureRequest);
		if(request == null) {			
			log.warn("Request from " + clientId + " is empty!");
		} else {
			// closeSession is still dispatched and answered; returning false afterwards makes run
			// stop and close the socket.
			if("closeSession".equals(request.getCommand())) {
				log.debug("Received close session request from " + clientId);
				running = false;
			}
			WorkflowContext wfc = convert(request.getRequestContext());
			wfc.setSessionId(sid);
			request.setRequestContext(wfc);
		}
		
		Response resp = handler.process(request);
		
		SecureResponse secureResponse =
			processResponse(sessionKey, resp);			
		
		//writes to stream and marshalling is handled by rw component
		serverReaderWriter.write(out, secureResponse);
		
		String strResp = secureResponse.toJSON().toString();  
				
		log.debug("RESPONSE: " + strResp + "\n");
		
		return running;
	}
	
	public void run() {
		log.info(sockId + " socket handler started for " + clientId);		
		try {
			//employ low level stream objects so that other protocols can be adopted
			log.debug(sockId + " creating streams for " + clientId + "\n");
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream()));
			boolean running = true;
			// Each iteration handles exactly one request and one response; the loop continues
			// until process returns false.
			while(running)
				running = process(out, in);
		} catch (IOException e) {			
			log.error("Exception while handling request from "+ 
					clientId + " " + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				log.error("Exception while closing socket of " + clientId + " " + e.getMessage());
			}
		}
		log.info(sockId + " socket handler finished for " + clientId);		
	}
}

package org.teldevia.sacct.service.iface;

import com.google.inject.ImplementedBy;

import java.security.GeneralSecurityException;
import java.util.List;

import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.RequestContext;
import org.teldevia.sacct.entity.SessionInfo;
import org.teldevia.sacct.service.impl.GuiceAccountServerServiceImpl;

/**
 * the commands of the account server
 * 
 */
@ImplementedBy(GuiceAccountServerServiceImpl.class)
public interface GuiceAccountServerService {
	/**
	 * @param clientPublicKey the client's Diffie-Hellman public key, X.509 encoded, in Base64
	 */
	public SessionInfo handshake(RequestContext context, String clientPublicKey) throws GeneralSecurityException;
	
	/**
	 * fetchAccount and fetchAllAccounts answer the accounts of the context's client, in a session only
	 */
	public ApplicationAccount fetchAccount(RequestContext context, String accountName);
	public List<ApplicationAccount> fetchAllAccounts(RequestContext context);
	public String hello(RequestContext context);
	public String closeSession(RequestContext context, String sessionId);
}

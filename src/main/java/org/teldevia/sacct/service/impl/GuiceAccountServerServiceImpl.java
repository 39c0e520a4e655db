/*
 * Implements the server commands on top of AccountManager and SessionManager, which Guice supplies
 * through the setters. handshake opens a session and returns its id with the server's DH public
 * key in Base64. The account commands pass through sessionClientId, which lets them run only for a
 * WorkflowContext that carries a session id. closeSession drops a session and echoes its id, and
 * hello needs no session.
 */
package org.teldevia.sacct.service.impl;

import com.google.inject.Inject;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.RequestContext;
import org.teldevia.sacct.entity.SessionInfo;
import org.teldevia.sacct.entity.WorkflowContext;
import org.teldevia.sacct.entity.transfer.SessionHandshakeResponse;
import org.teldevia.sacct.security.utils.SecurityUtil;
import org.teldevia.sacct.service.iface.GuiceAccountServerService;
import org.teldevia.sacct.session.manager.iface.SessionManager;

public class GuiceAccountServerServiceImpl implements GuiceAccountServerService {
	/**
	 * error code of a command that needs a session and came without one
	 */
	public static final String NO_SESSION = "noSession";
	
	private AccountManager accountManager;
	private SessionManager sessionManager;
	
	public AccountManager getAccountManager() {
		return accountManager;
	}

	@Inject
	public void setAccountManager(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	@Inject
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	@Override
	public SessionInfo handshake(RequestContext context, String clientPublicKey) throws GeneralSecurityException {
		// A key that cannot be read as a DH public key makes createSession throw, and no session
		// is stored.
		SessionHandshakeResponse response = 
			sessionManager.createSession(Base64.decodeBase64(clientPublicKey));
		SessionInfo info = new SessionInfo();
		info.setSessionId(response.getToken().getSessionId());
		info.setServerPublicKey(SecurityUtil.base64Encode(response.getServerPubKeyEnc()));
		return info;
	}

	@Override
	public ApplicationAccount fetchAccount(RequestContext context, String accountName) {
		// The account is looked up under the context's client id, so a client can only reach its
		// own accounts.
		return accountManager.getAccount(sessionClientId(context), accountName);
	}

	@Override
	public List<ApplicationAccount> fetchAllAccounts(RequestContext context) {
		List<ApplicationAccount> accounts = accountManager.getAllAccounts(sessionClientId(context));
		// AccountManager.getAllAccounts gives null for a client without accounts, as the test
		// expects after clear or after the last delete; that null becomes an empty list here.
		return accounts == null ? new ArrayList<ApplicationAccount>() : accounts;
	}

	@Override
	public String hello(RequestContext context) {
		return "Hello " + context.getClientId();
	}

	@Override
	public String closeSession(RequestContext context, String sessionId) {
		// Removing an id that is not open changes nothing, and the id is still returned.
		sessionManager.removeSession(sessionId);
		return sessionId;
	}
	
	/**
	 * @return the client id of a request that came in a session
	 * @throws IllegalStateException with NO_SESSION as message otherwise
	 */
	protected String sessionClientId(RequestContext context) {
		// A plain RequestContext, as RequestBuilder makes, always fails this check. For example,
		// hello answers on such a context, while fetchAccount on the same context throws
		// IllegalStateException with message noSession.
		if (!(context instanceof WorkflowContext) || ((WorkflowContext) context).getSessionId() == null) {
			throw new IllegalStateException(NO_SESSION);
		}
		return context.getClientId();
	}
}

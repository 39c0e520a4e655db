/*
 * Runs one socket Listener for the whole class on a free loopback port, seeded with accounts db
 * and ftp for client billing, and drives it over a raw socket. Each request is a JSON line holding
 * sessionId and a request payload. The payload is Base64 only until handshake stores a
 * Diffie-Hellman-derived AES key, and is encrypted with that key afterwards; receive unwraps
 * replies by the same rule. call builds the inner command with a fixed billing requestContext,
 * send wraps it, and receive parses the answer. JUnit makes a new instance for each test, so
 * sessionId and key start null every time.
 */
package org.teldevia.sacct.remoting.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.stringtree.json.JSONReader;
import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.remoting.Listener;
import org.teldevia.sacct.security.utils.SecurityUtil;

/**
 * the server joined as AccountServer joins it, and a client on loopback
 */
public class AccountServerTest {
	private static Listener listener;
	private static int port;
	
	private Socket socket;
	private BufferedReader in;
	private OutputStream out;
	private String sessionId;
	private SecretKey key;

	@BeforeClass
	public static void startServer() throws Exception {
		Injector injector = Guice.createInjector();
		AccountManager manager = injector.getInstance(AccountManager.class);
		for (String name : new String[] {"db", "ftp"}) {
			ApplicationAccount account = new ApplicationAccount();
			account.setAccountName(name);
			account.setPassword(name + "-pw");
			manager.addAccount("billing", account);
		}
		// Port 0 lets the OS pick a free port; the socket is closed at once so the listener can
		// bind it.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		listener = injector.getInstance(Listener.class);
		listener.setPort(port);
		listener.setPoolSize(4);
		// start runs on its own thread so startServer returns at once; connect retries until the
		// port accepts.
		new Thread(listener::start).start();
	}

	@AfterClass
	public static void stopServer() {
		listener.stop();
	}

	@Before
	public void connect() throws Exception {
		socket = null;
		// Up to 51 attempts with 50 sleeps of 100 ms, about 5 s, in case the listener has not
		// bound yet; the last failure is rethrown.
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
		// A missing reply fails the test after 5 s instead of hanging it.
		socket.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = socket.getOutputStream();
	}

	@After
	public void close() throws Exception {
		socket.close();
	}

	private void sendLine(String line) throws Exception {
		out.write((line + "\n").getBytes());
		out.flush();
	}

	private void send(String inner) throws Exception {
		// The sessionId is written as the JSON null literal until handshake sets it.
		String request = key == null ? SecurityUtil.base64Encode(inner) : SecurityUtil.encrypt(key, inner);
		sendLine("{\"sessionId\": " + (sessionId == null ? "null" : "\"" + sessionId + "\"")
				+ ", \"request\": \"" + request + "\"}");
	}

	private Map<?, ?> receive() throws Exception {
		// The outer line's response field is decoded with the same key-or-Base64 choice as send,
		// so key must change only between a reply and the next request.
		String text = (String) ((Map<?, ?>) new JSONReader().read(in.readLine())).get("response");
		return (Map<?, ?>) new JSONReader().read(
				key == null ? SecurityUtil.base64Decode(text) : SecurityUtil.decrypt(key, text));
	}

	private Map<?, ?> call(String command, String... parameters) throws Exception {
		StringBuilder list = new StringBuilder();
		for (String parameter : parameters) {
			// Parameters are quoted but not escaped, so they must not contain quotes or
			// backslashes; ("a", "b") becomes "a", "b".
			list.append(list.length() == 0 ? "\"" : ", \"").append(parameter).append('"');
		}
		send("{\"command\": \"" + command + "\", \"requestContext\": {\"clientId\": \"billing\", "
				+ "\"requestId\": \"1\"}, \"parameters\": [" + list + "]}");
		return receive();
	}

	private void handshake() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		// The handshake request itself goes out as Base64 because key is still null. The first
		// returnValue element carries serverPublicKey and sessionId.
		Map<?, ?> info = (Map<?, ?>) ((List<?>) call("handshake", 
				Base64.encodeBase64String(pair.getPublic().getEncoded())).get("returnValue")).get(0);
		KeyAgreement agreement = KeyAgreement.getInstance("DH");
		agreement.init(pair.getPrivate());
		agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(
				Base64.decodeBase64((String) info.get("serverPublicKey")))), true);
		// The DH secret is hashed with SHA-256 into 32 bytes and used as an AES key.
		key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), "AES");
		sessionId = (String) info.get("sessionId");
	}

	@Test
	public void helloAnswersWithAndWithoutSession() throws Exception {
		assertEquals(Arrays.asList("Hello billing"), call("hello").get("returnValue"));
		handshake();
		assertEquals(Arrays.asList("Hello billing"), call("hello").get("returnValue"));
	}

	@Test
	public void fetchesTheClientsAccountsInASession() throws Exception {
		handshake();
		Map<?, ?> response = call("fetchAccount", "ftp");
		assertEquals(true, response.get("successful"));
		assertEquals("ftp-pw", ((Map<?, ?>) ((List<?>) response.get("returnValue")).get(0)).get("password"));
		assertEquals(2, ((List<?>) call("fetchAllAccounts").get("returnValue")).size());
	}

	@Test
	public void closedSessionIsRefused() throws Exception {
		handshake();
		// The session closes its own id; a null readLine shows that the server then ended the
		// connection.
		assertEquals(true, call("closeSession", sessionId).get("successful"));
		assertNull(in.readLine());
		
		close();
		connect();
		// sessionId and key still hold the closed session, so this request names it, and the
		// server closes without answering.
		send("{}");
		assertNull(in.readLine());
	}

	@Test
	public void errorPathsAnswerErrorCodes() throws Exception {
		assertEquals(SocketServiceHandler.UNKNOWN_COMMAND, call("launch").get("errorCode"));
		assertEquals("noSession", call("fetchAllAccounts").get("errorCode"));
		handshake();
		// A Base64-only payload under a live session cannot be decrypted; the NULL_REQUEST reply
		// is read with the session key.
		sendLine("{\"sessionId\": \"" + sessionId + "\", \"request\": \"" 
				+ SecurityUtil.base64Encode("not encrypted") + "\"}");
		assertEquals(SocketServiceHandler.NULL_REQUEST, receive().get("errorCode"));
		// A line that is not JSON makes the server close the connection.
		sendLine("not a request");
		assertNull(in.readLine());
	}

	@Test
	public void pausedListenerHoldsNewConnectionsUntilResumed() throws Exception {
		close();
		((SocketListener) listener).pause();
		Thread.sleep(1500);
		connect();
		// The request is already written; no answer within 1 s counts as held. After resume, the
		// same pending request must be answered within the 5 s timeout.
		socket.setSoTimeout(1000);
		send("{\"command\": \"hello\", \"requestContext\": {}}");
		try {
			in.readLine();
			throw new AssertionError("answered while paused");
		} catch (SocketTimeoutException e) {
			((SocketListener) listener).resume();
		}
		socket.setSoTimeout(5000);
		assertEquals(true, receive().get("successful"));
	}
}

/*
 * Tests AccountManager through a real Guice injector. manager() writes a properties file that
 * points account.file into a fresh temporary folder and loads it into ServerConfig before asking
 * for AccountManager, so each test gets its own registry file. The tests check a save, clear and
 * load round trip under one password, and that accounts are kept per client and account name.
 */
package org.teldevia.sacct.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.server.config.iface.ServerConfig;

public class AccountManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static ApplicationAccount account(String name, String password) {
		ApplicationAccount account = new ApplicationAccount();
		account.setAccountName(name);
		account.setUserName("user");
		account.setPassword(password);
		return account;
	}

	private AccountManager manager() throws Exception {
		File config = folder.newFile();
		// Backslashes become slashes because Properties.load reads a backslash as an escape, which
		// would mangle a Windows path.
		String fileName = new File(folder.getRoot(), "accounts.reg").getPath().replace('\\', '/');
		Files.write(config.toPath(), ("account.file=" + fileName).getBytes());
		Injector injector = Guice.createInjector();
		// ServerConfigImpl is a singleton in this injector, so the instance loaded here is the one
		// handed out afterwards.
		injector.getInstance(ServerConfig.class).load(config.getPath());
		return injector.getInstance(AccountManager.class);
	}

	@Test
	public void saveThenLoadRestoresAccounts() throws Exception {
		AccountManager manager = manager();
		manager.addAllAccounts("billing", Arrays.asList(account("db", "a"), account("ftp", "b")));
		manager.addAccount("reports", account("db", "c"));
		manager.save("pw");
		// After clear, getAllAccounts gives null for a client, not an empty list, so the load
		// below must bring both clients back from the file.
		manager.clear();
		assertNull(manager.getAllAccounts("billing"));
		
		manager.load("pw");
		assertEquals(2, manager.getAllAccounts("billing").size());
		assertEquals("b", manager.getAccount("billing", "ftp").getPassword());
		assertEquals("c", manager.getAccount("reports", "db").getPassword());
	}

	@Test
	public void updateReplacesByNameAndDeletingTheLastAccountRemovesTheClient() throws Exception {
		AccountManager manager = manager();
		manager.addAccount("billing", account("db", "a"));
		// Updating uses the account name as the key, so the count stays 1 and the new password
		// replaces the old one.
		manager.updateAccount("billing", account("db", "new"));
		assertEquals(1, manager.getAllAccounts("billing").size());
		assertEquals("new", manager.getAccount("billing", "db").getPassword());
		
		manager.addAllAccounts("billing", Arrays.asList(account("ftp", "b")));
		manager.deleteAccount("billing", "db");
		assertEquals(1, manager.getAllAccounts("billing").size());
		// Deleting a client's last account removes the client itself, so both lookups below return
		// null.
		manager.deleteAccount("billing", "ftp");
		assertNull(manager.getAllAccounts("billing"));
		assertNull(manager.getAccount("billing", "ftp"));
	}
}

/*
 * Checks that AccountUtil.encrypt and decrypt round-trip a JSON account file. It also checks that
 * a file encrypted this way loads through the AccountManager built by Guice, that the manager's
 * saved file decrypts under its new password, and that a wrong password or malformed input yields
 * no output file. setUp points the config's account.file at the same path AccountUtil writes to,
 * so manager.load and manager.save work on that file. Both sides of each comparison are parsed
 * with JSONReader, so equality is judged on the Map/List tree rather than on bytes.
 */
package org.teldevia.sacct.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.stringtree.json.JSONReader;
import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.builder.ApplicationAccountRecordSetBuilder;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.ApplicationAccountRecord;
import org.teldevia.sacct.io.ReadException;
import org.teldevia.sacct.server.config.iface.ServerConfig;

public class AccountUtilTest {
	/**
	 * Holds two client records: billing with one account, and reports with two. The tests rely on
	 * reports having two accounts and on billing coming first.
	 */
	private static final String PLAIN = "{\"records\": ["
		+ "{\"clientId\": \"billing\", \"accounts\": [{\"accountName\": \"db\", \"userName\": \"bill\", \"password\": \"s3cret\"}]},"
		+ "{\"clientId\": \"reports\", \"accounts\": [{\"accountName\": \"db\", \"userName\": \"rep\", \"password\": \"r3p\"},"
		+ "{\"accountName\": \"ftp\", \"userName\": \"up\", \"password\": \"load\"}]}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File plain;
	private File encrypted;
	private File decrypted;
	private AccountManager manager;

	@Before
	public void setUp() throws Exception {
		plain = write("plain.json", PLAIN);
		// Only paths are made here; no file is created. The exists checks below therefore see only
		// what AccountUtil or the manager wrote.
		encrypted = new File(folder.getRoot(), "accounts.reg");
		decrypted = new File(folder.getRoot(), "decrypted.json");
		
		Injector injector = Guice.createInjector();
		// In properties syntax a backslash starts an escape, so Windows separators become forward
		// slashes before the path is written.
		injector.getInstance(ServerConfig.class).load(
				write("server.properties", "account.file=" + encrypted.getPath().replace('\\', '/')).getPath());
		manager = injector.getInstance(AccountManager.class);
	}

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		// getBytes uses the platform charset; every text written here is ASCII, so the charset
		// makes no difference.
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private Object read(File file) throws Exception {
		return new JSONReader().read(new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void decryptGivesTheEncryptedRecordsBack() throws Exception {
		AccountUtil.encrypt("pw", plain.getPath(), encrypted.getPath());
		AccountUtil.decrypt("pw", encrypted.getPath(), decrypted.getPath());
		assertEquals(read(plain), read(decrypted));
	}

	@Test
	public void encryptedFileLoadsAndSavedFileDecrypts() throws Exception {
		AccountUtil.encrypt("pw", plain.getPath(), encrypted.getPath());
		manager.load("pw");
		assertEquals("r3p", manager.getAccount("reports", "db").getPassword());
		assertEquals(2, manager.getAllAccounts("reports").size());
		
		ApplicationAccount account = new ApplicationAccount();
		account.setAccountName("smtp");
		manager.addAccount("billing", account);
		// Saving rewrites the configured encrypted file under pw2, and only decrypting it with pw2
		// can then succeed.
		manager.save("pw2");
		AccountUtil.decrypt("pw2", encrypted.getPath(), decrypted.getPath());
		ApplicationAccountRecord billing = 
			new ApplicationAccountRecordSetBuilder().build(read(decrypted)).getRecords().get(0);
		assertEquals("billing", billing.getClientId());
		assertEquals("smtp", billing.getAccounts().get(1).getAccountName());
	}

	@Test
	public void wrongPasswordWritesAndLoadsNothing() throws Exception {
		AccountUtil.encrypt("pw", plain.getPath(), encrypted.getPath());
		AccountUtil.decrypt("other", encrypted.getPath(), decrypted.getPath());
		assertFalse(decrypted.exists());
		try {
			manager.load("other");
			fail("a wrong password loaded");
		} catch (ReadException e) {
			// After a failed load no client is known, and getAllAccounts is expected to return
			// null rather than an empty list.
			assertNull(manager.getAllAccounts("billing"));
		}
	}

	@Test
	public void malformedInputWritesNoFile() throws Exception {
		// Three inputs: a record with no accounts, a top-level array, and truncated text. bad.json
		// is overwritten on each pass, and text is passed as the assertion message to show which
		// input failed.
		for (String text : new String[] {"{\"records\": [{\"clientId\": \"x\"}]}", "[1, 2]", "{\"records\": "}) {
			AccountUtil.encrypt("pw", write("bad.json", text).getPath(), encrypted.getPath());
			assertFalse(text, encrypted.exists());
		}
	}
}

/*
 * Reads and writes the account registry as one file whose path comes from ServerConfig. Saving
 * takes a record-set snapshot of the registry, renders it as JSON, compresses it, AES-encrypts it
 * with the password and writes the Base64 text over the file. Loading runs those steps in reverse
 * (Base64 decode, decrypt, decompress, parse, build) and adds each client's accounts into the
 * given registry. The JSON reader and builder are instance fields reused by every call, and the
 * config must be injected before either method runs.
 */
package org.teldevia.sacct.account.registry.impl;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.teldevia.sacct.account.registry.iface.AccountRegistry;
import org.teldevia.sacct.account.registry.iface.AccountRegistryLoader;
import org.teldevia.sacct.builder.ApplicationAccountRecordSetBuilder;
import org.teldevia.sacct.entity.ApplicationAccountRecord;
import org.teldevia.sacct.entity.ApplicationAccountRecordSet;
import org.teldevia.sacct.io.ReadException;
import org.teldevia.sacct.security.utils.Serializer;
import org.teldevia.sacct.security.utils.SymmetricCipher;
import org.teldevia.sacct.server.config.iface.ServerConfig;
import org.stringtree.json.JSONReader;

public class FileAccountRegistryLoader implements AccountRegistryLoader {
	/**
	 * Only the starting capacity of the read buffer; larger files just make it grow.
	 */
	static int TYPICAL_SIZE = 1024;
	private ServerConfig config;
	
	private JSONReader reader = new JSONReader();
	private ApplicationAccountRecordSetBuilder builder = new ApplicationAccountRecordSetBuilder();
	
	private Log log = LogFactory.getLog(FileAccountRegistryLoader.class);
	
	public ServerConfig getConfig() {
		return config;
	}

	@Inject
	public void setConfig(ServerConfig config) {
		this.config = config;
	}

	/**
	 * get file name that used to store all account info.
	 * @return
	 */
	protected String getAccountFileName() {
		return config.getAccountFileName();
	}
	
	@Override
	public void load(AccountRegistry registry, String password) {
		String fileName = getAccountFileName();
		// With no file name or no password there is nothing to decrypt, so the registry is left
		// untouched and no error is raised.
		if (fileName == null || password == null) {
			return;
		}
		
		FileInputStream fin = null;
		BufferedReader br = null;
		
		try {
			fin = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(fin));
			
			StringBuffer sb = new StringBuffer(TYPICAL_SIZE);
			String line = null;
			// Line breaks are dropped as lines are joined; persist writes a single Base64 string,
			// so nothing is lost for files it produced.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			fin.close();
			br.close();

			// An empty file counts as an empty store: nothing is decoded and nothing is added.
			if (sb.length() > 0) {
				byte[] encrypted = Base64.decodeBase64(sb.toString().getBytes());
				byte[] decrypted = SymmetricCipher.aesDecrypt(password, encrypted);
				
				//decompress to get the record set as JSON object
				byte[] decompressed = Serializer.decompress(decrypted);
				
				// new String here and getBytes in persist both use the platform default charset,
				// so the JSON text round-trips on the same platform.
				Object object = reader.read(new String(decompressed));
				ApplicationAccountRecordSet set = builder.build(object);
				
				//load the registry into memory
				List<ApplicationAccountRecord> records = set.getRecords();
				
				// A set with no records leaves the registry as it was.
				if ((records != null) && (records.size() > 0)) {
					for (ApplicationAccountRecord record : records) {
						// Each record carries one client id with its accounts, and they go in on
						// top of whatever the registry already holds.
						registry.addAllAccounts(record.getClientId(), 
								record.getAccounts());
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// A missing file is only logged; a file that cannot be read (wrong password, corrupt
			// content) throws, so no caller goes on with an empty registry and saves it over the file.
			log.error("Cannot find class: " + e.getMessage());
			e.printStackTrace();
			throw new ReadException("Cannot load account registry " + fileName + ": " + e.getMessage());
		} catch (FileNotFoundException e) {
			// Returning normally lets a first run start before any file exists; a later persist
			// creates it through FileOutputStream.
			log.error("Cannot find file: " + fileName + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("IOException: " + e.getMessage());
			e.printStackTrace();
			throw new ReadException("Cannot load account registry " + fileName + ": " + e.getMessage());
		} catch (Exception e) {
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
			throw new ReadException("Cannot load account registry " + fileName + ": " + e.getMessage());
		}
	}

	@Override
	public void persist(AccountRegistry registry, String password) {
		String fileName = getAccountFileName();
		// A null file name, registry or password skips saving without any message, leaving any
		// existing file as it was.
		if (fileName == null || registry == null || password == null) {
			return;
		}
		
		try {
			// With InMemoryAccountRegistry the snapshot is built under the registry's lock, so it
			// reflects one moment even while other threads keep writing.
			ApplicationAccountRecordSet set = registry.getAccountRecordSet();		
			String json = set.toJSON().toString();
			
		
			//compress to save storage
			byte[] serialized = Serializer.compress(json.getBytes());

			byte[] encrypted = SymmetricCipher.aesEncrypt(password, serialized);
			// Base64 output is plain ASCII, so this string and its getBytes below give the bytes
			// that load decodes.
			String result = new String(Base64.encodeBase64(encrypted), "UTF8");
			
			//persist in the file system
			FileOutputStream fout = new FileOutputStream(fileName, false);
			fout.write(result.getBytes());
			fout.close();
		} catch (FileNotFoundException e) {
			log.error("Cannot find file: " + fileName + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			log.error("Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
}

/*
 * Command-line tool that converts the account registry file between readable JSON and the stored
 * form FileAccountRegistryLoader reads and writes. main requires exactly three arguments, reads
 * the password from the console (twice when encrypting), then calls encrypt or decrypt. encrypt
 * parses the JSON into a record set, then compresses, AES-encrypts and Base64-encodes it; decrypt
 * reverses those steps and writes the record set as indented JSON. Both read the whole input file
 * first and write nothing when it is empty.
 */
package org.teldevia.sacct.account.utils;

import com.sdicons.json.mapper.JSONMapper;
import com.sdicons.json.model.JSONValue;

import java.io.BufferedReader;
import java.io.Console;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.teldevia.sacct.builder.ApplicationAccountRecordSetBuilder;
import org.teldevia.sacct.entity.ApplicationAccountRecordSet;
import org.teldevia.sacct.security.utils.Serializer;
import org.teldevia.sacct.security.utils.SymmetricCipher;
import org.stringtree.json.JSONReader;

/**
 * AccountUtil -- utility program to encrypt and decrypt the account
 * registry file: To encrypt:  
 * 	AccountUtil encrypt accounts.reg.txt ../accounts/accounts.reg
 * To decrypt:
 * 	AccountUtil decrypt ../accounts/accounts.reg reg.txt
 */
public class AccountUtil {
	
	/**
	 * Only the starting capacity of the read buffer; larger files just make it grow.
	 */
	static int TYPICAL_SIZE = 1024;

	/**
	 * main to run from the command line
	 * Secure credentials store file (i.e. accounts.reg file) must be compressed,
	 * encrypted and encoded.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String cmd = null;
		String firstName = "accounts.reg";
		String secondName = "accounts.reg";
			
		// Command, input file and output file are all required; any other argument count prints
		// usage and exits with status 1.
		if (args.length == 3) {
			cmd = args[0];
			firstName = args[1];
			secondName = args[2];
		} else {
			System.out.println("USAGE:  encrypt unencrpted_file_name encrypted_file_name");
			System.out.println("OR");
			System.out.println("USAGE:  decrypt encrypted_file_name unencrpted_file_name");
			System.out.println("");
			System.out.println("EXAMPLE: encrypt accounts.reg.txt accounts.reg");
			System.out.println();
			System.exit(1);
		}
		
		// The command word is matched regardless of case, so ENCRYPT works as well.
		if ("encrypt".equalsIgnoreCase(cmd)){
			// System.console() returns null without an interactive terminal, for example with
			// redirected input, and readPassword then throws; run the tool from a terminal.
			Console con = System.console();
			char[] pwd = con.readPassword("Enter account management password: ");
			String password = new String(pwd);
			
			// The password is confirmed only here, because a mistyped one would be written into
			// the new file.
			char[] pwd2 = con.readPassword("Re-enter account management password: ");
			String password2 = new String(pwd2);
			
			if (password.equals(password2)) {
				// The confirmation characters are blanked once they match; the first array is
				// blanked only after encryption finishes.
				Arrays.fill(pwd2, ' ');
				password2 = null;
				
				AccountUtil.encrypt(password, firstName, secondName);
				
				Arrays.fill(pwd, ' ');
				password.replaceAll(".", " ");
				password = null;
			} else {
				System.out.println("Passwords you typed are not the same!");
				System.out.println();
				System.exit(1);
			}
		} else if ("decrypt".equalsIgnoreCase(cmd)) {
			Console con = System.console();
			char[] pwd = con.readPassword("Enter account management password: ");
			String password = new String(pwd);
			
			AccountUtil.decrypt(password, firstName, secondName);
			
			Arrays.fill(pwd, ' ');
			password.replaceAll(".", " ");
			password = null;
		} else {
			System.out.println("Invalid command: " + cmd);
			System.out.println();
			System.exit(1);
		}
	}
	
	protected static void encrypt(String password, String orignialFile, String encryptedFile) {
		// Only the file names are checked; a null password is passed straight on to aesEncrypt.
		if (orignialFile == null || encryptedFile == null) {
			System.out.println("Orignial_File_Name and Encrypted_File_Name cannot be null");
			return;
		}
		
		FileInputStream fin = null;
		BufferedReader br = null;
		
		try {
			fin = new FileInputStream(orignialFile);
			br = new BufferedReader(new InputStreamReader(fin));
			
			StringBuffer sb = new StringBuffer(TYPICAL_SIZE);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			fin.close();
			br.close();
			
			// An empty input file produces no output file at all.
			if (sb.length() > 0) {
				JSONReader reader = new JSONReader();
				// The text is parsed, rebuilt as a record set and rendered again with toJSON, so
				// what gets encrypted is the builder's view of the input, not the raw text.
				Object obj = reader.read(sb.toString());
				
				ApplicationAccountRecordSetBuilder builder = new ApplicationAccountRecordSetBuilder();
				ApplicationAccountRecordSet set = builder.build(obj);
				
				byte[] serialized = 
					Serializer.compress(set.toJSON().toString().getBytes());

				byte[] encrypted = SymmetricCipher.aesEncrypt(password, serialized);
				String result = new String(Base64.encodeBase64(encrypted), "UTF8");
				
				//persist in the file system
				FileOutputStream fout = new FileOutputStream(encryptedFile, false);
				fout.write(result.getBytes());
				fout.close();
			} 
			
		} catch (FileNotFoundException e) {
			// Every failure only prints a stack trace; main then goes on and the process still
			// exits with status 0.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static void decrypt(String password, String encryptedFile, String decryptedFile) {
		if (encryptedFile == null || decryptedFile == null) {
			System.out.println("Encrypted_File_Name and Decrypted_File_Name cannot be null");
			return;
		}
		
		FileInputStream fin = null;
		BufferedReader br = null;
		
		try {
			fin = new FileInputStream(encryptedFile);
			br = new BufferedReader(new InputStreamReader(fin));
			
			StringBuffer sb = new StringBuffer(TYPICAL_SIZE);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			fin.close();
			br.close();
			
			if (sb.length() > 0) {
				// Same steps as FileAccountRegistryLoader.load, so a file this tool opens is one
				// the server can load with the same password.
				byte[] encrypted = Base64.decodeBase64(sb.toString().getBytes());
				byte[] decrypted = SymmetricCipher.aesDecrypt(password, encrypted);
				
				byte[] decompressed = Serializer.decompress(decrypted);
				
				JSONReader reader = new JSONReader();
				Object obj = reader.read(new String(decompressed));

				ApplicationAccountRecordSetBuilder builder = new ApplicationAccountRecordSetBuilder();
				ApplicationAccountRecordSet set = builder.build(obj);
				
				JSONValue json = JSONMapper.toJSON(set);
				// render(true) gives indented, multi-line JSON; encrypt can read it back, because
				// it joins the lines before parsing.
				String pp = json.render(true);
				
				//persist in the file system
				FileOutputStream fout = new FileOutputStream(decryptedFile, false);
				// The pretty text is written with the default charset, and encrypt reads it back
				// with the default charset too.
				fout.write(pp.getBytes());
				fout.close();
			} 
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * A plain bean holding one account's name, user name and password. AccountCache keys accounts by
 * that name, so a later account with the same name replaces the earlier one.
 */
package org.teldevia.sacct.entity;

/**
 * credentials a client application asks for by account name
 * 
 */
public class ApplicationAccount {
	private String accountName;
	private String userName;
	private String password;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

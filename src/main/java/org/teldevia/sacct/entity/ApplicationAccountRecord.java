/*
 * A plain bean pairing a client id with its account list. The list is stored as given, not copied,
 * so a caller's later edits to it show here.
 */
package org.teldevia.sacct.entity;

import java.util.List;

/**
 * all accounts of one client
 * 
 */
public class ApplicationAccountRecord {
	private String clientId;
	private List<ApplicationAccount> accounts;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public List<ApplicationAccount> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<ApplicationAccount> accounts) {
		this.accounts = accounts;
	}
}

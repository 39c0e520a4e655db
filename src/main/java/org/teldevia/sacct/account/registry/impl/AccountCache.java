package org.teldevia.sacct.account.registry.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.ApplicationAccountRecord;

/**
 * one client's accounts, keyed by account name. InMemoryAccountRegistry holds the lock of its
 * cache list around every call.
 */
public class AccountCache {
	private String clientId;
	private final Map<String, ApplicationAccount> accounts = 
		new LinkedHashMap<String, ApplicationAccount>();

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void addOrUpdateAccount(ApplicationAccount account) {
		accounts.put(account.getAccountName(), account);
	}
	
	public void addAllAccounts(List<ApplicationAccount> list) {
		for (ApplicationAccount account : list) {
			addOrUpdateAccount(account);
		}
	}
	
	public void deleteAccount(String accountName) {
		accounts.remove(accountName);
	}
	
	public ApplicationAccount getAccount(String accountName) {
		return accounts.get(accountName);
	}
	
	/**
	 * @return a copy, so later changes to the cache do not show in it
	 */
	public List<ApplicationAccount> getAllAccounts() {
		return new ArrayList<ApplicationAccount>(accounts.values());
	}
	
	public int size() {
		return accounts.size();
	}
	
	public ApplicationAccountRecord getApplicationAccountRecord() {
		ApplicationAccountRecord record = new ApplicationAccountRecord();
		record.setClientId(clientId);
		record.setAccounts(getAllAccounts());
		return record;
	}
}

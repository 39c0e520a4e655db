/*
 * Keeps accounts in memory as a list of AccountCache entries, one per client id, each holding that
 * client's accounts. Every public method holds the list's own lock for its whole find-then-change
 * step, so looking up a client and adding or removing its entry act as one step across threads. A
 * client entry is created on its first add and dropped once its last account is deleted.
 */
package org.teldevia.sacct.account.registry.impl;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.teldevia.sacct.account.registry.iface.AccountRegistry;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.ApplicationAccountRecord;
import org.teldevia.sacct.entity.ApplicationAccountRecordSet;

@Singleton
public class InMemoryAccountRegistry implements AccountRegistry {
	//account cache list
	private final List<AccountCache> list = 
		Collections.synchronizedList(new LinkedList<AccountCache>());

	/**
	 * Find the AccountCache by client id
	 * 
	 * @param clientId
	 * @return AccountCache or null if cannot find
	 */
	protected AccountCache findClient(String clientId) {
		AccountCache val = null;
		// Linear scan that takes no lock itself, so callers must already hold the list lock, as
		// every method here does. A null clientId throws NullPointerException as soon as the list
		// has an entry.
		for (AccountCache cache : list) {
			if (clientId.equals(cache.getClientId())) {
				val = cache;
				break;
			}
		}
		
		return val;
	}

	@Override
	public void addAccount(String clientId, ApplicationAccount account) {
		// The synchronized list guards only single calls; holding its lock here stops two threads
		// from both missing a client and adding two entries for one id.
		synchronized (list) {
			AccountCache cache = findClient(clientId);
			if (cache == null) {
				cache = new AccountCache();
				cache.setClientId(clientId);
				list.add(cache);
			}
			
			cache.addOrUpdateAccount(account);
		}
	}

	@Override
	public void updateAccount(String clientId, ApplicationAccount account) {
		// Update takes the add path, so updating under an unknown client id creates that client's
		// entry.
		addAccount(clientId, account);
	}

	@Override
	public void deleteAccount(String clientId, String accountName) {
		synchronized (list) {
			AccountCache cache = findClient(clientId);
			if (cache != null) {
				cache.deleteAccount(accountName);
				// Removing an emptied client keeps it out of the saved record set and makes
				// getAllAccounts return null for it.
				if (cache.size() == 0) {
					list.remove(cache);
				}
			}
		}
	}

	@Override
	public void addAllAccounts(String clientId,
			List<ApplicationAccount> accounts) {
		synchronized (list) {
			AccountCache cache = findClient(clientId);
			if (cache == null) {
				cache = new AccountCache();
				cache.setClientId(clientId);
				list.add(cache);
			}
			
			cache.addAllAccounts(accounts);
		}
	}

	@Override
	public ApplicationAccount getAccount(String clientId, String accountName) {
		ApplicationAccount val = null;
		
		synchronized (list) {
			AccountCache cache = findClient(clientId);
			if (cache != null) {
				val = cache.getAccount(accountName);
			}
		}
		
		return val;
	}

	@Override
	public List<ApplicationAccount> getAllAccounts(String clientId) {
		// null, not an empty list, signals an unknown client id, so callers have to check for it.
		List<ApplicationAccount> val = null;
				
		synchronized (list) {
			AccountCache cache = findClient(clientId);
			if (cache != null) {
				val = cache.getAllAccounts();
			}
		}

		return val;
	}

	@Override
	public ApplicationAccountRecordSet getAccountRecordSet() {
		ApplicationAccountRecordSet records = new ApplicationAccountRecordSet();
		List<ApplicationAccountRecord> list = 
			new ArrayList<ApplicationAccountRecord>();
		
		// Iterating a synchronized list needs its lock held by hand; this locks the field, not the
		// local list that shadows its name.
		synchronized (this.list) {
			for (AccountCache cache : this.list) {
				list.add(cache.getApplicationAccountRecord());
			}
		}
		
		records.setRecords(list);
		
		return records;
	}

	@Override
	public void clear() {
		synchronized (list) {
			list.clear();
		}
	}
}

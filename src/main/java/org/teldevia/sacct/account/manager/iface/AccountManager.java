/*
 * Declares the account operations callers use, each keyed by a client id and, for single accounts,
 * an account name, plus loading and saving the whole set under a password. Guice binds it to
 * AccountManagerImpl unless another binding is given.
 */
package org.teldevia.sacct.account.manager.iface;

import com.google.inject.ImplementedBy;

import java.util.List;

import org.teldevia.sacct.account.manager.impl.AccountManagerImpl;
import org.teldevia.sacct.entity.ApplicationAccount;

@ImplementedBy(value=AccountManagerImpl.class)
public interface AccountManager {
	public void addAccount(String clientId, ApplicationAccount account);
	public void updateAccount(String clientId, ApplicationAccount account);
	public void deleteAccount(String clientId, String accountName);
	public void addAllAccounts(String clientId, List<ApplicationAccount> accounts);
	
	public ApplicationAccount getAccount(String clientId, String accountName);
	public List<ApplicationAccount> getAllAccounts(String clientId);
	public void clear();
	
	public void load(String password);
	public void save(String password);
}

/*
 * Holds application accounts grouped by client id. getAccountRecordSet returns all clients as one
 * record set, which the loader turns into JSON when saving. Guice binds it by default to
 * InMemoryAccountRegistry.
 */
package org.teldevia.sacct.account.registry.iface;

import com.google.inject.ImplementedBy;

import java.util.List;

import org.teldevia.sacct.account.registry.impl.InMemoryAccountRegistry;
import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.ApplicationAccountRecordSet;

@ImplementedBy(value=InMemoryAccountRegistry.class)
public interface AccountRegistry {
	public void addAccount(String clientId, ApplicationAccount account);
	public void updateAccount(String clientId, ApplicationAccount account);
	public void deleteAccount(String clientId, String accountName);
	public void addAllAccounts(String clientId, List<ApplicationAccount> accounts);
	
	public ApplicationAccount getAccount(String clientId, String accountName);
	public List<ApplicationAccount> getAllAccounts(String clientId);
	
	public ApplicationAccountRecordSet getAccountRecordSet();
	public void clear();
}

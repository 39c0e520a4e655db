/*
 * Passes every account operation on to an injected AccountRegistry, and hands that same registry
 * to an injected AccountRegistryLoader for load and save, so edits, reads and persistence all act
 * on one shared registry. Both collaborators arrive through setter injection, so the methods need
 * a Guice-built instance; one made with new has null fields and throws on first use. Being a Guice
 * singleton, one instance serves the whole injector.
 */
package org.teldevia.sacct.account.manager.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

import org.teldevia.sacct.account.manager.iface.AccountManager;
import org.teldevia.sacct.account.registry.iface.AccountRegistry;
import org.teldevia.sacct.account.registry.iface.AccountRegistryLoader;
import org.teldevia.sacct.entity.ApplicationAccount;

@Singleton
public class AccountManagerImpl implements AccountManager {
	private AccountRegistry registry;
	private AccountRegistryLoader registryLoader;
	
	
	public AccountRegistry getRegistry() {
		return registry;
	}

	@Inject
	public void setRegistry(AccountRegistry registry) {
		this.registry = registry;
	}
	
	public AccountRegistryLoader getRegistryLoader() {
		return registryLoader;
	}

	@Inject
	public void setRegistryLoader(AccountRegistryLoader registryLoader) {
		this.registryLoader = registryLoader;
	}
	

	@Override
	public void addAccount(String clientId, ApplicationAccount account) {
		registry.addAccount(clientId, account);
	}

	@Override
	public void updateAccount(String clientId, ApplicationAccount account) {
		registry.updateAccount(clientId, account);
	}

	@Override
	public void deleteAccount(String clientId, String accountName) {
		registry.deleteAccount(clientId, accountName);
	}

	@Override
	public void addAllAccounts(String clientId, List<ApplicationAccount> accounts) {
		registry.addAllAccounts(clientId, accounts);
	}

	@Override
	public ApplicationAccount getAccount(String clientId, String accountName) {
		return registry.getAccount(clientId, accountName);
	}

	@Override
	public List<ApplicationAccount> getAllAccounts(String clientId) {
		return registry.getAllAccounts(clientId);
	}

	@Override
	public void clear() {
		registry.clear();
	}
	
	
	@Override
	public void load(String password) {
		// The loader adds the stored records into this registry through addAllAccounts and does
		// not clear it first, so call clear beforehand to hold only the file's content.
		registryLoader.load(registry, password);
	}

	@Override
	public void save(String password) {
		registryLoader.persist(registry, password);
	}
}

package org.teldevia.sacct.account.registry.iface;

import com.google.inject.ImplementedBy;

import org.teldevia.sacct.account.registry.impl.FileAccountRegistryLoader;

/**
 * Interface for loading and persisting account registry
 * @see org.teldevia.sacct.account.registry.iface.AccountRegistry
 * @see org.teldevia.sacct.entity.ApplicationAccountRecordSet
 */
@ImplementedBy(FileAccountRegistryLoader.class)
public interface AccountRegistryLoader {
	/**
	 * Load the account registry from persistent storage.
	 * @param registry
	 * @param password
	 */
	public void load(AccountRegistry registry, String password);
	
	/**
	 * Save the account registry into persistent storage.
	 * @param registry
	 * @param password
	 */
	public void persist(AccountRegistry registry, String password);
}

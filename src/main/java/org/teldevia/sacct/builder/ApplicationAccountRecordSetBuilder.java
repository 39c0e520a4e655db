/*
 * Turns the nested maps and lists a JSON reader yields into an ApplicationAccountRecordSet. build
 * walks the records list, then each record's accounts list, and the private helpers value and list
 * check the shape at each step. A wrong shape throws IllegalArgumentException, with the offending
 * fragment in its message.
 */
package org.teldevia.sacct.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldevia.sacct.entity.ApplicationAccount;
import org.teldevia.sacct.entity.ApplicationAccountRecord;
import org.teldevia.sacct.entity.ApplicationAccountRecordSet;

/**
 * builds the record set from what JSONReader reads of
 * {"records": [{"clientId": "...", "accounts": [{"accountName": "...", "userName": "...", "password": "..."}]}]}
 * 
 */
public class ApplicationAccountRecordSetBuilder {

	/**
	 * @throws IllegalArgumentException when the object is not such a record set
	 */
	public ApplicationAccountRecordSet build(Object object) {
		List<ApplicationAccountRecord> records = new ArrayList<ApplicationAccountRecord>();
		for (Object item : list(object, "records")) {
			ApplicationAccountRecord record = new ApplicationAccountRecord();
			record.setClientId((String) value(item, "clientId"));
			// clientId is the only required field. A missing accountName, userName or password
			// leaves that field null, while a value that is not a String fails its cast with
			// ClassCastException.
			if (record.getClientId() == null) {
				throw new IllegalArgumentException("Record without clientId: " + item);
			}
			
			List<ApplicationAccount> accounts = new ArrayList<ApplicationAccount>();
			for (Object entry : list(item, "accounts")) {
				ApplicationAccount account = new ApplicationAccount();
				account.setAccountName((String) value(entry, "accountName"));
				account.setUserName((String) value(entry, "userName"));
				account.setPassword((String) value(entry, "password"));
				accounts.add(account);
			}
			record.setAccounts(accounts);
			records.add(record);
		}
		
		ApplicationAccountRecordSet set = new ApplicationAccountRecordSet();
		set.setRecords(records);
		return set;
	}
	
	private Object value(Object map, String key) {
		if (!(map instanceof Map)) {
			throw new IllegalArgumentException("Not a JSON object: " + map);
		}
		return ((Map<?, ?>) map).get(key);
	}
	
	/**
	 * A missing key and a value of the wrong type fail alike, because Map.get gives null for a
	 * missing key and null is not a List.
	 */
	private List<?> list(Object map, String key) {
		Object val = value(map, key);
		if (!(val instanceof List)) {
			throw new IllegalArgumentException("No list named " + key + " in " + map);
		}
		return (List<?>) val;
	}
}

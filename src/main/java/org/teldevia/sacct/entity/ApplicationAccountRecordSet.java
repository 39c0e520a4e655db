/*
 * A bean with one property, records, which toJSON from TransferObject writes out;
 * ApplicationAccountRecordSetBuilder builds it back from parsed JSON. The list is kept as given.
 */
package org.teldevia.sacct.entity;

import java.util.List;

import org.teldevia.sacct.entity.transfer.TransferObject;

/**
 * every client's accounts: the content of the account registry file
 * 
 */
public class ApplicationAccountRecordSet extends TransferObject {

	private static final long serialVersionUID = 5328796214479377513L;

	private List<ApplicationAccountRecord> records;

	public List<ApplicationAccountRecord> getRecords() {
		return records;
	}

	public void setRecords(List<ApplicationAccountRecord> records) {
		this.records = records;
	}
}

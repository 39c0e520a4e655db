package org.teldevia.sacct.io.iface;

import com.google.inject.ImplementedBy;

import java.io.BufferedReader;
import java.io.OutputStream;

import org.teldevia.sacct.entity.SecureRequest;
import org.teldevia.sacct.entity.SecureResponse;
import org.teldevia.sacct.io.impl.JSONServerReaderWriter;

/**
 * interface abstracting the reader and writer stream. Implementation may read
 * different transfer formats like XML or JSON using different serializers
 * 
 */
@ImplementedBy(JSONServerReaderWriter.class)
public interface ServerReaderWriter {
	/**
	 * read and write methods
	 * 	
	 * @param reader
	 * @param writer
	 * @return
	 */
	public SecureRequest read(BufferedReader reader);
	
	public void write(OutputStream writer, SecureResponse response);

}

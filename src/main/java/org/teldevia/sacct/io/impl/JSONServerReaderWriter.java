/*
 * Reads one request per text line: each line is parsed as JSON and handed to SecureRequestBuilder.
 * Each response goes back as one JSON line, so lines mark where messages end in both directions.
 * IO failures are logged and rethrown as ReadException or WriteException, which neither method
 * declares.
 */
package org.teldevia.sacct.io.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.teldevia.sacct.builder.SecureRequestBuilder;
import org.teldevia.sacct.entity.SecureRequest;
import org.teldevia.sacct.entity.SecureResponse;
import org.teldevia.sacct.io.ReadException;
import org.teldevia.sacct.io.WriteException;
import org.teldevia.sacct.io.iface.ServerReaderWriter;
import org.teldevia.sacct.utils.ExceptionUtil;
import org.stringtree.json.JSONReader;

/*
 * an implementation that read and writes JSON Objects from streams
 * 
 */
public class JSONServerReaderWriter implements ServerReaderWriter {

	private JSONReader jsreader = new JSONReader();
	private SecureRequestBuilder builder = new SecureRequestBuilder();
	
	private Log log = LogFactory.getLog(JSONServerReaderWriter.class);
	/**
	 * deserialize a JSON object into a request object
	 * 
	 * @param reader
	 * @return
	 */
	public SecureRequest read(BufferedReader reader) {
		try {
			String out = reader.readLine();
			// A null line means the stream has ended; SocketWorker.process returns false on a null
			// request, which ends its loop.
			if(out == null)
				return null;
			Object obj = jsreader.read(out);			
			SecureRequest request = builder.build(obj);
			return request;
		} catch (IOException e) {
			log.error(ExceptionUtil.describeException(e));
			throw new ReadException("Error reading request " + e.getMessage());
		}
	}
	
	/*
	 * serialize a response object into an output stream
	 * 
	 */
	public void write(OutputStream outputStream, SecureResponse response) {
		try {
			// The trailing newline ends the message so the peer can read it with a single readLine
			// call.
			String resp = response.toJSON().toString() + "\n";		
			outputStream.write(resp.getBytes());
		outputStream.flush();
		} catch (IOException e) {
			log.error(ExceptionUtil.describeException(e));
			throw new WriteException("Error writing request " + e.getMessage());
		}
	}

}

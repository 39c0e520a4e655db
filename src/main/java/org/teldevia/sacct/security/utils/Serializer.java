/*
 * Wraps a byte array in Java serialization inside GZIP, and unwraps it again. decompress accepts
 * only what compress produces: a serialized byte[] inside a GZIP stream.
 */
package org.teldevia.sacct.security.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * compression for storage: the byte array is written as a serialized object into a GZIP stream
 * 
 */
public class Serializer {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bout));
		out.writeObject(data);
		// Closing the ObjectOutputStream also closes the GZIPOutputStream, which then writes its
		// trailer; reading bout before this would give incomplete data.
		out.close();
		return bout.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(
				new GZIPInputStream(new ByteArrayInputStream(data)));
		try {
			// Any other serialized object fails this cast with ClassCastException.
			return (byte[]) in.readObject();
		} finally {
			in.close();
		}
	}
}

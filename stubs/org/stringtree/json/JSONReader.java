/*
 * Stand-in for stringtree-json's JSONReader, which Maven Central does not serve. It has only the
 * member this project calls and hands the parsing on to jsontools.
 */
package org.stringtree.json;

import com.sdicons.json.parser.JSONParser;

import java.io.StringReader;

public class JSONReader {
	/**
	 * @return Map, List, String, Number, Boolean or null; null also for malformed text
	 */
	public Object read(String string) {
		try {
			return new JSONParser(new StringReader(string)).nextValue().strip();
		} catch (Exception e) {
			return null;
		}
	}
}

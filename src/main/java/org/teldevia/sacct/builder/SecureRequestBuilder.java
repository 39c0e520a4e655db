package org.teldevia.sacct.builder;

import java.util.Map;

import org.teldevia.sacct.entity.SecureRequest;

/**
 * builds a secure request from what JSONReader reads of {"sessionId": "...", "request": "..."}
 * 
 */
public class SecureRequestBuilder {

	/**
	 * @return the secure request, or null when the object has no request text
	 */
	public SecureRequest build(Object object) {
		if (!(object instanceof Map) || !(((Map<?, ?>) object).get("request") instanceof String)) {
			return null;
		}
		SecureRequest request = new SecureRequest();
		request.setSessionId((String) ((Map<?, ?>) object).get("sessionId"));
		request.setRequest((String) ((Map<?, ?>) object).get("request"));
		return request;
	}
}

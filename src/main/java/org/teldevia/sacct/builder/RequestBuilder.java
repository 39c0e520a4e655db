package org.teldevia.sacct.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teldevia.sacct.entity.Request;
import org.teldevia.sacct.entity.RequestContext;

/**
 * builds a request from what JSONReader reads of
 * {"command": "...", "requestContext": {"clientId": "...", "requestId": "...", "locale": "..."}, "parameters": [...]}
 * 
 */
public class RequestBuilder {

	/**
	 * @return the request, or null when the object has no command or no request context
	 */
	public Request build(Object object) {
		if (!(object instanceof Map)) {
			return null;
		}
		Map<?, ?> map = (Map<?, ?>) object;
		Object context = map.get("requestContext");
		if (!(map.get("command") instanceof String) || !(context instanceof Map)) {
			return null;
		}
		
		RequestContext requestContext = new RequestContext();
		requestContext.setClientId((String) ((Map<?, ?>) context).get("clientId"));
		requestContext.setRequestId((String) ((Map<?, ?>) context).get("requestId"));
		requestContext.setLocale((String) ((Map<?, ?>) context).get("locale"));
		
		Request request = new Request();
		request.setCommand((String) map.get("command"));
		request.setRequestContext(requestContext);
		List<Object> parameters = new ArrayList<Object>();
		if (map.get("parameters") instanceof List) {
			parameters.addAll((List<?>) map.get("parameters"));
		}
		request.setParameters(parameters);
		return request;
	}
}

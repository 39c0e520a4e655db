package org.teldevia.sacct.entity.transfer;

import com.sdicons.json.mapper.JSONMapper;
import com.sdicons.json.mapper.MapperException;

import java.io.Serializable;

/**
 * base of the objects that are written as JSON, to the wire or to the registry file
 * 
 */
public abstract class TransferObject implements Serializable {

	private static final long serialVersionUID = -3121950286826457150L;

	/**
	 * @return the bean properties as compact JSON text
	 */
	public String toJSON() {
		try {
			return JSONMapper.toJSON(this).render(false);
		} catch (MapperException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}

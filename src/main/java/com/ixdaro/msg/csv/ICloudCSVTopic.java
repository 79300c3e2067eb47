package com.ixdaro.msg.csv;

import java.util.regex.Pattern;

/**
 * CSV topic over cloud objects.
 */
public interface ICloudCSVTopic<E> {

	/**
	 * @param pattern pattern that the whole object names match, null to take every object
	 */
	void setPattern(Pattern pattern);
}

package com.ixdaro.util.impl;

/**
 * Source for key value properties.
 * 
 *
 */
@FunctionalInterface
public interface IPropertySource {

	/**
	 * Gets the value of a property, null if the property does not exist
	 * 
	 * @param propertyName property to retrieve
	 */
	String getProperty(final String propertyName);
}

/*
 * Exposes one constant version string through a non-instantiable holder class.
 */
package com.selsaren.version;

public class Versions {
	
	/**
	 * Private, so no instances can be created.
	 */
	private Versions(){}
	
	public static final String VERSION="6.0.8-20230905-160100";
}

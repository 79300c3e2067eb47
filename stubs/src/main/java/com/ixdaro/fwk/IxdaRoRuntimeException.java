/* Stand-in for the host framework's base unchecked exception, which is not rebuilt here. */
package com.ixdaro.fwk;

/**
 * Unchecked exception of the framework.
 */
public class IxdaRoRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IxdaRoRuntimeException(final String message) {
		super(message);
	}

	public IxdaRoRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}

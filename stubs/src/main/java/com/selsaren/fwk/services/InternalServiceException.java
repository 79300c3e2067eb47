/* Stand-in for the host framework's service exception, which is not rebuilt here. */
package com.selsaren.fwk.services;

/**
 * Unchecked exception raised when a service fails internally.
 */
public class InternalServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalServiceException(final String message) {
		super(message);
	}
}

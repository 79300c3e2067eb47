package com.ixdaro.cloud.entity;

import java.util.Date;

/**
 * Object stored in the cloud, as read at one time.
 */
public interface ICloudEntity<E> extends AutoCloseable {

	E getUnderlying();

	String getName();

	Date getLastModified();

	long getLength();

	@Override
	void close();
}

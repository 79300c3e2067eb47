package com.ixdaro.cloud.entity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

/**
 * Path of an object in a bucket, which may not exist yet.
 */
public interface ICloudEntityPath<E> {

	String getName();

	ICloudEntity<E> toEntity();

	boolean exists();

	void delete();

	void upload(InputStream input, long contentLength);

	CompletableFuture<ICloudEntityPath<E>> copyFrom(ICloudEntity<E> source);

	OutputStream getOutputStream();

	/**
	 * @return null when the object does not exist
	 */
	Date getLastModifiedTime();

	/**
	 * @return -1 when the object does not exist
	 */
	long getLength();
}

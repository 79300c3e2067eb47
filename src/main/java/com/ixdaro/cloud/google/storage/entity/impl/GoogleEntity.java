/*
 * Wraps a Google Cloud Storage Blob obtained earlier, answering name, size and update time from
 * that Blob's metadata. Closing releases nothing.
 */
package com.ixdaro.cloud.google.storage.entity.impl;

import com.google.cloud.storage.Blob;
import com.ixdaro.cloud.entity.ICloudEntity;

import java.util.Date;

/**
 * Google Cloud Storage object.
 */
public class GoogleEntity implements ICloudEntity<Blob> {

	protected final Blob blob;

	public GoogleEntity(final Blob blob) {
		this.blob = blob;
	}

	@Override
	public Blob getUnderlying() {
		return this.blob;
	}

	@Override
	public String getName() {
		return this.blob.getName();
	}

	@Override
	public Date getLastModified() {
		// The update time comes as an OffsetDateTime and is turned into a Date through its
		// Instant.
		return Date.from(this.blob.getUpdateTimeOffsetDateTime().toInstant());
	}

	@Override
	public long getLength() {
		return this.blob.getSize();
	}

	@Override
	public void close() {
	}
}

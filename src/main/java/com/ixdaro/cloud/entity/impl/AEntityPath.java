/*
 * Holds the bucket and object name shared by every entity path and builds identity from them:
 * equality and hash use both, and toString renders them as bucket/name. toEntity checks that the
 * object exists before it delegates to the subclass, so doGetEntity is reached only after exists
 * returned true.
 */
package com.ixdaro.cloud.entity.impl;

import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Base of the entity paths: an object name in a bucket.
 */
public abstract class AEntityPath<E> implements ICloudEntityPath<E> {

	protected final String name;
	protected final String bucket;

	protected AEntityPath(final String name, final String bucket) {
		this.name = name;
		this.bucket = bucket;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the entity, the object being known to exist.
	 */
	protected abstract ICloudEntity<E> doGetEntity();

	@Override
	public ICloudEntity<E> toEntity() {
		if (!this.exists()) {
			throw new NoSuchElementException(this + " does not exist");
		}
		return this.doGetEntity();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		// Comparing exact classes rather than using instanceof keeps paths of different subclasses
		// unequal even with the same bucket and name, which keeps equals symmetric.
		if (obj != null && this.getClass() == obj.getClass()) {
			final AEntityPath<?> other = (AEntityPath<?>) obj;
			return this.bucket.equals(other.bucket) && this.name.equals(other.name);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.bucket, this.name);
	}

	@Override
	public String toString() {
		// For bucket b and name in/a.csv this gives b/in/a.csv; the fetching channel keeps this
		// string as its label for error messages.
		return this.bucket + "/" + this.name;
	}
}

/*
 * Takes a snapshot of a cloud path's metadata at construction time: simple name, full name,
 * last-modified time and file type. The getters return those stored values and do not query
 * storage again. Equality and hash code use only the path, so two snapshots of the same path taken
 * at different times are equal.
 */
package com.ixdaro.msg.csv.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.selsaren.msg.csv.IFileInfo;

import java.util.Date;

/**
 * File information retrieved from storage.
 * 
 * @see IFileInfo
 *
 */
public class CloudFileInfo<E> implements IFileInfo<ICloudEntityPath<E>> {

	protected final ICloudEntityPath<E> path;
	protected final String simpleName;
	protected final String fullName;
	protected final Long lastModifiedTime;
	protected final FileType fileType;

	/**
	 * Constructor
	 * 
	 * @param path path of the cloud entity
	 */
	public CloudFileInfo(final ICloudEntityPath<E> path) {
		this.path = path;
		
		// The simple name is the text after the last '/': "data/in/trades.csv" gives "trades.csv",
		// and "dir/" gives "dir" because split drops trailing empty strings.
		final String[] segments = path.getName().split("/");
		this.simpleName = segments[segments.length - 1];
		this.fullName = path.toString();

		final Date date = path.getLastModifiedTime();
		// Stays null when the path reports no date, which for GoogleEntityPath means the object is
		// absent.
		this.lastModifiedTime = null != date ? date.getTime() : null;

		this.fileType = computeFileType(this.simpleName);
	}

	@Override
	public ICloudEntityPath<E> getIdentifier() {
		return this.path;
	}

	@Override
	public String getName() {
		return this.simpleName;
	}

	@Override
	public String getFullName() {
		return this.fullName;
	}

	@Override
	public Long getLastModifiedTime() {
		return this.lastModifiedTime;
	}

	@Override
	public FileType getFileType() {
		return this.fileType;
	}

	@Override
	public boolean equals(final Object obj) {
		if(obj == this) {
			return true;
		}
		
		// Exact class match is required, so an instance of a subclass is never equal to a plain
		// CloudFileInfo, which keeps equals symmetric.
		if(obj != null && this.getClass() == obj.getClass()) {
			return this.path.equals(this.getClass().cast(obj).path);
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		return this.path.hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();
		b.append("CloudFileInfo [fullName=");
		b.append(this.fullName);
		
		// The time is left out of the text when no date was available.
		if (null != this.lastModifiedTime) {
			b.append(", lastModifiedTime=");
			b.append(new Date(this.lastModifiedTime));
		}
		b.append("]");
		
		return b.toString();
	}
}

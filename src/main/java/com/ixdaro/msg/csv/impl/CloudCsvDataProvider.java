/*
 * Hands the CSV framework one cloud object: file information built on its path, and a fetching
 * channel opened at construction. The channel class is chosen at run time and built by reflection.
 * close closes that channel, which cancels the downloads it still has pending.
 */
package com.ixdaro.msg.csv.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.msg.csv.ICsvDataProvider;
import com.selsaren.msg.csv.IFileInfo;

import java.nio.channels.ReadableByteChannel;

/**
 * Provides a cloud object through a concurrently fetching channel.
 */
public class CloudCsvDataProvider<T> implements ICsvDataProvider<ICloudEntityPath<T>> {

	protected final ICloudEntityPath<T> path;
	protected final AConcurrentlyFetchingChannel<T> channel;

	/**
	 * @param channelClass channel class, with a (ICloudEntityPath, CloudFetchingConfig) constructor
	 */
	public CloudCsvDataProvider(final Class<? extends AConcurrentlyFetchingChannel<T>> channelClass,
			final ICloudEntityPath<T> path, final CloudFetchingConfig config) {
		this.path = path;
		try {
			// Every failure is rethrown unchecked with the path in the message. This covers a
			// missing constructor and also an exception thrown inside the constructor, which
			// arrives wrapped as a ReflectiveOperationException.
			this.channel = channelClass
				.getConstructor(ICloudEntityPath.class, CloudFetchingConfig.class)
				.newInstance(path, config);
		} catch (final ReflectiveOperationException e) {
			throw new IxdaRoRuntimeException("Cannot open a channel on " + path, e);
		}
	}

	@Override
	public IFileInfo<ICloudEntityPath<T>> getFileInfo() {
		return new CloudFileInfo<>(this.path);
	}

	@Override
	public ReadableByteChannel getReadableByteChannel() {
		return this.channel;
	}

	@Override
	public void close() {
		this.channel.close();
	}
}

package com.ixdaro.cloud.source.csv.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.source.csv.ICloudCsvDataProviderFactory;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.ixdaro.msg.csv.ICloudCSVTopic;
import com.ixdaro.msg.csv.impl.CloudCsvDataProvider;
import com.selsaren.msg.csv.ICSVParserConfiguration;
import com.selsaren.msg.csv.ICsvDataProvider;
import com.selsaren.msg.csv.impl.ACSVTopic;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Abstract cloud CSV topic which provides basic scanning mechanisms and the corresponding
 * implementations.
 * 
 * @see ACSVTopic
 *
 */
public abstract class ACloudCSVTopic<E>
		extends ACSVTopic<ICloudEntityPath<E>> implements ICloudCSVTopic<E> {

	protected final ICloudCsvDataProviderFactory<E> providerFactory;

	/**
	 * Null means no name filter is applied. The field is not final, so setPattern can replace it
	 * after construction.
	 */
	protected Pattern pattern;
	
	protected ACloudCSVTopic(final String topic,
			final ICSVParserConfiguration configuration,
			final ICloudCsvDataProviderFactory<E> providerFactory) {
		// With no regex every file matches, and the polling delay is 0 ms.
		this(topic, configuration, providerFactory, null, 0);
	}

	/**
	 * @param topic                Topic handled
	 * @param configuration        configuration for parsing the files
	 * @param providerFactory      Factory for the {@link ICsvDataProvider} to use for the csv to parse
	 * @param regex                regex for file pattern matching (set to null matches everything)
	 * @param pollingDelayInMs     delay between scans in ms
	 */
	protected ACloudCSVTopic(final String topic,
			final ICSVParserConfiguration configuration,
			final ICloudCsvDataProviderFactory<E> providerFactory,
			final String regex,
			final int pollingDelayInMs) {
		super(topic, configuration, pollingDelayInMs);

		this.providerFactory = providerFactory;
		this.pattern = regex != null ? Pattern.compile(regex) : null;
	}

	@Override
	public void setPattern(final Pattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * The topic needs a real timestamp, so a missing entity fails here instead of returning a
	 * value.
	 */
	@Override
	public long getLastModifiedTime(final ICloudEntityPath<E> path) {
		final Date date = path.getLastModifiedTime();
		if (null == date) {
			throw new IxdaRoRuntimeException(path.toString() + " does not exist");
		}
		return date.getTime();
	}
	
	@Override
	protected ICsvDataProvider<ICloudEntityPath<E>> createCSVDataProvider(
			final ICloudEntityPath<E> identifier,
			final ACSVTopic.ResourceStatus status) {
		// The status is not used. Every call builds a new provider from the path alone.
		return this.providerFactory.create(identifier);
	}

	/**
	 * Plain implementation of the {@link ICloudCsvDataProviderFactory}.
	 */
	public static abstract class ACloudCsvDataProviderFactory<T> implements ICloudCsvDataProviderFactory<T> {
		protected final Class<? extends AConcurrentlyFetchingChannel<T>> channelClass;
		protected final CloudFetchingConfig config;

		protected ACloudCsvDataProviderFactory(final Class<? extends AConcurrentlyFetchingChannel<T>> channelClass, final CloudFetchingConfig config) {
			this.channelClass = channelClass;
			this.config = config;
		}

		@Override
		public ICsvDataProvider<ICloudEntityPath<T>> create(final ICloudEntityPath<T> path) {
			return new CloudCsvDataProvider<T>(this.channelClass, path, this.config);
		}
	}
}

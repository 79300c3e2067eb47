/*
 * Lists the objects of one Google Cloud Storage bucket for the CSV topic base class. It keeps the
 * objects whose whole name matches the topic's pattern and wraps each one as a GoogleEntityPath on
 * the same client. On each scan, the base class then compares last modified times to decide which
 * of these paths get a data provider.
 */
package com.ixdaro.cloud.google.storage.source.csv.impl;

import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.google.storage.entity.impl.GoogleEntityPath;
import com.ixdaro.cloud.source.csv.ICloudCsvDataProviderFactory;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic;
import com.selsaren.msg.csv.ICSVParserConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * CSV topic over the objects of a Google Cloud Storage bucket.
 */
public class GoogleCSVTopic extends ACloudCSVTopic<Blob> {

	protected final Storage client;
	protected final String bucket;

	/**
	 * @param regex regex that the whole object names match (null matches everything)
	 */
	public GoogleCSVTopic(final String topic,
			final ICSVParserConfiguration configuration,
			final ICloudCsvDataProviderFactory<Blob> providerFactory,
			final Storage client,
			final String bucket,
			final String regex,
			final int pollingDelayInMs) {
		super(topic, configuration, providerFactory, regex, pollingDelayInMs);

		this.client = client;
		this.bucket = bucket;
	}

	@Override
	protected Collection<ICloudEntityPath<Blob>> listResources() {
		final List<ICloudEntityPath<Blob>> paths = new ArrayList<>();
		// iterateAll follows every page of the listing, so a bucket holding more objects than fit
		// on one page is still listed in full.
		for (final Blob blob : this.client.list(this.bucket).iterateAll()) {
			// matches needs the whole name to match, so .*\.csv keeps in/a.csv but drops
			// in/a.csv.bak; a null pattern keeps every object.
			if (null == this.pattern || this.pattern.matcher(blob.getName()).matches()) {
				paths.add(new GoogleEntityPath(this.client, this.bucket, blob.getName()));
			}
		}
		return paths;
	}
}

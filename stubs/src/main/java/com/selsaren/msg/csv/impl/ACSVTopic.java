/* Stand-in for the host framework's CSV topic; the host's polling scheduler is not rebuilt. */
package com.selsaren.msg.csv.impl;

import com.selsaren.msg.csv.ICSVParserConfiguration;
import com.selsaren.msg.csv.ICsvDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic whose scans give a provider for each resource that is new or modified since the previous scan.
 */
public abstract class ACSVTopic<I> {

	public enum ResourceStatus { ADDED, MODIFIED }

	protected final String topic;
	protected final ICSVParserConfiguration configuration;
	protected final int pollingDelayInMs;
	private final Map<I, Long> lastModifiedTimes = new HashMap<>();

	protected ACSVTopic(final String topic, final ICSVParserConfiguration configuration, final int pollingDelayInMs) {
		this.topic = topic;
		this.configuration = configuration;
		this.pollingDelayInMs = pollingDelayInMs;
	}

	public abstract long getLastModifiedTime(I resource);

	protected abstract Collection<I> listResources();

	protected abstract ICsvDataProvider<I> createCSVDataProvider(I resource, ResourceStatus status);

	public List<ICsvDataProvider<I>> scan() {
		final List<ICsvDataProvider<I>> providers = new ArrayList<>();
		for (final I resource : this.listResources()) {
			final long time = this.getLastModifiedTime(resource);
			final Long previous = this.lastModifiedTimes.put(resource, time);
			if (null == previous) {
				providers.add(this.createCSVDataProvider(resource, ResourceStatus.ADDED));
			} else if (previous != time) {
				providers.add(this.createCSVDataProvider(resource, ResourceStatus.MODIFIED));
			}
		}
		return providers;
	}
}

package com.ixdaro.cloud.fetch.impl;

/**
 * How an object is fetched: the length in bytes of one part and how many parts are downloaded at once.
 */
public class CloudFetchingConfig {

	protected final int partLength;
	protected final int concurrentParts;

	public CloudFetchingConfig(final int partLength, final int concurrentParts) {
		this.partLength = partLength;
		this.concurrentParts = concurrentParts;
	}

	public int getPartLength() {
		return this.partLength;
	}

	public int getConcurrentParts() {
		return this.concurrentParts;
	}
}

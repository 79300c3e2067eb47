/*
 * Stand-in for the Google Cloud Storage server: google-cloud-nio's in-memory fake, which keeps
 * objects but no buckets, with bucket create, get and delete added.
 */
package com.google.cloud.storage.contrib.nio.testing;

import com.google.api.client.googleapis.services.AbstractGoogleClient;
import com.google.api.services.storage.model.Bucket;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageException;
import com.google.cloud.storage.StorageOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In-memory storage RPC with buckets.
 */
public class BucketStorageRpc extends FakeStorageRpc {

	/** Held so that its level stays: the fake builds a client, which warns, on each request. */
	private static final Logger CLIENT_LOG = Logger.getLogger(AbstractGoogleClient.class.getName());

	private final Map<String, Bucket> buckets = new ConcurrentHashMap<>();

	public BucketStorageRpc() {
		super(false);
	}

	public static Storage newStorage() {
		CLIENT_LOG.setLevel(Level.SEVERE);
		final BucketStorageRpc rpc = new BucketStorageRpc();
		return StorageOptions.newBuilder()
			.setProjectId("stub-project")
			.setServiceRpcFactory(options -> rpc)
			.build()
			.getService();
	}

	@Override
	public Bucket create(final Bucket bucket, final Map<Option, ?> options) {
		this.buckets.put(bucket.getName(), bucket);
		return bucket;
	}

	@Override
	public Bucket get(final Bucket bucket, final Map<Option, ?> options) {
		return this.buckets.get(bucket.getName());
	}

	@Override
	public boolean delete(final Bucket bucket, final Map<Option, ?> options) {
		if (this.metadata.values().stream().anyMatch(object -> bucket.getName().equals(object.getBucket()))) {
			throw new StorageException(409, "The bucket is not empty: " + bucket.getName());
		}
		return null != this.buckets.remove(bucket.getName());
	}
}

/*
 * Removes a Google Cloud Storage bucket by first deleting each object listed in it and then the
 * bucket itself. A bucket that does not exist is logged at FINE and ignored.
 */
package com.ixdaro.cloud.google.storage.impl;

import com.google.api.gax.paging.Page;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.Storage;
import com.selsaren.fwk.services.InternalServiceException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for Buckets.
 * 
 *
 */
public class BucketUtil {
	
	private static final Logger LOG = Logger.getLogger(BucketUtil.class.getName());

	/**
	 * Deletes a bucket, emptying it first.
	 */
	public static void deleteBucket(Storage client, String bucket) {
		final Bucket b = client.get(bucket);
		if (b == null) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Tried to delete a unexisting bucket: " + bucket);
			}
			return;
		}
		final Page<Blob> blobs = b.list();
		// iterateAll follows every result page, so buckets with more objects than fit on one page
		// are still fully emptied.
		for (final Blob blob : blobs.iterateAll()) {
			blob.delete();
		}

		// A bucket delete that does not succeed returns false rather than throwing, so it is
		// turned into an exception here.
		if (!b.delete()) {
			throw new InternalServiceException("Could not delete " + bucket);
		}
	}
}

/*
 * Wraps one object in a Google Cloud Storage bucket, named by the bucket and name held in the base
 * class, and runs every operation through the shared Storage client. Existence checks, deletion,
 * streaming upload, server-side copy and metadata lookups all address that same bucket and name.
 * Upload, copyFrom and getOutputStream create the bucket first if it is absent. copyFrom runs on
 * the common fork-join pool and reports only through the future it returns. The metadata getters
 * call exists before fetching the entity, so a missing object gives null or -1 instead of an
 * error.
 */
package com.ixdaro.cloud.google.storage.entity.impl;

import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.entity.impl.AEntityPath;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.google.cloud.WriteChannel;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.BlobInfo;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.BucketInfo;
import com.google.cloud.storage.CopyWriter;
import com.google.cloud.storage.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

/**
 * Google Cloud Browsable Entity wrapper.
 *
 */
public class GoogleEntityPath extends AEntityPath<Blob> {
	protected final Storage client;

	public GoogleEntityPath(Storage client, String bucket, String name) {
		super(name, bucket);
		this.client = client;
	}
	
	/**
	 * Creates the bucket with default settings only when a lookup finds none, so writing to a new
	 * bucket name works.
	 */
	protected void ensureBucketExists() {
		if (this.client.get(this.bucket) == null) {
			this.client.create(BucketInfo.of(this.bucket));
		}
	}

	@Override
	public boolean exists() {
		final Bucket b = this.client.get(this.bucket);
		// The bucket is looked up first so that a missing bucket returns false instead of
		// dereferencing null; a missing object also gives false.
		return null != b && b.get(this.name) != null;
	}

	@Override
	public void delete() {
		this.client.delete(this.bucket, this.name);
	}

	@Override
	public void upload(final InputStream input, final long contentLength) {
		this.ensureBucketExists();

		// Closing the writer at the end of the try block completes the object; any IOException
		// from reading or writing is rethrown unchecked with the object name.
		try (WriteChannel out = this.client.writer(
			BlobInfo
				.newBuilder(this.bucket, this.name)
				.build()
		)) {
			// Data is copied in chunks of 4 * 1024 * 1024 = 4,194,304 bytes.
			final int defaultSize = 4 * 1024 * 1024;
			final ByteBuffer buffer = ByteBuffer.allocate(defaultSize);

			final ReadableByteChannel in = Channels.newChannel(input);

			while(in.read(buffer) != -1) {
				buffer.flip();
				// A single write may take only part of the buffer, so writing repeats until the
				// chunk is drained.
				do {
					out.write(buffer);
				} while(buffer.hasRemaining());

				buffer.flip();
			}
		} catch (final IOException e) {
			throw new IxdaRoRuntimeException(this.name, e);
		}
	}

	@Override
	public CompletableFuture<ICloudEntityPath<Blob>> copyFrom(final ICloudEntity<Blob> source) {
		final CompletableFuture<ICloudEntityPath<Blob>> blobCopiedObject = new CompletableFuture<>();

		// The copy runs off the caller's thread; every failure, including a missing source,
		// completes the future exceptionally instead of throwing to the caller.
		ForkJoinPool.commonPool().submit(() -> {
			try {
				final Blob blob = source.getUnderlying();

				if(!blob.exists()) {
					throw new NoSuchElementException(String.format("Cannot perform copy because the source does not exist %s", source.getName()));
				}

				this.ensureBucketExists();
				
				final Storage.CopyRequest request = Storage.CopyRequest
					.newBuilder()
					.setSource(BlobId.of(blob.getBucket(), blob.getName()))
					.setTarget(BlobId.of(this.bucket, this.name))
					.build();

				final CopyWriter copyWriter = this.client.copy(request);
				// getResult blocks until the service has finished the copy.
				final Blob copyResult = copyWriter.getResult();
				
				// The returned path is built from the bucket and name that the service reports for
				// the copy, and it shares this client.
				final GoogleEntityPath copiedObject = new GoogleEntityPath(this.client, copyResult.getBucket(), copyResult.getName());

				blobCopiedObject.complete(copiedObject);
			} catch(final Exception ex) {
				blobCopiedObject.completeExceptionally(new IxdaRoRuntimeException(String.format("Cannot perform copy of %s", source.getName()), ex));
			}
		});
		
		return blobCopiedObject;
	}

	@Override
	public OutputStream getOutputStream() {
		this.ensureBucketExists();
		// The caller must close the returned stream for the upload to complete.
		return Channels.newOutputStream(this.client.writer(BlobInfo.newBuilder(this.bucket, this.name).build()));
	}

	@Override
	protected ICloudEntity<Blob> doGetEntity() {
		return new GoogleEntity(this.client.get(this.bucket, this.name));
	}

	@Override
	public Date getLastModifiedTime() {
		// Checking existence first makes a missing object return null instead of reading an absent
		// blob.
		if (this.exists()) {
			return this.doGetEntity().getLastModified();
		}

		return null;
	}

	@Override
	public long getLength() {
		if (this.exists()) {
			return this.doGetEntity().getLength();
		}

		return -1L;
	}
}

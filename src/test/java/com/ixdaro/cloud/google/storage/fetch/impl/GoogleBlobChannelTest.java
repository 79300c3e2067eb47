/*
 * Tests GoogleBlobChannel with 4-byte parts and two in flight. The cases are a full in-order read
 * with a given executor and with the default one, an empty object, and an object shortened after
 * the channel recorded its length.
 */
package com.ixdaro.cloud.google.storage.fetch.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.google.cloud.storage.Storage;
import com.google.cloud.storage.contrib.nio.testing.BucketStorageRpc;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.google.storage.entity.impl.GoogleEntityPath;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.jupiter.api.Test;

class GoogleBlobChannelTest {

	private static final CloudFetchingConfig CONFIG = new CloudFetchingConfig(4, 2);

	private final Storage client = BucketStorageRpc.newStorage();

	private GoogleEntityPath upload(final byte[] content) {
		final GoogleEntityPath path = new GoogleEntityPath(this.client, "b", "a.csv");
		path.upload(new ByteArrayInputStream(content), content.length);
		return path;
	}

	@Test
	void readsEveryPartInOrder() throws IOException {
		// The 23 bytes split into parts of 4, 4, 4, 4, 4 and 3 bytes, so the last part is short
		// and there are more parts than the window of two.
		final byte[] content = "0123456789abcdefghijklm".getBytes();
		final GoogleEntityPath path = this.upload(content);
		final ExecutorService executor = Executors.newFixedThreadPool(2);
		try (InputStream with = Channels.newInputStream(new GoogleBlobChannel(path, CONFIG, executor));
				InputStream without = Channels.newInputStream(new GoogleBlobChannel(path, CONFIG))) {
			assertArrayEquals(content, with.readAllBytes());
			assertArrayEquals(content, without.readAllBytes());
		} finally {
			// The caller's executor is shut down here, because closing the channel only cancels
			// its tasks.
			executor.shutdown();
		}
	}

	@Test
	void emptyObject() throws IOException {
		try (GoogleBlobChannel channel = new GoogleBlobChannel(this.upload(new byte[0]), CONFIG)) {
			// A length of 0 starts no download, so the first read gives -1.
			assertEquals(-1, channel.read(ByteBuffer.allocate(8)));
		}
	}

	@Test
	void objectShortenedAfterOpening() throws IOException {
		try (GoogleBlobChannel channel = new GoogleBlobChannel(this.upload(new byte[10]), CONFIG)) {
			// The object is replaced by 5 bytes after the channel recorded a length of 10. Parts
			// requested from the old length reach past the new end, and reading must fail with an
			// IOException whose message carries the label b/a.csv.
			this.upload(new byte[5]);
			final ByteBuffer dst = ByteBuffer.allocate(10);
			final IOException e = assertThrows(IOException.class, () -> {
				while (channel.read(dst) >= 0) {
				}
			});
			assertTrue(e.getMessage().contains("b/a.csv"));
		}
	}
}

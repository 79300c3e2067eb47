/*
 * Tests GoogleEntityPath against an in-memory storage client. The tests cover upload and bucket
 * creation, the existence and metadata of present and missing objects, and an asynchronous copy
 * whose source has vanished. They also cover writing through an output stream, deletion, and
 * BucketUtil.deleteBucket on a bucket with nested objects. JUnit builds a new instance, and so a
 * new client, for each test, so no test sees another's objects.
 */
package com.ixdaro.cloud.google.storage.entity.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.contrib.nio.testing.BucketStorageRpc;
import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.google.storage.impl.BucketUtil;
import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import org.junit.jupiter.api.Test;

class GoogleEntityPathTest {

	private final Storage client = BucketStorageRpc.newStorage();

	private GoogleEntityPath upload(final String bucket, final String name, final String content) {
		final GoogleEntityPath path = new GoogleEntityPath(this.client, bucket, name);
		// content.length() counts characters, which equals the byte count only for the ASCII
		// contents used here.
		path.upload(new ByteArrayInputStream(content.getBytes()), content.length());
		return path;
	}

	private String content(final String bucket, final String name) {
		return new String(this.client.readAllBytes(bucket, name));
	}

	@Test
	void uploadCreatesTheBucket() {
		// Bucket b is never created beforehand, so this checks that uploading creates it.
		this.upload("b", "dir/a.csv", "x,y\n1,2\n");
		assertNotNull(this.client.get("b"));
		assertEquals("x,y\n1,2\n", this.content("b", "dir/a.csv"));
	}

	@Test
	void existsLengthAndLastModifiedTime() {
		final GoogleEntityPath path = this.upload("b", "a.csv", "12345");
		assertTrue(path.exists());
		assertEquals(5, path.getLength());
		assertNotNull(path.getLastModifiedTime());
		for (final GoogleEntityPath missing : new GoogleEntityPath[] {
				new GoogleEntityPath(this.client, "b", "none.csv"), new GoogleEntityPath(this.client, "none", "a.csv") }) {
			assertFalse(missing.exists());
			assertEquals(-1, missing.getLength());
			assertNull(missing.getLastModifiedTime());
		}
	}

	@Test
	void copyFrom() throws Exception {
		final ICloudEntity<Blob> source = this.upload("b", "a.csv", "abc").toEntity();
		final ICloudEntityPath<Blob> copy = new GoogleEntityPath(this.client, "c", "copy.csv").copyFrom(source).get();
		assertEquals(new GoogleEntityPath(this.client, "c", "copy.csv"), copy);
		assertEquals("abc", this.content("c", "copy.csv"));

		// Deleting the source after its entity was taken leaves that entity pointing at nothing.
		// The next copy's future must then fail with an IxdaRoRuntimeException as its cause.
		this.client.delete("b", "a.csv");
		final ExecutionException e = assertThrows(ExecutionException.class,
			() -> new GoogleEntityPath(this.client, "c", "other.csv").copyFrom(source).get());
		assertInstanceOf(IxdaRoRuntimeException.class, e.getCause());
	}

	@Test
	void outputStreamAndDelete() throws Exception {
		final GoogleEntityPath path = new GoogleEntityPath(this.client, "b", "new.csv");
		try (OutputStream out = path.getOutputStream()) {
			out.write("new".getBytes());
		}
		// The content is read only after the try block has closed the stream.
		assertEquals("new", this.content("b", "new.csv"));
		path.delete();
		assertFalse(path.exists());
	}

	@Test
	void deleteBucket() {
		this.upload("b", "a.csv", "a");
		this.upload("b", "dir/b.csv", "b");
		BucketUtil.deleteBucket(this.client, "b");
		assertNull(this.client.get("b"));
		// A second delete of a bucket that is already gone must not throw.
		BucketUtil.deleteBucket(this.client, "b");
	}
}

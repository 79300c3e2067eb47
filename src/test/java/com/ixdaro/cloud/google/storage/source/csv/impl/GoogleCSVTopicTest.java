/*
 * Tests scanning a GoogleCSVTopic over bucket b with the pattern .*\.csv and 3-byte parts. The
 * scan helper collects each provider's name, full name and content, and checks that its file info
 * carries the path's last modified time and the plain type. The main test checks four things: a
 * scan returns the new files, a repeated scan returns nothing, a rewrite returns only the changed
 * file, and clearing the pattern brings in the file it excluded.
 */
package com.ixdaro.cloud.google.storage.source.csv.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.contrib.nio.testing.BucketStorageRpc;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.google.storage.entity.impl.GoogleEntityPath;
import com.ixdaro.cloud.google.storage.fetch.impl.GoogleBlobChannel;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic.ACloudCsvDataProviderFactory;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.msg.csv.ICsvDataProvider;
import com.selsaren.msg.csv.IFileInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

class GoogleCSVTopicTest {

	private final Storage client = BucketStorageRpc.newStorage();

	/**
	 * A new topic is built for each test instance, so its record of seen update times starts empty
	 * in every test.
	 */
	private final GoogleCSVTopic topic = new GoogleCSVTopic("topic", null,
		new ACloudCsvDataProviderFactory<Blob>(GoogleBlobChannel.class, new CloudFetchingConfig(3, 2)) {},
		this.client, "b", ".*\\.csv", 0);

	private void upload(final String name, final String content) {
		new GoogleEntityPath(this.client, "b", name).upload(new ByteArrayInputStream(content.getBytes()), content.length());
	}

	/** "simple name, full name" to content, for each provider of a scan. */
	private Map<String, String> scan() throws IOException {
		final Map<String, String> contents = new TreeMap<>();
		for (final ICsvDataProvider<ICloudEntityPath<Blob>> provider : this.topic.scan()) {
			try (provider) {
				final IFileInfo<ICloudEntityPath<Blob>> info = provider.getFileInfo();
				// The path gives its time as a Date while the file info gives milliseconds as a
				// Long, so both are compared as milliseconds.
				assertEquals(info.getIdentifier().getLastModifiedTime().getTime(), info.getLastModifiedTime());
				assertEquals(IFileInfo.FileType.PLAIN, info.getFileType());
				contents.put(info.getName() + ", " + info.getFullName(),
					new String(Channels.newInputStream(provider.getReadableByteChannel()).readAllBytes()));
			}
		}
		return contents;
	}

	@Test
	void scansNewAndModifiedFiles() throws Exception {
		this.upload("in/a.csv", "x,y\n1,2\n");
		this.upload("in/b.csv", "z\n3\n");
		this.upload("in/notes.txt", "notes");
		// notes.txt fails the whole-name match, so only the two CSV files come back as new.
		assertEquals(Map.of("a.csv, b/in/a.csv", "x,y\n1,2\n", "b.csv, b/in/b.csv", "z\n3\n"), this.scan());
		// Unchanged update times mean a second scan yields no provider.
		assertEquals(Map.of(), this.scan());

		// The storage keeps update times to the second.
		Thread.sleep(1000);
		this.upload("in/b.csv", "z\n4\n");
		assertEquals(Map.of("b.csv, b/in/b.csv", "z\n4\n"), this.scan());

		this.topic.setPattern(null);
		// With no pattern the CSV files are listed too, but their times are unchanged, so only
		// notes.txt comes back, as newly added.
		assertEquals(Map.of("notes.txt, b/in/notes.txt", "notes"), this.scan());
	}

	@Test
	void lastModifiedTimeOfMissingPath() {
		// Asking for the time of a path that does not exist must throw IxdaRoRuntimeException
		// rather than return a value.
		assertThrows(IxdaRoRuntimeException.class,
			() -> this.topic.getLastModifiedTime(new GoogleEntityPath(this.client, "b", "none.csv")));
	}
}

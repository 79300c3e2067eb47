/*
 * Command-line demonstration: the first argument is a regex and the rest are local files, which
 * are uploaded into bucket example of an in-memory storage client. A GoogleCSVTopic over that
 * bucket is scanned once. For each provider it prints the file info, the file type and the full
 * content, read through channels with 16-byte parts, four at a time. The bucket is deleted at the
 * end.
 */
package com.ixdaro.cloud.google.storage;

import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.contrib.nio.testing.BucketStorageRpc;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.google.storage.entity.impl.GoogleEntityPath;
import com.ixdaro.cloud.google.storage.fetch.impl.GoogleBlobChannel;
import com.ixdaro.cloud.google.storage.impl.BucketUtil;
import com.ixdaro.cloud.google.storage.source.csv.impl.GoogleCSVTopic;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic.ACloudCsvDataProviderFactory;
import com.selsaren.msg.csv.ICsvDataProvider;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Scans local files, uploaded to the storage stand-in, with a CSV topic.
 */
public class Example {

	public static void main(final String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Example REGEX FILE...");
			System.exit(1);
		}
		final Storage client = BucketStorageRpc.newStorage();
		for (int i = 1; i < args.length; i++) {
			final Path file = Path.of(args[i]);
			try (InputStream input = Files.newInputStream(file)) {
				// Objects are named by the file's simple name, so two files with the same name
				// from different directories overwrite one another.
				new GoogleEntityPath(client, "example", file.getFileName().toString()).upload(input, Files.size(file));
			}
		}
		// The braces make an anonymous subclass of the factory. A null parser configuration and a
		// zero polling delay are enough because only scan is called.
		final GoogleCSVTopic topic = new GoogleCSVTopic("example", null,
			new ACloudCsvDataProviderFactory<Blob>(GoogleBlobChannel.class, new CloudFetchingConfig(16, 4)) {},
			client, "example", args[0], 0);
		for (final ICsvDataProvider<ICloudEntityPath<Blob>> provider : topic.scan()) {
			// The provider is closed after printing, even when reading fails, which closes its
			// channel.
			try (provider) {
				System.out.println(provider.getFileInfo() + " " + provider.getFileInfo().getFileType());
				System.out.write(Channels.newInputStream(provider.getReadableByteChannel()).readAllBytes());
				System.out.flush();
			}
		}
		BucketUtil.deleteBucket(client, "example");
	}
}

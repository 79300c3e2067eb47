/*
 * Supplies the Google Cloud Storage read step for a channel whose base class splits a download
 * into tasks, each with an offset and a length. createTask builds inner tasks that use the outer
 * channel's path and label. Each task opens the blob, seeks to its offset and fills the buffer it
 * is given. The constructor without an executor passes null and leaves that case to the base
 * class.
 */
package com.ixdaro.cloud.google.storage.fetch.impl;

import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.google.cloud.ReadChannel;
import com.google.cloud.storage.Blob;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

/**
 * Google Channel Cloud implementation.
 *
 */
public class GoogleBlobChannel extends AConcurrentlyFetchingChannel<Blob> {

  /**
   * @param path Target cloud entity path.
   * @param config configuration for fetching data from Cloud.
   */
  public GoogleBlobChannel(final ICloudEntityPath<Blob> path, final CloudFetchingConfig config) {
    super(path, config, null);
  }

  /**
   * @param path Target cloud entity path.
   * @param config configuration for fetching data from Cloud.
   * @param executorService the service handling the download.
   */
  public GoogleBlobChannel(final ICloudEntityPath<Blob> path, final CloudFetchingConfig config,
      final ExecutorService executorService) {
    super(path, config, executorService);
  }

  @Override
  protected ADownloadTask createTask(final long offset, final int length) {
    return new GoogleDownloadTask(offset, length);
  }

  protected class GoogleDownloadTask extends ADownloadTask {

    public GoogleDownloadTask(final long offset, final int length) {
      super(offset, length);
    }

    @Override
    public void download(final ByteBuffer dst) {
      // The entity is closed by try-with-resources once the read and the length check are done.
      try(final ICloudEntity<Blob> entity = GoogleBlobChannel.this.path.toEntity()) {
        final Blob blob = entity.getUnderlying();

        try (final ReadChannel reader = blob.reader()){
          reader.seek(this.offset);

          // The loop has no body because read advances dst's position; it stops at the end of the
          // blob or when dst is full.
          while (reader.read(dst) > -1 && dst.remaining() > 0) {}
        }

        // The length check assumes dst started at position zero; for example, expecting 1000 bytes
        // when the blob ends after 600 fails here.
        if (this.length != dst.position()) {
          throw new IllegalStateException("Issue while downloading " + GoogleBlobChannel.this.label + ": read= "
              + dst.position() + " , expected= " + this.length);
        }
      } catch(final Exception e) {
        // Every failure, including the short-read IllegalStateException, leaves this method as an
        // unchecked RuntimeException.
        throw new RuntimeException(e);
      }
    }
  }
}

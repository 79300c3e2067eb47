/*
 * Reads an object of known length as a byte channel by splitting it into fixed-length parts, each
 * downloaded by a task on an executor. read uses startDownloads to keep up to the configured
 * number of parts in flight, then takes the oldest future from the deque, waits for it and copies
 * bytes out of its buffer. Bytes therefore come out in offset order whatever order the tasks
 * finish in. The length is read once, at construction. Subclasses supply createTask, whose
 * ADownloadTask fills a buffer of the part's length.
 */
package com.ixdaro.cloud.fetch.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

/**
 * Channel reading a cloud object in consecutive parts, several of them downloading at once.
 */
public abstract class AConcurrentlyFetchingChannel<E> implements ReadableByteChannel {

	protected final ICloudEntityPath<E> path;
	protected final String label;
	protected final CloudFetchingConfig config;
	protected final ExecutorService executorService;
	protected final long length;

	/** Parts downloading, in the order of their offsets. */
	protected final Deque<Future<ByteBuffer>> downloads = new ArrayDeque<>();
	protected long nextOffset;
	protected ByteBuffer current;
	protected boolean open = true;

	/**
	 * @param executorService runs the downloads, the common ForkJoinPool when null
	 */
	protected AConcurrentlyFetchingChannel(final ICloudEntityPath<E> path, final CloudFetchingConfig config,
			final ExecutorService executorService) {
		this.path = path;
		this.label = path.toString();
		this.config = config;
		this.executorService = null != executorService ? executorService : ForkJoinPool.commonPool();
		// A missing object reports -1, so nextOffset 0 is never below the length, no part is
		// started and the first read returns -1.
		this.length = path.getLength();
	}

	protected abstract ADownloadTask createTask(long offset, int length);

	@Override
	public int read(final ByteBuffer dst) throws IOException {
		if (!this.open) {
			throw new ClosedChannelException();
		}
		this.startDownloads();
		// A part is polled only when the current buffer is spent, and each polled part frees a
		// slot that startDownloads refills at once.
		while (null == this.current || !this.current.hasRemaining()) {
			if (this.downloads.isEmpty()) {
				return -1;
			}
			try {
				// Waiting on the head of the deque keeps offset order; a failed task surfaces as
				// ExecutionException and is rethrown as an IOException naming the path.
				this.current = this.downloads.poll().get();
			} catch (final ExecutionException | InterruptedException e) {
				throw new IOException("Could not download " + this.label, e);
			}
			this.startDownloads();
		}
		final int count = Math.min(dst.remaining(), this.current.remaining());
		dst.put(this.current.slice(this.current.position(), count));
		this.current.position(this.current.position() + count);
		return count;
	}

	protected void startDownloads() {
		while (this.downloads.size() < this.config.getConcurrentParts() && this.nextOffset < this.length) {
			// With part length 4 and a 23-byte object, parts start at 0, 4, 8, 12, 16 and 20, and
			// the last is 3 bytes; the min also keeps the int cast within the part length.
			final int partLength = (int) Math.min(this.config.getPartLength(), this.length - this.nextOffset);
			this.downloads.add(this.executorService.submit(this.createTask(this.nextOffset, partLength)));
			this.nextOffset += partLength;
		}
	}

	@Override
	public boolean isOpen() {
		return this.open;
	}

	@Override
	public void close() {
		this.open = false;
		// cancel(true) interrupts running tasks, and parts already fetched are dropped with the
		// deque.
		this.downloads.forEach(download -> download.cancel(true));
		this.downloads.clear();
	}

	/**
	 * Downloads one part of the object into a buffer of its length.
	 */
	public abstract class ADownloadTask implements Callable<ByteBuffer> {

		protected final long offset;
		protected final int length;

		protected ADownloadTask(final long offset, final int length) {
			this.offset = offset;
			this.length = length;
		}

		public abstract void download(ByteBuffer dst);

		@Override
		public ByteBuffer call() {
			final ByteBuffer buffer = ByteBuffer.allocate(this.length);
			this.download(buffer);
			return buffer.flip();
		}
	}
}

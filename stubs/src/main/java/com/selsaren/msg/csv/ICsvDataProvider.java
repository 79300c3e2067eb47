/* Stand-in for the host framework's CSV data provider, which is not rebuilt here. */
package com.selsaren.msg.csv;

import java.io.Closeable;
import java.nio.channels.ReadableByteChannel;

/**
 * Provides the bytes of one CSV file and its information.
 */
public interface ICsvDataProvider<I> extends Closeable {

	IFileInfo<I> getFileInfo();

	ReadableByteChannel getReadableByteChannel();
}

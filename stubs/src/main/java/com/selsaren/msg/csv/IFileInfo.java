/* Stand-in for the host framework's file information, which is not rebuilt here. */
package com.selsaren.msg.csv;

/**
 * Information about a CSV file.
 */
public interface IFileInfo<I> {

	enum FileType { PLAIN, GZIP, ZIP }

	I getIdentifier();

	String getName();

	String getFullName();

	Long getLastModifiedTime();

	FileType getFileType();

	default FileType computeFileType(final String name) {
		if (name.endsWith(".gz")) {
			return FileType.GZIP;
		}
		return name.endsWith(".zip") ? FileType.ZIP : FileType.PLAIN;
	}
}

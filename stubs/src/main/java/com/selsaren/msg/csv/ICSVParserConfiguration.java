/* Stand-in for the host framework's CSV parser configuration, which is not rebuilt here. */
package com.selsaren.msg.csv;

/**
 * Configuration of the CSV parsing, handed on by the topics.
 */
public interface ICSVParserConfiguration {
}

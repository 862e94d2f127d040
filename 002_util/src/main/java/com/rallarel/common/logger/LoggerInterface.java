package com.rallarel.common.logger;

/**
 * Receives the library's log lines.
 */
public interface LoggerInterface
{
	/** Writes one log message. */
	void log(String message);

	/** Whether exceptions should be logged. */
	boolean doLog();
}

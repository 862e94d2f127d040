/*
 * Signals export failures as an unchecked exception that carries only a message, so handlers can
 * throw it without declaring it.
 */
package com.rallarel.api.export;

/**
 * Unchecked error raised by the export handlers, e.g. when an export list has rows but no columns
 * or an export produced no data.
 */
public class CmlApiExportException extends RuntimeException
{
	private static final long serialVersionUID = 2894451532918004221L;

	public CmlApiExportException(String message)
	{
		super(message);
	}
}

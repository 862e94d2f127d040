// Stand-in for the outside localization service's MessageDescriptor, which can't be had here:
// names a message by catalog provider id and message id, with its arguments.
package com.dell.dsm.services.localization;

public class MessageDescriptor
{
	private final String providerId;
	private final String messageId;
	private final String defaultText;
	private final Object[] args;

	public MessageDescriptor(String providerId, String messageId)
	{
		this(providerId, messageId, null);
	}

	public MessageDescriptor(String providerId, String messageId, String defaultText, Object... args)
	{
		this.providerId = providerId;
		this.messageId = messageId;
		this.defaultText = defaultText;
		this.args = args == null ? new Object[0] : args;
	}

	public String getProviderId() { return providerId; }
	public String getMessageId() { return messageId; }
	public String getDefaultText() { return defaultText; }
	public Object[] getArgs() { return args; }
}

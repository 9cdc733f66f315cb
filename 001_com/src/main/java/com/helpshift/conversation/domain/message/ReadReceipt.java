package com.helpshift.conversation.domain.message;

/** The server's note that a message was read. Only named in signatures; it holds nothing. */
public class ReadReceipt {
}

package com.helpshift.conversation.domain.message;

/** A message was read. Only named in signatures; it holds nothing. */
public class MessageReadEvent {
}

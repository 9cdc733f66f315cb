package com.helpshift.conversation.domain.message;

/** A message written by an agent. Only named in signatures; it holds nothing. */
public class AdminMessage {
}

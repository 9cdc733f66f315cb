package com.helpshift.conversation.domain.message;

/** A message that carries app settings. Only named in signatures; it holds nothing. */
public class AppConfigMessage {
}

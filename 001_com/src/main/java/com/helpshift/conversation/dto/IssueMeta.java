package com.helpshift.conversation.dto;

/** The metadata of an issue. Only named in signatures; it holds nothing. */
public class IssueMeta {
}

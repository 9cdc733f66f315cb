package com.helpshift.conversation.dto;

/** The attachments of an issue. Only named in signatures; it holds nothing. */
public class IssueAttachments {
}

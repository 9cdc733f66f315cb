/*
 * Holds one conversation message as final fields; Builder makes modified copies by starting from
 * an existing Message or an id, changing fields and calling build.
 */
package com.helpshift.conversation.message;

import com.helpshift.conversation.dto.MessageParent;

/**
 * Immutable conversation entry.
 */
public class Message {

	public final long id;
	public final String authorId;
	public final String authorName;
	public final String body;
	public final long timestamp;
	public final MessageParent parent;
	public final int position;
	public final String title;
	public final String subtitle;
	public final boolean hidden;
	public final String key;
	/**
	 * Boxed, so it can be null; a Builder created from an id alone leaves it null.
	 */
	public final Boolean flagged;
	public final Long ordinal;

	public Message(
		long id,
		String authorId,
		String authorName,
		String body,
		long timestamp,
		MessageParent parent,
		int position,
		String title,
		String subtitle,
		boolean hidden,
		String key,
		Boolean flagged,
		Long ordinal
	) {
		this.id = id;
		this.authorId = authorId;
		this.authorName = authorName;
		this.body = body;
		this.timestamp = timestamp;
		this.parent = parent;
		this.position = position;
		this.title = title;
		this.subtitle = subtitle;
		this.hidden = hidden;
		this.key = key;
		this.flagged = flagged;
		this.ordinal = ordinal;
	}

	/**
	 * Builder for a `Message`.
	 */
	public static final class Builder {
		/**
		 * The id can be set only through a constructor, and build always reuses it.
		 */
		private long id;

		public String authorId;
		public String authorName;
		public String body;
		public long timestamp;
		public MessageParent parent;
		public int position;
		public String title;
		public String subtitle;
		public boolean hidden;
		public String key;
		public Long ordinal;
		/**
		 * Private, so only setFlagged or the copy constructor sets it.
		 */
		private Boolean flagged;

		public Builder(long id) {
			this.id = id;
		}

		/**
		 * Copies every field; parent is the same MessageParent reference, not a copy.
		 */
		public Builder(Message message) {
			this.id = message.id;
			this.authorId = message.authorId;
			this.authorName = message.authorName;
			this.body = message.body;
			this.timestamp = message.timestamp;
			this.parent = message.parent;
			this.position = message.position;
			this.title = message.title;
			this.key = message.key;
			this.hidden = message.hidden;
			this.subtitle = message.subtitle;
			this.flagged = message.flagged;
			this.ordinal = message.ordinal;
		}


		/**
		 * Returns the builder so that calls can be chained.
		 */
		public final Builder setFlagged(boolean flagged) {
			this.flagged = flagged;
			return this;
		}

		/**
		 * Each call makes a new Message from the builder's current values, so one builder can
		 * produce several variants.
		 */
		public final Message build() {
			return new Message(
				id,
				authorId,
				authorName,
				body,
				timestamp,
				parent,
				position,
				title,
				subtitle,
				hidden,
				key,
				flagged,
				ordinal
			);
		}
	}

}

package com.helpshift.conversation.history;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

/**
 * `HistoryFetcher` limited to a single conversation: it stops once an older
 * conversation exists.
 */
public class GuardedHistoryLoader extends HistoryFetcher {

	private PlatformContext context;
	private ConversationInfo conversation;
	private Long messageId;

	private boolean exhausted = false;

	public GuardedHistoryLoader(
		PlatformContext context,
		ConversationInfo conversation,
		Long messageId,
		HistorySyncer syncer,
		long pageSize
	) {
		super(new SingleMessageLoader(context.getConversationDao(), messageId), syncer, pageSize);
		this.context = context;
		this.conversation = conversation;
		this.messageId = messageId;
	}

	@Override
	public final boolean hasMoreHistory() {
		if(exhausted) {
			return false;
		}

		// If not received all the messages of this conversation yet,
		if(loader.hasMore) {
			return true;
		}

		// Reached only after the single conversation has no more local pages.
		List<Conversation> results = context.getConversationDao().getConversationsObservable(conversation.localId.longValue()).data;

		if(!CollectionUtils.isEmpty(results)) {
			// Find our conversation object by `messageId`.
			long lastSeen = 0;
			for (Conversation other : results) {
				if (other.localId.equals(messageId)) {
					lastSeen = other.lastSeen;
					break;
				}
			}

			// If an older conversation exists, exhausted.
			for (Conversation other : results) {
				// Once set, exhausted is never cleared, so this instance reports no more history
				// from then on.
				if (!other.localId.equals(messageId) && lastSeen > other.lastSeen) {
					exhausted = true;
					return false;
				}
			}
		}
		return syncer.isLoadable();
	}

}

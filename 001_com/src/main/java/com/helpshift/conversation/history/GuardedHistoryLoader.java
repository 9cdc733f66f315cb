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
	private ConversationInfo user;
	private Long conversationLocalId;

	private boolean exhausted = false;

	public GuardedHistoryLoader(
		PlatformContext context,
		ConversationInfo user,
		Long conversationLocalId,
		HistorySyncer syncer,
		long pageSize
	) {
		super(new SingleMessageLoader(context.getConversationDao(), conversationLocalId), syncer, pageSize);
		this.context = context;
		this.user = user;
		this.conversationLocalId = conversationLocalId;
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
		List<Conversation> results = context.getConversationDao().getConversationsObservable(user.localId.longValue()).data;

		if(!CollectionUtils.isEmpty(results)) {
			// Find our conversation object by `conversationLocalId`.
			long lastSeen = 0;
			for (Conversation other : results) {
				if (other.localId.equals(conversationLocalId)) {
					lastSeen = other.lastSeen;
					break;
				}
			}

			// If an older conversation exists, exhausted.
			for (Conversation other : results) {
				// Once set, exhausted is never cleared, so this instance reports no more history
				// from then on.
				if (!other.localId.equals(conversationLocalId) && lastSeen > other.lastSeen) {
					exhausted = true;
					return false;
				}
			}
		}
		return syncer.isLoadable();
	}

}

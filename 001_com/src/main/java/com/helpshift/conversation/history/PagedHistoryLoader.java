/*
 * Pages through a user's whole history: local pages come from LocalHistoryLoader, and more is
 * reported while local data may remain or the syncer allows a server fetch.
 */
package com.helpshift.conversation.history;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.download.PlatformContext;

public class PagedHistoryLoader extends HistoryFetcher {

	public PagedHistoryLoader(
		PlatformContext context,
		ConversationInfo user,
		HistorySyncer syncer,
		long pageSize
	) {
		super(new LocalHistoryLoader(user, context.getConversationDao()), syncer, pageSize);
	}

	@Override
	public final boolean hasMoreHistory() {
		return loader.hasMore || syncer.isLoadable();
	}

}

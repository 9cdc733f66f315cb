/*
 * Serves conversation history a page at a time, first from local storage through a HistoryLoader
 * and, when that yields nothing, by having a HistorySyncer fetch from the server and then reading
 * local storage again. The loader's hasMore flag is the shared state: updateHasMore clears it
 * after a load with no messages, and a successful sync sets it back. Subclasses decide through
 * hasMoreHistory whether anything is left.
 */
package com.helpshift.conversation.history;

import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.domain.PaginationCursor;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryFetcher {

	public interface Callback {
		void onLoaded(List<Conversation> data, boolean hasMore);
		void onError();
		void onStarted();
	}

	private final long pageSize;

	protected final HistorySyncer syncer;
	protected final HistoryLoader loader;

	public HistoryFetcher(HistoryLoader loader, HistorySyncer syncer, long pageSize) {
		this.loader = loader;
		this.syncer = syncer;
		this.pageSize = pageSize;
	}

	public final List<Conversation> loadFirstPage() {
		List<Conversation> firstPage = loader.load(null, null, pageSize);
		updateHasMore(firstPage);
		return firstPage;
	}

	public final synchronized void loadPage(PaginationCursor pagination, Callback callback) {
		// A null cursor or no remaining history ends paging with an empty page and hasMore false.
		if(pagination == null || !hasMoreHistory()) {
			callback.onLoaded(new ArrayList<Conversation>(), false);
			return;
		}

		// With either cursor string empty, the method returns without calling the callback at all.
		if(StringUtils.isEmpty(pagination.conversationCursor) || StringUtils.isEmpty(pagination.messageCursor)) {
			return;
		}

		callback.onStarted();

		// Local data is tried first; an empty local page falls through to a server sync instead of
		// being reported.
		if(loader.hasMore) {
			List<Conversation> data = loader.load(pagination.conversationCursor, pagination.messageCursor, pageSize);
			updateHasMore(data);
			if (!CollectionUtils.isEmpty(data)) {
				callback.onLoaded(data, hasMoreHistory());
				return;
			}
		}

		if(!syncer.isLoadable()) {
			callback.onLoaded(new ArrayList<Conversation>(), false);
			return;
		}

		try {
			callback.onStarted();
			boolean synced = syncer.fetchHistory();
			if (synced) {
				// The synced conversations are now in storage, so local loading is re-enabled
				// before the same cursor is read again.
				loader.hasMore = true;

				List<Conversation> data = loader.load(pagination.conversationCursor, pagination.messageCursor, pageSize);
				updateHasMore(data);
				callback.onLoaded(data, hasMoreHistory());
			} else {
				callback.onLoaded(new ArrayList<Conversation>(), hasMoreHistory());
			}
		} catch (RootAPIException e) {
			callback.onError();
		}
	}

	/**
	 * Sets `loader.hasMore` to false when the loaded data holds no messages.
	 */
	private void updateHasMore(List<Conversation> data) {
		if (CollectionUtils.isEmpty(data)) {
			loader.hasMore = false;
			return;
		}

		int newMessagesCount = 0;
		for (Conversation conversation : data) {
			newMessagesCount += conversation.messages.size();
		}

		if(newMessagesCount == 0) {
			loader.hasMore = false;
		}
	}

	public abstract boolean hasMoreHistory();

}

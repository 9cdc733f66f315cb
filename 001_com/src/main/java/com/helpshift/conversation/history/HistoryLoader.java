/*
 * Base for history sources read by HistoryFetcher: it holds the DAO and the package-visible
 * hasMore flag, which the fetcher clears and resets, and offers selectMessages for picking one
 * page of messages.
 */
package com.helpshift.conversation.history;

import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.ConversationHelper;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryLoader {

	boolean hasMore = true;
	protected ConversationDao store;

	protected HistoryLoader(ConversationDao store) {
		this.store = store;
	}

	public abstract List<Conversation> load(String beforeDate, String afterDate, long size);

	/**
	 * Sorts messages in place, keeps those before afterDate when it is given, and returns the
	 * newest size of them; empty input or a size below 1 gives an empty list.
	 */
	static List<ConversationMessage> selectMessages(
		String rawAfterDate,
		long size,
		List<ConversationMessage> messages
	) {
		if(CollectionUtils.isEmpty(messages) || size < 1) {
			return new ArrayList<ConversationMessage>();
		}

		ConversationHelper.sortMessages(messages);

		if(!StringUtils.isEmpty(rawAfterDate)) {
			final long afterDate = DateUtils.parseDate(rawAfterDate);
			List<ConversationMessage> newResults = new ArrayList<ConversationMessage>();

			for(ConversationMessage message : messages) {
				if(afterDate <= message.createdAtEpoch) {
					break;
				}
				newResults.add(message);
			}

			messages = newResults;
			if(CollectionUtils.isEmpty(messages)) {
				return new ArrayList<ConversationMessage>();
			}
		}

		// Select last `n` messages
		int fullSize = messages.size();
		// Example: 10 messages and size 4 give fromIndex 6, the last four; size 20 gives 0, all
		// ten. The result is a subList view of the list.
		int fromIndex = Math.max(0, (int) (fullSize - size));
		return messages.subList(fromIndex, fullSize);
	}

}

/*
 * Builds one page of a user's history from local storage. load sorts the stored conversations; on
 * later pages it keeps those up to the beforeDate cursor and first takes the rest of the
 * conversation that page stopped in. It then drops hidden, empty rejected preissue and resolved
 * conversations, lets takeRecent pick the newest ones whose message counts reach the page size,
 * attaches their messages in one query and trims the oldest picked ones to fit.
 */
package com.helpshift.conversation.history;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.ConversationHelper;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalHistoryLoader extends HistoryLoader {

	private ConversationInfo user;

	public LocalHistoryLoader(ConversationInfo user, ConversationDao store) {
		super(store);
		this.user = user;
	}

	@Override
	public final List<Conversation> load(String beforeDate, String afterDate, long size) {
		List<Conversation> results = store.getConversationsObservable(user.localId.longValue()).data;
		if(results.isEmpty()) {
			return new ArrayList<Conversation>();
		}

		ConversationHelper.sortConversations(results);

		List<Conversation> finalData = new ArrayList<>();

		// An empty beforeDate marks the first page; HistoryFetcher.loadFirstPage passes null for
		// both dates.
		boolean isFirstRequest = StringUtils.isEmpty(beforeDate);

		if(!isFirstRequest) {
			// Keep only the conversations up to `beforeDate`.
			results = filterBefore(beforeDate, results);

			if(!CollectionUtils.isEmpty(results)) {
				Conversation latestConversation = results.get(results.size() - 1);
				// When the newest kept conversation's summary equals the cursor, only its messages
				// before afterDate are taken, and it is removed from results so it is not loaded
				// again below.
				if(latestConversation.summary.equals(beforeDate)) {

					List<ConversationMessage> messages = store.getMessagesObservable(latestConversation.localId.longValue()).data;
					List<ConversationMessage> filtered = selectMessages(afterDate, size, messages);
					if(!CollectionUtils.isEmpty(filtered)) {
						latestConversation.setMessages(filtered);
						finalData.add(latestConversation);
						// Example: size 20 with 8 messages taken leaves 12 for older
						// conversations.
						size -= filtered.size();
					}
					results.remove(latestConversation);
				}
			}

		}

		if(size < 1) {
			return finalData;
		}

		// On the first page the newest conversation stays even when hidden; only the older ones
		// are filtered. dropHidden returns a new list, so adding to it leaves results untouched.
		if(isFirstRequest) {
			final int N = results.size();
			if(N > 1) {
				Conversation juniorMost = results.get(N-1);
				results = dropHidden(results.subList(0, N-1));
				results.add(juniorMost);
			}
		} else {
			results = dropHidden(results);
		}

		results = dropRejectedPreissue(results);
		Conversation resolved = null;
		// The first page keeps only the last resolved conversation in list order, moved to the
		// end; later pages drop every resolved one. Example: [R1, A, R2] becomes [A, R2].
		if (isFirstRequest) {
			resolved = findLastResolved(results);
			results = dropResolved(results);
			if (resolved != null) {
				results.add(resolved);
			}
		} else {
			results = dropResolved(results);
		}

		List<Conversation> tail = takeRecent(size, results);

		List<Long> localIds = new ArrayList<Long>();
		Map<Long, Conversation> conversationMap = new HashMap<Long, Conversation>();
		for (Conversation conversation : tail) {
			localIds.add(conversation.localId);
			conversationMap.put(conversation.localId, conversation);
		}

		// Messages whose conversation is not in the picked tail are ignored.
		List<ConversationMessage> messages = store.getMessagesByIds(localIds);
		for (ConversationMessage message : messages) {
			if (conversationMap.containsKey(message.conversationLocalId)) {
				conversationMap.get(message.conversationLocalId).messages.add(message);
			}
		}

		// Trim the messages so that the page holds at most `size` messages.
		int messageCount = 0;
		// Walks from the newest conversation, and the count grows only for conversations kept
		// whole. Example: with size 5, a count of 3 and a conversation of 4 messages, fromIndex is
		// 4 - 2 = 2, so its newest two are kept after sorting.
		for (int i = tail.size() - 1; i >= 0; i--) {
			Conversation conversation = tail.get(i);
			int currLength = conversation.messages.size();
			if (currLength + messageCount > size) {
				ConversationHelper.sortMessages(conversation.messages);
				List<ConversationMessage> allConvMessages = new ArrayList<ConversationMessage>(conversation.messages);
				conversation.messages.clear();
				int fromIndex = allConvMessages.size() - (int) (size - messageCount);
				int toIndex = allConvMessages.size();
				List<ConversationMessage> newConvMessages = allConvMessages.subList(fromIndex, toIndex);
				conversation.messages.addAll(newConvMessages);
			} else {
				messageCount += currLength;
			}
		}
		// The picked conversations go before the partly loaded one already in finalData, matching
		// their sort order.
		finalData.addAll(0, tail);

		for (Conversation conversation : finalData) {
			ConversationHelper.sortMessages(conversation.messages);
		}

		return finalData;
	}

	/**
	 * Collects conversations from the newest back until their stored message counts reach size,
	 * then returns them oldest first. Example: size 10 with counts 4, 3, 5 from the newest stops
	 * after the third, at 12. If all counts together fall short, every conversation is taken.
	 */
	private List<Conversation> takeRecent(long size, List<Conversation> results) {
		List<Long> convLocalIds = new ArrayList<Long>();
		for (Conversation conversation : results) {
			convLocalIds.add(conversation.localId);
		}

		Map<Long, Integer> countMap = store.getMessageCounts(convLocalIds);

		int currentCount = 0;
		List<Conversation> tail = new ArrayList<>();
		for (int i = results.size() - 1; i >= 0; i--) {
			Conversation conversation = results.get(i);
			int count = countMap.get(conversation.localId);
			tail.add(conversation);
			currentCount += count;
			if (currentCount >= size) {
				break;
			}
		}
		Collections.reverse(tail);
		return tail;
	}

	private List<Conversation> filterBefore(String beforeDate, List<Conversation> results) {
		if(CollectionUtils.isEmpty(results) || StringUtils.isEmpty(beforeDate)) {
			return results;
		}
		long beforeDateL = DateUtils.parseDate(beforeDate);

		List<Conversation> newResults = new ArrayList<Conversation>();
		for (Conversation conversation : results) {
			// A conversation whose lastSeen equals the cursor date is kept; the first later one
			// ends the scan, which relies on the sort done in load.
			int compareResult = ((Long) conversation.lastSeen).compareTo(beforeDateL);
			if (compareResult > 0) {
				// The rest are newer than the date.
				break;
			}
			newResults.add(conversation);
		}
		return newResults;
	}

	private static List<Conversation> dropHidden(List<Conversation> conversations) {
		List<Conversation> filtered = new ArrayList<Conversation>();
		if(conversations.isEmpty()) {
			return filtered;
		}
		for (int i = 0, N = conversations.size(); i < N; i++) {
			Conversation conversation =  conversations.get(i);
			if (conversation.visible) {
				filtered.add(conversation);
			}
		}
		return filtered;
	}

	private List<Conversation> dropRejectedPreissue(List<Conversation> results) {
		List<Conversation> filtered = new ArrayList<Conversation>();
		if(results.isEmpty()) {
			return filtered;
		}

		List<Long> localRejectedList = new ArrayList<>();
		for (Conversation conversation : results) {
			if (conversation.status == DeliveryStatus.REJECTED && "preissue".equals(conversation.type)) {
				localRejectedList.add(conversation.localId);
			}
		}

		if (localRejectedList.isEmpty()) {
			filtered.addAll(results);
			return filtered;
		}

		// Counts are fetched only for rejected preissue ids, so every other conversation gets null
		// and is kept.
		Map<Long, Integer> msgCountMap = ConversationManager.countMessages(this.store, localRejectedList);
		for (Conversation conversation : results) {
			Integer msgCount = msgCountMap.get(conversation.localId);
			if (msgCount != null && msgCount == 0) {
				continue;
			}

			filtered.add(conversation);
		}

		return filtered;
	}

	private static List<Conversation> dropResolved(List<Conversation> conversations) {
		List<Conversation> filtered = new ArrayList<Conversation>();
		if(conversations.isEmpty()) {
			return filtered;
		}

		for (Conversation conversation : conversations) {
			if (!ConversationManager.isResolved(conversation.status)) {
				filtered.add(conversation);
			}
		}

		return filtered;
	}

	/**
	 * Returns the last resolved conversation in list order, or null when there is none or the list
	 * is empty.
	 */
	private static Conversation findLastResolved(List<Conversation> conversations) {
		if(CollectionUtils.isEmpty(conversations)) {
			return null;
		}

		Conversation resolved = null;
		for (Conversation conversation : conversations) {
			if (ConversationManager.isResolved(conversation.status)) {
				resolved = conversation;
			}
		}

		return resolved;
	}

}

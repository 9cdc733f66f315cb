/*
 * Loads pages of one stored conversation, returned as a one-element list holding the newest size
 * of its messages, limited to those before afterDate when it is given.
 */
package com.helpshift.conversation.history;

import com.helpshift.conversation.ConversationHelper;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleMessageLoader extends HistoryLoader {

	private Long conversationLocalId;

	public SingleMessageLoader(ConversationDao store, Long conversationLocalId) {
		super(store);
		this.conversationLocalId = conversationLocalId;
	}

	@Override
	public final List<Conversation> load(String beforeDate, String afterDate, long size) {
		// Both reads go by the conversation's local id; beforeDate is not used.
		Conversation conversation = store.getConversationByLocalId(conversationLocalId);
		// A missing conversation yields an empty list, which HistoryFetcher.updateHasMore treats
		// as the end of local data.
		if(conversation == null) {
			return new ArrayList<Conversation>();
		}

		List<ConversationMessage> messages = store.getMessagesObservable(conversationLocalId.longValue()).data;
		List<ConversationMessage> filtered = selectMessages(afterDate, size, messages);

		// The conversation's messages are replaced by the selected page.
		conversation.setMessages(filtered);

		ConversationHelper.sortMessages(conversation.messages);

		// The returned list is immutable.
		return Collections.singletonList(conversation);
	}
}

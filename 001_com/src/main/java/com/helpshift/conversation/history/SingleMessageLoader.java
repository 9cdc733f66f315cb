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

	private Long messageId;

	public SingleMessageLoader(ConversationDao store, Long messageId) {
		super(store);
		this.messageId = messageId;
	}

	@Override
	public final List<Conversation> load(String beforeDate, String afterDate, long size) {
		// messageId serves as the conversation's local id for both reads; beforeDate is not used.
		Conversation conversation = store.getConversationByLocalId(messageId);
		if(conversation == null) {
			return new ArrayList<Conversation>();
		}

		List<ConversationMessage> messages = store.getMessagesObservable(messageId.longValue()).data;
		List<ConversationMessage> filtered = selectMessages(afterDate, size, messages);

		// The conversation holds at most size messages from before afterDate, or none when
		// selectMessages returns empty.
		conversation.setMessages(filtered);

		ConversationHelper.sortMessages(conversation.messages);

		return Collections.singletonList(conversation);
	}
}

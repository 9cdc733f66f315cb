/*
 * Pulls older conversation history for one user from the server and merges it into local storage.
 * fetchHistory runs only while isLoadable holds and a cursor is stored; it posts that cursor,
 * saves the cursor the server returns, and passes the received conversations to merge. merge
 * matches each remote conversation to a stored one by server id, then by preissue id, updates
 * matches through the manager, prepares unmatched ones as new, and hands both sets to the
 * ConversationSyncer. Both public work methods are synchronized on the syncer instance.
 */
package com.helpshift.conversation.history;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.CollectionUtils;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.Network;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.conversation.ConversationHelper;
import com.helpshift.common.StringUtils;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.dao.ConversationDao;
import com.helpshift.conversation.dao.ConversationPropertyDao;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationUpdate;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.dto.ConversationHistory;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.tasks.ConversationParams;
import com.helpshift.conversation.tasks.ConversationSyncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistorySyncer {

	private PlatformContext context;
	private TaskDispatcher dispatcher;
	private ConversationInfo user;
	private ConversationDao conversationDao;
	private ConversationPropertyDao store;
	private ConversationParams historyRequest;
	private ConversationSyncer merger;

	public HistorySyncer(PlatformContext context, TaskDispatcher dispatcher, ConversationInfo user, ConversationManager manager) {
		this.context = context;
		this.dispatcher = dispatcher;
		this.user = user;
		this.conversationDao = this.context.getConversationDao();
		this.store = this.context.getConversationPropertyDao();
		this.historyRequest = new ConversationParams(context, dispatcher, user);
		this.merger = new ConversationSyncer(context, dispatcher, user, manager);
	}

	/**
	 * True only when the property store's isLocked reports true for this user; fetchHistory and
	 * both fetchers check it before any server fetch.
	 */
	public final boolean isLoadable() {
		return store.isLocked(user.localId);
	}

	public final synchronized boolean fetchHistory() throws RootAPIException {
		if(!isLoadable()) {
			return false;
		}

		// The paging cursor is stored as the user's description property; without one, nothing is
		// requested.
		String cursor = store.getDescription(user.localId);
		if(StringUtils.isEmpty(cursor)) {
			return false;
		}

		ConversationHistory history = null;
		try {
			ConversationParams request = historyRequest;
			// Each network wraps the one built before it, so FailsafeNetwork is outermost and
			// PostNetwork innermost.
			PostNetwork postNetwork = new PostNetwork("/conversations/history/", request.dispatcher, request.platform);
			GuardedNetwork guardedNetwork = new GuardedNetwork(postNetwork);
			PlatformNetwork platformNetwork = new PlatformNetwork(guardedNetwork, request.platform);
			Network network = new FailsafeNetwork(platformNetwork);
			// The request carries the user's network parameters plus the stored cursor.
			Map<String, String> params = NetworkParams.build(request.user);
			params.put("cursor", cursor);
			Response response = network.makeRequest(new RequestData(params));
			history = request.platform.getResponseParser().parseConversationHistory(response.body);
		}
		catch(RootAPIException e) {
			// Auth-token errors are reported to the user manager before the exception is rethrown,
			// so callers such as HistoryFetcher still see the failure.
			if(e.exceptionType == ExceptionType.INVALID_AUTH_TOKEN || e.exceptionType == ExceptionType.AUTH_TOKEN_NOT_PROVIDED) {
				dispatcher.userManager.handleAuthError(user, e.exceptionType);
			}
			throw e;
		}

		// The server's new cursor is saved before merging, so the next fetchHistory call continues
		// from it.
		store.setDescription(user.localId.longValue(), history.cursor);

		merge(history.conversations);
		return true;
	}

	/**
	 * Merges the server's conversations (with their messages) into the stored ones of the user:
	 * known ones are updated, new ones are stored.
	 */
	public final synchronized void merge(List<Conversation> remoteConversations) {
		// A null or empty list leaves storage untouched.
		if (!CollectionUtils.isEmpty(remoteConversations)) {
			Set<Conversation> updatedConversations = new HashSet<>();
			Map<Long, ConversationUpdate> updates = new HashMap<>();
			Set<Conversation> newConversations = new HashSet<>();
			if (remoteConversations.size() > 1) {
				ConversationHelper.sortConversations(remoteConversations);
			}

			List<Conversation> localConversations = merger.platform.getConversationDao()
				.getConversationsObservable(merger.user.localId.longValue()).data;
			List<Conversation> addedConversations = new ArrayList<>();
			Map<String, Conversation> byServerId = new HashMap<>();
			Map<String, Conversation> byPreIssueId = new HashMap<>();
			// Stored conversations with a server id are indexed only by it; the rest are indexed
			// by a non-empty preissue id. Empty ids never become keys, so a remote with an empty
			// id cannot match by that id.
			for (Conversation local : localConversations) {
				if (!StringUtils.isEmpty(local.id)) {
					byServerId.put(local.id, local);
					continue;
				}
				if (!StringUtils.isEmpty(local.preissueId)) {
					byPreIssueId.put(local.preissueId, local);
				}
			}

			for (Conversation remote : remoteConversations) {
				String serverId = remote.id;
				String preIssueId = remote.preissueId;
				remote.createdAt = merger.user.localId;
				Conversation local;
				if (byServerId.containsKey(serverId)) {
					local = byServerId.get(serverId);
				} else if (byPreIssueId.containsKey(preIssueId)) {
					local = byPreIssueId.get(preIssueId);
				} else {
					local = null;
				}

				// Known locally: merge the remote data into the stored conversation.
				if (local != null) {
					local.createdAt = merger.user.localId;
					ConversationUpdate update;
					// Updates are kept per local id, so several remote entries that match the same
					// stored conversation add to one ConversationUpdate.
					if (updates.containsKey(local.localId)) {
						update = updates.get(local.localId);
					} else {
						update = new ConversationUpdate();
					}
					// An active remote with an active local merges status only; an active remote
					// with an inactive local syncs just the remote messages, if any; an inactive
					// remote is merged in full.
					if (remote.isActive()) {
						if (local.isActive()) {
							merger.manager.mergeConversationStatus(local, remote, false, update);
						} else if (!CollectionUtils.isEmpty(remote.messages)) {
							merger.manager.syncMessages(local, false, remote.messages, update);
						}
					} else {
						merger.manager.mergeConversation(local, remote, false, update);
					}
					updatedConversations.add(local);
					updates.put(local.localId, update);
					continue;
				}

				// Unmatched remotes become new conversations; an active one gets the current time
				// as updatedAt, and a requested resolution is recorded as accepted.
				if (remote.isActive()) {
					remote.updatedAt = System.currentTimeMillis();
					if (remote.status == DeliveryStatus.RESOLUTION_REQUESTED) {
						remote.status = DeliveryStatus.RESOLUTION_ACCEPTED;
					}
				}
				DeliveryStatus status = remote.status;
				if (status == DeliveryStatus.RESOLUTION_ACCEPTED
					|| status == DeliveryStatus.RESOLUTION_REJECTED
					|| status == DeliveryStatus.REJECTED
					|| status == DeliveryStatus.ARCHIVED) {
					remote.locked = true;
				}
				// Only an inactive remote can still be RESOLUTION_REQUESTED here, since active
				// ones were switched above; with acceptResolution set, it is locked and accepted.
				if (status != null && remote.acceptResolution && remote.status == DeliveryStatus.RESOLUTION_REQUESTED) {
					remote.locked = true;
					remote.status = DeliveryStatus.RESOLUTION_ACCEPTED;
				}
				addedConversations.add(remote);
			}

			// With zero or one new conversation there is nothing to fold.
			if (addedConversations.size() <= 1) {
				newConversations.addAll(addedConversations);
				merger.syncMessages(updatedConversations, newConversations, updates);
			} else {
				// Fold duplicate entries of the same conversation into the later one.
				List<Conversation> snapshot = new ArrayList<>(addedConversations);
				// Walks a copy from the end so that removals from addedConversations don't shift
				// indexes. Example: in [A1, B, A2], where A2 is inactive and A1 shares its
				// preissue id and id, A2 takes A1's messages and the list becomes [B, A2].
				for (int i = snapshot.size() - 1; i >= 0; i--) {
					Conversation current = snapshot.get(i);
					if (!current.isActive()) {
						for (int j = i - 1; j >= 0; j--) {
							Conversation earlier = snapshot.get(j);
							if (!StringUtils.isEmpty(current.preissueId)
								&& current.preissueId.equals(earlier.preissueId)
								&& current.id.equals(earlier.id)) {
								current.messages.addAll(earlier.messages);
								addedConversations.remove(earlier);
								break;
							}
						}
					}
				}
				newConversations.addAll(addedConversations);
				merger.syncMessages(updatedConversations, newConversations, updates);
			}
		}
	}

}

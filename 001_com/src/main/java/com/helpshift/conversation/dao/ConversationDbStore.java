/*
 * Implements ConversationDao over two SQLite tables, conversations and messages. A row's plain
 * columns serve only WHERE and ORDER BY clauses; the object travels as a Java-serialized blob, and
 * on read it is restored, given the row's local_id and, for conversations, an empty message list.
 * saveConversation and saveMessage are the write paths: a null localId means insert and take the
 * new id, any other value means replace the row with that id, and most other mutators load, change
 * and save through them. Every method that writes to the database directly is synchronized on the
 * store, and deletions remove a conversation's messages by hand.
 */
package com.helpshift.conversation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.helpshift.common.data.DataFetcher;
import com.helpshift.common.util.ObservableList;
import com.helpshift.conversation.manager.ConversationUpdate;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.pollersync.model.SyncState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations and messages of every user, in an SQLite database. Each row keeps the
 * columns it is looked up by and the whole object, serialized; a read gives a fresh object.
 */
public class ConversationDbStore extends SQLiteOpenHelper implements ConversationDao {
    private static final String CONVERSATIONS = "conversations";
    private static final String MESSAGES = "messages";

    private static ConversationDbStore instance;

    public ConversationDbStore(Context context) {
        // Fixed database file name and schema version 1; SQLiteOpenHelper runs onCreate the first
        // time the file is opened for reading or writing.
        super(context, "__hs__conversations", null, 1);
    }

    public static synchronized ConversationDbStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // pin an activity.
            instance = new ConversationDbStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_local_id, server_id, publish_id and updated_at are copies of fields used for
        // lookups; apart from local_id, everything read back comes from the blob in data.
        db.execSQL("CREATE TABLE conversations (local_id INTEGER PRIMARY KEY AUTOINCREMENT, user_local_id INTEGER, server_id TEXT, "
                + "publish_id TEXT, updated_at INTEGER, data BLOB)");
        // created_at and local_id give message order; type backs the type filters and counts.
        db.execSQL("CREATE TABLE messages (local_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_local_id INTEGER, server_id TEXT, "
                + "type TEXT, created_at INTEGER, data BLOB)");
    }

    /**
     * Empty: at version 1 there is no older schema to move from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every object reachable from value must be Serializable; otherwise writeObject's IOException
     * becomes an IllegalArgumentException naming the class, which aborts the save.
     */
    private static byte[] serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream flushes its internal buffer; taking the bytes before that could
            // yield a truncated object.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Not storable: " + value.getClass().getName(), e);
        }
    }

    /**
     * Unreadable bytes, or a class that cannot be found, give null instead of an exception, and
     * the query helpers then drop that row.
     */
    private static Object deserialize(byte[] data) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    private static Conversation readConversation(Cursor cursor) {
        // local_id is taken from the row because, on the insert path, the blob was serialized
        // while localId was still null.
        Conversation conversation = (Conversation) deserialize(cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        if (conversation != null) {
            conversation.localId = cursor.getLong(cursor.getColumnIndexOrThrow("local_id"));
            // Whatever message list the blob held is replaced by an empty one; messages are read
            // from the messages table on their own.
            conversation.messages = new ObservableList<>();
        }
        return conversation;
    }

    private static ConversationMessage readMessage(Cursor cursor) {
        ConversationMessage message = (ConversationMessage) deserialize(cursor.getBlob(cursor.getColumnIndexOrThrow("data")));
        if (message != null) {
            message.localId = cursor.getLong(cursor.getColumnIndexOrThrow("local_id"));
        }
        return message;
    }

    private List<Conversation> queryConversations(String where, String[] args) {
        List<Conversation> result = new ArrayList<>();
        // Ordered by local_id, which with AUTOINCREMENT follows insertion order;
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = getReadableDatabase().query(CONVERSATIONS, null, where, args, null, null, "local_id")) {
            while (cursor.moveToNext()) {
                Conversation conversation = readConversation(cursor);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        return result;
    }

    private List<ConversationMessage> queryMessages(String where, String[] args) {
        List<ConversationMessage> result = new ArrayList<>();
        // Two messages with the same created_at come back in insertion order thanks to the
        // local_id tiebreak.
        try (Cursor cursor = getReadableDatabase().query(MESSAGES, null, where, args, null, null, "created_at, local_id")) {
            while (cursor.moveToNext()) {
                ConversationMessage message = readMessage(cursor);
                if (message != null) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    private static ContentValues conversationRow(Conversation conversation) {
        ContentValues row = new ContentValues();
        // The account's local id is kept in createdAt (see the presenters and the syncer).
        row.put("user_local_id", conversation.createdAt);
        row.put("server_id", conversation.id);
        row.put("publish_id", conversation.publishId);
        row.put("updated_at", conversation.updatedAt);
        // Serialized as the object stands now, so on insert the blob holds a null localId.
        row.put("data", serialize(conversation));
        return row;
    }

    @Override
    public synchronized void saveConversation(Conversation conversation) {
        if (conversation.localId == null) {
            // The id returned by insert is written back, so later saves replace this row instead
            // of adding another.
            conversation.setLocalId(getWritableDatabase().insert(CONVERSATIONS, null, conversationRow(conversation)));
        } else {
            ContentValues row = conversationRow(conversation);
            row.put("local_id", conversation.localId);
            // CONFLICT_REPLACE deletes any row with the same local_id and inserts this one; if no
            // such row exists, a row is created under that id.
            getWritableDatabase().insertWithOnConflict(CONVERSATIONS, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public void replaceConversation(Conversation conversation) {
        saveConversation(conversation);
    }

    @Override
    public void updateConversation(Conversation conversation) {
        saveConversation(conversation);
    }

    @Override
    public synchronized void saveMessage(ConversationMessage message) {
        ContentValues row = new ContentValues();
        // Must be set before saving, or conversation-based queries will not find the message;
        // updateConversations stamps it.
        row.put("conversation_local_id", message.conversationLocalId);
        row.put("server_id", message.serverId);
        // Stored as String.valueOf text, so filters must pass the same form; a null type is stored
        // as the text "null".
        row.put("type", String.valueOf(message.type));
        row.put("created_at", message.createdAtEpoch);
        row.put("data", serialize(message));
        if (message.localId == null) {
            // The new row id is written back onto the message so later saves replace this row.
            message.localId = getWritableDatabase().insert(MESSAGES, null, row);
        } else {
            row.put("local_id", message.localId);
            getWritableDatabase().insertWithOnConflict(MESSAGES, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public synchronized boolean updateMessages(List<ConversationMessage> messages) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: if any saveMessage throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every message back. saveMessage runs on this thread
        // against the same database, so its writes join the transaction.
        db.beginTransaction();
        try {
            for (ConversationMessage message : messages) {
                saveMessage(message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // True whenever the loop finishes; a failure surfaces only as an exception.
        return true;
    }

    @Override
    public synchronized void updateConversations(List<Conversation> conversations, Map<Long, ConversationUpdate> updates) {
        for (Conversation conversation : conversations) {
            // Saved first so that a new conversation gets its localId, which is then both the key
            // into updates and the id stamped on its messages; e.g. a conversation inserted as 5
            // picks up updates.get(5).
            saveConversation(conversation);
            ConversationUpdate update = updates == null ? null : updates.get(conversation.localId);
            if (update != null) {
                List<ConversationMessage> changed = new ArrayList<>(update.updatedMessages);
                // Updated messages go first, then added ones, all in one transaction per
                // conversation.
                changed.addAll(update.addedMessages);
                for (ConversationMessage message : changed) {
                    message.conversationLocalId = conversation.localId;
                }
                updateMessages(changed);
            }
        }
    }

    @Override
    public synchronized void deleteAll() {
        // Messages before conversations, in two separate statements without a transaction.
        getWritableDatabase().delete(MESSAGES, null, null);
        getWritableDatabase().delete(CONVERSATIONS, null, null);
    }

    @Override
    public synchronized void deleteConversation(long localId) {
        // Messages are removed first so none are left pointing at the deleted conversation.
        removeMessagesFor(localId);
        getWritableDatabase().delete(CONVERSATIONS, "local_id = ?", new String[] {String.valueOf(localId)});
    }

    @Override
    public void removeConversation(Conversation conversation) {
        // A conversation that was never saved has no row, so nothing is deleted.
        if (conversation.localId != null) {
            deleteConversation(conversation.localId);
        }
    }

    @Override
    public synchronized void removeMessagesFor(long conversationLocalId) {
        getWritableDatabase().delete(MESSAGES, "conversation_local_id = ?", new String[] {String.valueOf(conversationLocalId)});
    }

    /** Stores each conversation; the sync states are the caller's. */
    @Override
    public boolean updatePollState(Map<Conversation, SyncState> states, List<Conversation> conversations) {
        // With null updates only the conversation rows are written, no messages.
        updateConversations(conversations, null);
        return true;
    }

    @Override
    public ConversationMessage getMessageByServerId(String serverId) {
        // With several rows for one server id, the oldest by created_at is returned.
        List<ConversationMessage> messages = queryMessages("server_id = ?", new String[] {serverId});
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public Map<Long, Integer> getMessageCounts(List<Long> conversationLocalIds) {
        return getMessageCountsExcluding(conversationLocalIds, new String[0]);
    }

    /** Leaves out the messages of the given types. */
    @Override
    public Map<Long, Integer> getMessageCountsExcluding(List<Long> conversationLocalIds, String[] types) {
        Map<Long, Integer> counts = new HashMap<>();
        // One COUNT query per id, and every id gets an entry. Example: ids [3] and types ["A"]
        // build conversation_local_id = ? AND type != ? with args ["3", "A"].
        for (Long id : conversationLocalIds) {
            StringBuilder where = new StringBuilder("conversation_local_id = ?");
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(id));
            for (String type : types) {
                where.append(" AND type != ?");
                args.add(type);
            }
            try (Cursor cursor = getReadableDatabase().query(MESSAGES, new String[] {"COUNT(*)"}, where.toString(), args.toArray(new String[0]), null, null, null)) {
                // COUNT(*) always yields exactly one row, so moveToFirst succeeds and a
                // conversation without messages counts 0.
                cursor.moveToFirst();
                counts.put(id, cursor.getInt(0));
            }
        }
        return counts;
    }

    @Override
    public List<ConversationMessage> getMessagesByIds(List<Long> conversationLocalIds) {
        List<ConversationMessage> messages = new ArrayList<>();
        for (Long id : conversationLocalIds) {
            // Results are grouped per id in the order given, each group oldest first.
            messages.addAll(queryMessages("conversation_local_id = ?", new String[] {String.valueOf(id)}));
        }
        return messages;
    }

    @Override
    public void updateConversationId(Long localId, long updatedAt) {
        // Loads, sets updatedAt and saves; an unknown localId changes nothing.
        Conversation conversation = getConversationByLocalId(localId);
        if (conversation != null) {
            conversation.updatedAt = updatedAt;
            saveConversation(conversation);
        }
    }

    @Override
    public DataFetcher<List<ConversationMessage>> getMessagesObservable(long conversationLocalId) {
        // The query runs once, now; the list handed to DataFetcher is that snapshot.
        return new DataFetcher<>(queryMessages("conversation_local_id = ?", new String[] {String.valueOf(conversationLocalId)}));
    }

    @Override
    public List<ConversationMessage> getMessagesForConversation(long conversationLocalId, MessageType type) {
        // The type is matched in the same String.valueOf form that saveMessage writes.
        return queryMessages("conversation_local_id = ? AND type = ?", new String[] {String.valueOf(conversationLocalId), String.valueOf(type)});
    }

    @Override
    public boolean isMessagesLoaded(long conversationLocalId) {
        // getMessageCounts always has an entry for the id, so the unboxing cannot meet null; true
        // once at least one message row exists.
        return getMessageCounts(java.util.Collections.singletonList(conversationLocalId)).get(conversationLocalId) > 0;
    }

    @Override
    public Long getLastUpdatedTime(long conversationLocalId) {
        Conversation conversation = getConversationByLocalId(conversationLocalId);
        return conversation == null ? null : conversation.updatedAt;
    }

    /** True when a conversation differs from the stored one (or is not stored). */
    @Override
    public boolean hasConversationsChanged(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            // Only status and updatedAt are compared, so a difference in any other field alone is
            // not detected.
            Conversation stored = conversation.localId == null ? null : getConversationByLocalId(conversation.localId);
            if (stored == null || stored.status != conversation.status || stored.updatedAt != conversation.updatedAt) {
                return true;
            }
        }
        return false;
    }

    /** The conversations of one user (by the account's local id), oldest first. */
    @Override
    public DataFetcher<List<Conversation>> getConversationsObservable(long userLocalId) {
        // Matches the user_local_id column, which conversationRow fills from createdAt.
        return new DataFetcher<>(queryConversations("user_local_id = ?", new String[] {String.valueOf(userLocalId)}));
    }

    @Override
    public String getConversationStatus(long localId) {
        Conversation conversation = getConversationByLocalId(localId);
        // Null for an unknown id or a null status, otherwise the enum constant's name.
        return conversation == null || conversation.status == null ? null : conversation.status.name();
    }

    @Override
    public Conversation getConversationByLocalId(Long localId) {
        if (localId == null) {
            return null;
        }
        List<Conversation> found = queryConversations("local_id = ?", new String[] {String.valueOf(localId)});
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public Conversation getConversationByIssueId(String issueId) {
        // issueId is matched against server_id, which holds conversation.id.
        List<Conversation> found = queryConversations("server_id = ?", new String[] {issueId});
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public Conversation getConversationByServerId(String publishId) {
        List<Conversation> found = queryConversations("publish_id = ?", new String[] {publishId});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores the record as the new state of the given conversation. */
    public boolean updateConversation(Conversation conversation, Conversation record) {
        // The record takes over the conversation's localId, so its save replaces that row; with a
        // null localId the record is inserted as a new row.
        record.localId = conversation.localId;
        saveConversation(record);
        return true;
    }

    public boolean updateConversationTimestamp(Conversation conversation, long timestamp) {
        conversation.updatedAt = timestamp;
        saveConversation(conversation);
        return true;
    }

    public boolean updateMessage(long localId, ConversationMessage message) {
        // Replaces the row with this id, or creates one under it if none exists.
        message.localId = localId;
        saveMessage(message);
        return true;
    }

    public boolean deleteConversation(Conversation conversation) {
        removeConversation(conversation);
        // False when the conversation was never saved; true otherwise, whether or not a row was
        // actually removed.
        return conversation.localId != null;
    }

    public synchronized boolean deleteMessage(long localId) {
        // True only when a row with that id existed and was deleted.
        return getWritableDatabase().delete(MESSAGES, "local_id = ?", new String[] {String.valueOf(localId)}) > 0;
    }

    /** The conversation stored under the given server id. */
    public Conversation getConversation(String serverId) {
        return getConversationByIssueId(serverId);
    }

    public ConversationMessage getMessage(long localId) {
        List<ConversationMessage> found = queryMessages("local_id = ?", new String[] {String.valueOf(localId)});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The values of one column of a conversation's messages, oldest first. */
    public synchronized List<Double> getMetadataValues(long conversationLocalId, String column) {
        List<Double> values = new ArrayList<>();
        // column goes straight into the projection, so it must name a messages column; a NULL cell
        // reads as 0.0.
        try (Cursor cursor = getReadableDatabase().query(MESSAGES, new String[] {column}, "conversation_local_id = ?",
                new String[] {String.valueOf(conversationLocalId)}, null, null, "created_at, local_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getDouble(0));
            }
        }
        return values;
    }

    public boolean updateSyncState(long messageLocalId, long syncState) {
        // Read, change, save; false when the message is missing.
        ConversationMessage message = getMessage(messageLocalId);
        if (message == null) {
            return false;
        }
        // Narrowed to int, so only the low 32 bits survive: 4294967297 (2^32 + 1) becomes 1.
        message.syncState = (int) syncState;
        saveMessage(message);
        return true;
    }
}

/*
 * Models an admin message asking the user to pick from a list of options, held as an OptionField
 * built from the constructor arguments, plus the chosen index. Copies made through copy,
 * copyObject or copyAsInput get their own OptionField via OptionField.copy. updateFrom instead
 * takes the newer message's field object itself, so after an update both messages refer to the
 * same OptionField.
 */
package com.helpshift.conversation.message.attachment;

import com.helpshift.conversation.inputfield.OptionField;
import com.helpshift.conversation.manager.message.InputMessage;
import java.util.List;

public class AdminTextWithOptionInputMessage extends InputMessage {
    public OptionField optionInput;
    /**
     * Stays 0 until a copy or updateFrom supplies a value; the public constructor never sets it.
     */
    public int selectedIndex;

    @Override
    public final ConversationMessage copy() {
        return this.createCopy();
    }

    @Override
    public final Object copyObject() {
        return this.createCopy();
    }

    @Override
    public final InputMessage copyAsInput() {
        return this.createCopy();
    }

    public AdminTextWithOptionInputMessage(String body, String createdAt, String serverId, long createdAtEpoch, Author author, String identifier, boolean required, String title, String placeholder, List<OptionField.OptionItem> values, OptionField.OptionInputType type) {
        super(body, createdAt, serverId, createdAtEpoch, author, MessageType.ADMIN_TEXT_WITH_OPTION_INPUT);
        optionInput = new OptionField(identifier, required, title, placeholder, values, type);
    }

    private AdminTextWithOptionInputMessage(AdminTextWithOptionInputMessage copy) {
        super(copy);
        optionInput = copy.optionInput.copy();
        selectedIndex = copy.selectedIndex;
    }

    @Override
    public final void updateFrom(ConversationMessage newMessage) {
        super.updateFrom(newMessage);
        // For any other message type only the base fields are updated and the option state is left
        // as is.
        if(newMessage instanceof AdminTextWithOptionInputMessage) {
            AdminTextWithOptionInputMessage newOptionInputMessage = (AdminTextWithOptionInputMessage)newMessage;
            optionInput = newOptionInputMessage.optionInput;
            selectedIndex = newOptionInputMessage.selectedIndex;
        }

    }

    private AdminTextWithOptionInputMessage createCopy() {
        return new AdminTextWithOptionInputMessage(this);
    }
}

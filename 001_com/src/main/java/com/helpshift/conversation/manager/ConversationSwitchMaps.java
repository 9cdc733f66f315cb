/*
 * Builds two int arrays once, at class load, that map enum ordinals to small case numbers so
 * switch statements over MessageType and DeliveryStatus can branch on a fixed int. Each array is
 * sized to its enum's value count and filled by separate try blocks, so a constant that cannot be
 * resolved leaves only its own slot unset. Slots that are never filled keep Java's default 0,
 * which matches no case number, so a switch falls through to its default branch.
 */
package com.helpshift.conversation.manager;

import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.states.DeliveryStatus;

// Ordinal lookup tables for switches over MessageType and DeliveryStatus.
class ConversationSwitchMaps {
    static final int[] $SwitchMap$com$helpshift$conversation$manager$message$MessageType = new int[MessageType.values().length];
    /**
     * Blank final: it is sized and filled only inside the static block below, after the
     * MessageType table.
     */
    static final int[] $SwitchMap$com$helpshift$conversation$status$DeliveryStatus;

    static {
        // NoSuchFieldError is thrown if the constant cannot be resolved at run time; catching it
        // keeps class initialisation from failing and leaves that slot at 0.
        try {
            // Example: if UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT has ordinal 0, slot 0 becomes 1, so
            // a switch on that value jumps to case 1.
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_TEXT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_TEXT_WITH_TEXT_INPUT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_TEXT_WITH_OPTION_INPUT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.FAQ_LIST.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.FAQ_LIST_WITH_OPTION_INPUT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_ATTACHMENT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_IMAGE_ATTACHMENT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.REQUEST_FOR_REOPEN.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.REQUESTED_SCREENSHOT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.REQUESTED_APP_REVIEW.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$manager$message$MessageType[MessageType.ADMIN_ACTION_CARD.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        // Allocated here rather than at the declaration because the field is final and assigned in
        // this block; it must come before the five stores that follow.
        $SwitchMap$com$helpshift$conversation$status$DeliveryStatus = new int[DeliveryStatus.values().length];
        try {
            // DeliveryStatus case numbers restart at 1 and do not depend on the MessageType
            // numbers, since each switch reads its own table.
            $SwitchMap$com$helpshift$conversation$status$DeliveryStatus[DeliveryStatus.ARCHIVED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$status$DeliveryStatus[DeliveryStatus.RESOLUTION_ACCEPTED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$status$DeliveryStatus[DeliveryStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$status$DeliveryStatus[DeliveryStatus.RESOLUTION_REQUESTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$helpshift$conversation$status$DeliveryStatus[DeliveryStatus.COMPLETED_ISSUE_CREATED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

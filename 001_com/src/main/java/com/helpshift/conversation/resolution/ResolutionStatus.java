package com.helpshift.conversation.resolution;

public enum ResolutionStatus {
    NONE,
    ACCEPTED,
    REJECTED
}

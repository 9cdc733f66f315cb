package com.sellerex.titan;

import com.helpshift.CoreInternal;
import com.helpshift.j_2;

/**
 * Every exception is swallowed without a report, so metadata that fails to send is silently
 * dropped.
 */
class HelpshiftSendMetadataTask implements Runnable {
    final String userId;
    final String sessionId;
    final String metadata;

    HelpshiftSendMetadataTask(String userId, String sessionId, String metadata) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        try {
            j_2.a_2 builder = new j_2.a_2(this.userId, this.metadata);
            // The session id is set before a() builds the result.
            builder.c = this.sessionId;
            CoreInternal.a(builder.a());
        } catch (Exception e) {
        }
    }
}

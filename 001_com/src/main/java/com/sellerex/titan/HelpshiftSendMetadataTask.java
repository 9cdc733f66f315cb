/*
 * Runnable that logs a Helpshift user in via CoreInternal.login, with a user built from userId and
 * metadata and sessionId stored in the builder's name field; any exception is swallowed without a
 * report.
 */
package com.sellerex.titan;

import com.helpshift.CoreInternal;
import com.helpshift.User;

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
            User.Builder builder = new User.Builder(this.userId, this.metadata);
            // The session id is set before build() builds the result.
            builder.name = this.sessionId;
            CoreInternal.login(builder.build());
        } catch (Exception e) {
        }
    }
}

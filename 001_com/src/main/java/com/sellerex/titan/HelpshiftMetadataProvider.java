/*
 * Supplies Helpshift issue metadata, built from HelpshiftTitan's static metadata map and tags
 * array each time getMetadata is called.
 */
package com.sellerex.titan;

import java.util.HashMap;
import java.util.Map;

class HelpshiftMetadataProvider implements com.helpshift.support.MetadataProvider {
    HelpshiftMetadataProvider() {
    }

    @Override
    public final com.helpshift.support.IssueMetadata getMetadata() {
        // Copying the map means later puts or removes on HelpshiftTitan.metadata don't change this
        // result.
        Map configs = new HashMap(HelpshiftTitan.metadata);
        // Stays empty unless tags has entries.
        String[] tags = new String[0];
        if(HelpshiftTitan.tags.length > 0) {
            tags = HelpshiftTitan.tags;
        }
        return new com.helpshift.support.IssueMetadata(configs, tags);
    }
}

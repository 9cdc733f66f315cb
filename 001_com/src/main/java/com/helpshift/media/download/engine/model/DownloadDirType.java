/*
 * Which storage a download may use: internal, external, or either.
 */
package com.helpshift.media.download.engine.model;

public enum DownloadDirType {
    INTERNAL_ONLY,
    EXTERNAL_ONLY,
    EXTERNAL_OR_INTERNAL
}

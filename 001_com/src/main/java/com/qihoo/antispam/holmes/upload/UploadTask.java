/*
 * Executor task that runs one upload round. It skips the round when cloud config is not ready;
 * otherwise it asks LogUploader whether an upload is due, uploads, and may retry while
 * config.configReady is false. It returns the code of the last upload made, or 0 when nothing was
 * sent.
 */
package com.qihoo.antispam.holmes.upload;

import com.qihoo.antispam.holmes.core.ExecutorTask;
import com.qihoo.antispam.util.Logger;
import com.qihoo.antispam.util.TimeoutUtil;

import java.util.concurrent.TimeoutException;

public class UploadTask extends ExecutorTask {
    final LogUploader owner;

    UploadTask(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public int execute() throws InterruptedException, TimeoutException {
        int uploadResult = 0;
        if (!this.owner.cloudConfig.isReady()) {
            Logger.warn(null, "%s", "cloud config not ready.");
        } else if (this.owner.shouldUpload()) {
            Boolean hasPermission = false;
            int uploadCode = this.owner.upload();

            boolean configReady = this.owner.config.configReady;
            int attempt = 0;
            // With configReady at its default of true this loop never runs. Otherwise it makes up
            // to retryCount permission checks, each with a 10000 timeout, and uploads again on the
            // first true result; with retryCount 3 and three false results, the first upload's
            // code is kept.
            while (attempt < this.owner.config.retryCount.intValue() && !this.owner.config.configReady) {
                hasPermission = (Boolean) TimeoutUtil.callWithTimeout(this.owner.permissionCheck, 10000, this.owner.config.configReady);
                configReady = this.owner.config.configReady;
                if (hasPermission) {
                    uploadCode = this.owner.upload();
                    configReady = this.owner.config.configReady;
                    break;
                }
                attempt++;
            }
            uploadResult = uploadCode;
        }
        return uploadResult;
    }
}

// Stand-in for the analytics SDK's (Adjust fork) observation-package callback.
package com.adjust.sdk;

public interface OnObservationPackageListener {
    void sendPackage(ObservationPackage observationPackage);
}

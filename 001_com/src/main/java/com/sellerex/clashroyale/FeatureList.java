/*
 * A list filled with seven feature names when it is constructed; BuildConfig.EnabledFeatures is
 * one instance of it.
 */
package com.sellerex.clashroyale;

import java.util.ArrayList;

class FeatureList extends ArrayList<String> {
    FeatureList() {
        add("Brirodex");
        add("AppCenterCrashes");
        add("SafeJni");
        add("Cmake");
        add("Facebook");
        add("Multidex");
        add("BillingLibV3");
    }
}

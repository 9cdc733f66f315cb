package com.sellerex.titan;

import java.util.ArrayList;

/**
 * An ArrayList holding seven fixed names, added in the constructor in this order, so every new
 * instance starts with the same contents.
 */
class LibraryNameList extends ArrayList<String> {
    LibraryNameList() {
        this.add("Brirodex");
        this.add("AppCenterCrashes");
        this.add("SafeJni");
        this.add("Cmake");
        this.add("Facebook");
        this.add("Multidex");
        this.add("BillingLibV3");
    }
}

// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
package com.evletix.mzsdk;

public class PayResult {
    private String productID, productName, extension;

    public void setProductID(String productID) { this.productID = productID; }

    public String getProductID() { return productID; }

    public void setProductName(String productName) { this.productName = productName; }

    public void setExtension(String extension) { this.extension = extension; }
}

// Stand-in for the MZ channel framework (the host program that loads the 360 plug-in; not served).
// One order the game asks the channel to pay (price in the channel's unit).
package com.evletix.mzsdk;

public class PayParams {
    private final String productId, productName, extension, payNotifyUrl, roleName, roleId, orderID;
    private final int price;

    public PayParams(String orderID, String productId, String productName, int price, String payNotifyUrl,
            String roleId, String roleName, String extension) {
        this.orderID = orderID;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.payNotifyUrl = payNotifyUrl;
        this.roleId = roleId;
        this.roleName = roleName;
        this.extension = extension;
    }

    public String getProductId() { return productId; }

    public String getProductName() { return productName; }

    public String getExtension() { return extension; }

    public int getPrice() { return price; }

    public String getPayNotifyUrl() { return payNotifyUrl; }

    public String getRoleName() { return roleName; }

    public String getRoleId() { return roleId; }

    public String getOrderID() { return orderID; }
}

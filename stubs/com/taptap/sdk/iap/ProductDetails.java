// Stand-in for a TapTap in-app product (no registry serves the TapTap SDK).
package com.taptap.sdk.iap;

public class ProductDetails {
    public final String productId;
    public final String productType;
    public final String icon;
    public final String name;
    public final String regionId;
    public final String description;

    ProductDetails(String productId, String productType, String icon, String name, String regionId, String description) {
        this.productId = productId;
        this.productType = productType;
        this.icon = icon;
        this.name = name;
        this.regionId = regionId;
        this.description = description;
    }
}

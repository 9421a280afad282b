package com.dalterex.app.core.modules.netdev.model;

import java.util.Locale;

/**
 * A VIP / service package on sale: product 2 is sold through Google Play (googleProductDetail set, price in
 * currencyCode), others through WeChat Pay / Alipay (price in yuan).
 */
public class SalePacket {
    public String id;
    public String name;
    public int months;
    public int product;
    public String price;
    public String currencyCode;
    public String googleProductDetail;

    public String getFormattedName() {
        return months > 0 ? name + " (" + months + ")" : name;
    }

    public String getFormattedPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return currencyCode == null ? "" : currencyCode.toUpperCase(Locale.ROOT);
    }
}

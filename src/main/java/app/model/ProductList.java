/*
 * Immutable value object holding one product as nineteen strings: an id, a title, several price
 * and total figures, device counts and one check URL per payment channel. All fields are set once
 * by the constructor and read through getters. equals, hashCode and toString cover every field in
 * the constructor's parameter order. No value is parsed or validated, so prices and counts stay as
 * the text they were given.
 */
package app.model;

import text.TextBuilder;

import com.google.android.gms.internal.play_billing.g2_2;

import util.Equality;

public final class ProductList {
    /**
     * One check URL per payment channel, each returned as given by its own getter, including null
     * if null was passed in.
     */
    private final String check_url_alipay;
    private final String check_url_applepay;
    private final String check_url_bitpay;
    private final String check_url_dana;
    private final String check_url_googlepay;
    private final String check_url_paypal;
    private final String check_url_stripe_card;
    private final String check_url_wechatpay;
    private final String device;
    private final String devices;
    private final String price;
    private final String price_detail;
    private final String price_month;
    private final String price_month_alipay;
    private final String speedtest_productid;
    private final String title;
    private final String total;
    private final String total_alipay;
    private final String usd;

    /**
     * Parameter order differs from the field declaration order and every parameter is a String, so
     * swapping two arguments still compiles; the order here is the one equals, hashCode and
     * toString follow. Nulls are accepted, but hashCode needs speedtest_productid and price_detail
     * to be non-null.
     */
    public ProductList(String speedtest_productid, String title, String price_month, String price_month_alipay, String devices, String total, String total_alipay, String price, String usd, String device, String check_url_stripe_card, String check_url_paypal, String check_url_alipay, String check_url_bitpay, String check_url_wechatpay, String check_url_dana, String check_url_applepay, String check_url_googlepay, String price_detail) {
        this.speedtest_productid = speedtest_productid;
        this.title = title;
        this.price_month = price_month;
        this.price_month_alipay = price_month_alipay;
        this.devices = devices;
        this.total = total;
        this.total_alipay = total_alipay;
        this.price = price;
        this.usd = usd;
        this.device = device;
        this.check_url_stripe_card = check_url_stripe_card;
        this.check_url_paypal = check_url_paypal;
        this.check_url_alipay = check_url_alipay;
        this.check_url_bitpay = check_url_bitpay;
        this.check_url_wechatpay = check_url_wechatpay;
        this.check_url_dana = check_url_dana;
        this.check_url_applepay = check_url_applepay;
        this.check_url_googlepay = check_url_googlepay;
        this.price_detail = price_detail;
    }

    public final String getCheckUrlAlipay() {
        return this.check_url_alipay;
    }

    public final String getCheckUrlApplepay() {
        return this.check_url_applepay;
    }

    public final String getCheckUrlBitpay() {
        return this.check_url_bitpay;
    }

    public final String getCheckUrlDana() {
        return this.check_url_dana;
    }

    public final String getCheckUrlGooglepay() {
        return this.check_url_googlepay;
    }

    public final String getCheckUrlPaypal() {
        return this.check_url_paypal;
    }

    public final String getCheckUrlStripeCard() {
        return this.check_url_stripe_card;
    }

    public final String getCheckUrlWechatpay() {
        return this.check_url_wechatpay;
    }

    public final String getDevices() {
        return this.devices;
    }

    public final String getPriceDetail() {
        return this.price_detail;
    }

    public final String getPriceMonth() {
        return this.price_month;
    }

    public final String getPriceMonthAlipay() {
        return this.price_month_alipay;
    }

    /**
     * Returns the product id, which is the first constructor argument and the seed of hashCode.
     */
    public final String getSpeedtestProductid() {
        return this.speedtest_productid;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductList)) {
            return false;
        }
        ProductList productList = (ProductList) obj;
        // Two products are equal only when all nineteen fields match pairwise through
        // Equality.areEqual, checked in constructor order and stopping at the first difference;
        // the class is final, so no subclass can change this.
        if (!Equality.areEqual(this.speedtest_productid, productList.speedtest_productid) || !Equality.areEqual(this.title, productList.title) || !Equality.areEqual(this.price_month, productList.price_month) || !Equality.areEqual(this.price_month_alipay, productList.price_month_alipay) || !Equality.areEqual(this.devices, productList.devices) || !Equality.areEqual(this.total, productList.total) || !Equality.areEqual(this.total_alipay, productList.total_alipay) || !Equality.areEqual(this.price, productList.price) || !Equality.areEqual(this.usd, productList.usd) || !Equality.areEqual(this.device, productList.device) || !Equality.areEqual(this.check_url_stripe_card, productList.check_url_stripe_card) || !Equality.areEqual(this.check_url_paypal, productList.check_url_paypal) || !Equality.areEqual(this.check_url_alipay, productList.check_url_alipay) || !Equality.areEqual(this.check_url_bitpay, productList.check_url_bitpay) || !Equality.areEqual(this.check_url_wechatpay, productList.check_url_wechatpay) || !Equality.areEqual(this.check_url_dana, productList.check_url_dana) || !Equality.areEqual(this.check_url_applepay, productList.check_url_applepay) || !Equality.areEqual(this.check_url_googlepay, productList.check_url_googlepay) || !Equality.areEqual(this.price_detail, productList.price_detail)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with speedtest_productid.hashCode() times 31, folds each further field
        // from title to check_url_googlepay through g2_2.i with the multiplier 31 in constructor
        // order, then adds price_detail.hashCode(). speedtest_productid and price_detail are
        // dereferenced directly, so a null in either throws NullPointerException here, while the
        // folded fields are passed to g2_2.i as they are. Any field added to equals must also be
        // folded in here so that equal objects keep hashing alike.
        return this.price_detail.hashCode() + g2_2.i(this.check_url_googlepay, g2_2.i(this.check_url_applepay, g2_2.i(this.check_url_dana, g2_2.i(this.check_url_wechatpay, g2_2.i(this.check_url_bitpay, g2_2.i(this.check_url_alipay, g2_2.i(this.check_url_paypal, g2_2.i(this.check_url_stripe_card, g2_2.i(this.device, g2_2.i(this.usd, g2_2.i(this.price, g2_2.i(this.total_alipay, g2_2.i(this.total, g2_2.i(this.devices, g2_2.i(this.price_month_alipay, g2_2.i(this.price_month, g2_2.i(this.title, this.speedtest_productid.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Builds text of the form ProductList(speedtest_productid=..., title=..., ...,
        // price_detail=...) listing every field in constructor order; the last value and the
        // closing parenthesis are handed to TextBuilder.appendAndBuild, whose result is returned.
        StringBuilder sb2 = new StringBuilder("ProductList(speedtest_productid=");
        sb2.append(this.speedtest_productid);
        sb2.append(", title=");
        sb2.append(this.title);
        sb2.append(", price_month=");
        sb2.append(this.price_month);
        sb2.append(", price_month_alipay=");
        sb2.append(this.price_month_alipay);
        sb2.append(", devices=");
        sb2.append(this.devices);
        sb2.append(", total=");
        sb2.append(this.total);
        sb2.append(", total_alipay=");
        sb2.append(this.total_alipay);
        sb2.append(", price=");
        sb2.append(this.price);
        sb2.append(", usd=");
        sb2.append(this.usd);
        sb2.append(", device=");
        sb2.append(this.device);
        sb2.append(", check_url_stripe_card=");
        sb2.append(this.check_url_stripe_card);
        sb2.append(", check_url_paypal=");
        sb2.append(this.check_url_paypal);
        sb2.append(", check_url_alipay=");
        sb2.append(this.check_url_alipay);
        sb2.append(", check_url_bitpay=");
        sb2.append(this.check_url_bitpay);
        sb2.append(", check_url_wechatpay=");
        sb2.append(this.check_url_wechatpay);
        sb2.append(", check_url_dana=");
        sb2.append(this.check_url_dana);
        sb2.append(", check_url_applepay=");
        sb2.append(this.check_url_applepay);
        sb2.append(", check_url_googlepay=");
        sb2.append(this.check_url_googlepay);
        sb2.append(", price_detail=");
        return TextBuilder.appendAndBuild(sb2, this.price_detail, ')');
    }
}

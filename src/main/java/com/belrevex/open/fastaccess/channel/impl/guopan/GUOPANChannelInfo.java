/*
 * Holds the channel settings read from JSON, namely an app id, an app key and a list of store
 * products, and finds the product that matches a payment's item name and amount. The match relies
 * on List.indexOf together with the equals method of the nested Pay, which compares name and
 * amount as strings.
 */
package com.belrevex.open.fastaccess.channel.impl.guopan;

import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.PayParams;

import java.util.List;

public class GUOPANChannelInfo {
    private String appId;
    private List<Pay> appstoreProducts;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public List<Pay> getAppstoreProducts() {
        return appstoreProducts;
    }

    public void setAppstoreProducts(List<Pay> appstoreProducts) {
        this.appstoreProducts = appstoreProducts;
    }

    /**
     * Returns null when the list is missing or empty, or when nothing matches. Otherwise it
     * returns the first product whose name equals the item name and whose storeAmount equals the
     * amount's string form, compared exactly as text.
     */
    public Pay getPayByPayParams(PayParams payParams) {
        if (appstoreProducts == null || appstoreProducts.size() == 0) {
            return null;
        }

        // indexOf calls the probe's equals with each list entry, so inside equals the entry is the
        // argument and the probe is this.
        int index = appstoreProducts.indexOf(new GUOPANChannelInfo.Pay(payParams.getItemName(), payParams.getAmount()+""));
        if (index == -1) {
            return null;
        }
        return appstoreProducts.get(index);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * One store product; when it matches, its storeId and storeDes are copied onto the payment
     * params.
     */
    public static class Pay {
        private String storeAmount;
        private String storeName;
        private String storeId;
        private String storeDes;

        public Pay() {
        }

        public Pay(String itemName, String itemPrice) {
            this.storeAmount = itemPrice;
            this.storeName = itemName;
        }

        public String getStoreAmount() {
            return storeAmount;
        }

        public void setStoreAmount(String storeAmount) {
            this.storeAmount = storeAmount;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreDes() {
            return storeDes;
        }

        public void setStoreDes(String storeDes) {
            this.storeDes = storeDes;
        }

        /**
         * Two Pay objects are equal when the other one has a non-empty name and amount that match
         * this one's. An entry with an empty name or amount, or any object that is not a Pay,
         * falls back to Object identity, so a freshly built probe never matches it.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pay) {
                Pay item2 = (Pay) obj;
                if (!TextUtils.isEmpty(item2.getStoreName()) && !TextUtils.isEmpty(item2.getStoreAmount()) && item2.getStoreName().equals(this.getStoreName()) && item2.getStoreAmount().equals(this.getStoreAmount())) {
                    return true;
                }
            }
            return super.equals(obj);
        }
    }


}

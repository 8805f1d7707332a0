/* Stand-in for the channel SDK's payment parameters: keeps what it is handed, in order. */
package com.dj.tools.manager;

import java.util.LinkedHashMap;
import java.util.Map;

public class DJ_PayParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setAmount(int amount) {
        values.put("amount", amount);
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public void setBody(String body) {
        values.put("body", body);
    }

    public void setCallBackUrl(String callBackUrl) {
        values.put("callBackUrl", callBackUrl);
    }

    public void setAppOrderId(String appOrderId) {
        values.put("appOrderId", appOrderId);
    }

    public void setAppExtInfo(String appExtInfo) {
        values.put("appExtInfo", appExtInfo);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

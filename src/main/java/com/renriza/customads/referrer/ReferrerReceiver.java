/*
 * Joins params as key=value pairs with &, in HashMap iteration order, then URL-encodes the whole
 * string once after a &referrer= prefix. For example, utm_source=ocads&ad_id=42 becomes
 * utm_source%3Docads%26ad_id%3D42. An empty map gives just the prefix.
 */
package com.renriza.customads.referrer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver {

    /**
     * Gives the referrer to append to a store or ad link: {utm_source=ocads, ad_id=42} becomes
     * &referrer= followed by the URL-encoded utm_source=ocads&ad_id=42.
     */
    public static String buildReferrerParameter(HashMap<String, String> params) {
        StringBuilder referrer = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (referrer.length() > 0)
                referrer.append('&');
            referrer.append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            return "&referrer=" + URLEncoder.encode(referrer.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this branch is not reached in practice.
            return "";
        }
    }
}

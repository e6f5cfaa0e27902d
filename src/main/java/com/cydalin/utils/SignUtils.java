/*
 * Computes an MD5 signature for HTTP request parameters. signParams sorts the parameter names and
 * writes each non-null pair as a JSON-like object with URL-decoded values. It then puts key in
 * front and secret behind and hashes the UTF-8 bytes; bytesToHex turns the digest into 32
 * lowercase hex digits.
 */
package com.cydalin.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignUtils {

    /**
     * 对http请求的参数进行签名
     * @param key 以key为前缀
     * @param secret 以secret为后缀
     * @param params http参数map
     * @return string
     */
    public static String signParams(String key, String secret, Map<String, String> params) {
        List<String> paramKeys = new ArrayList<>();
        // 将参数放到集合中进行排序
        paramKeys.addAll(params.keySet());
        // Natural String order, which is case-sensitive: "Z" sorts before "a".
        Collections.sort(paramKeys);
        StringBuffer bodyString = new StringBuffer();
        bodyString.append("{");
        Iterator<String> iterator = paramKeys.iterator();
        while (iterator.hasNext()) {
            String paramKey = iterator.next();
            String value = params.get(paramKey);
            // A null value drops its key entirely; for example {b:"2", a:"x%20y"} yields {"a":"x
            // y","b":"2"}, with names and values quoted as-is and not escaped.
            if (value != null) {
                // value需先解码再参与签名
                bodyString.append(quote(paramKey) + ":" + quote(URLDecoder.decode(value)) + ",");
            }
        }
        // 去掉末尾的逗号（没有参数时不存在）
        if (bodyString.lastIndexOf(",") >= 0) {
            // With at least one pair the last comma is the trailing separator; with none the body
            // stays "{}".
            bodyString.deleteCharAt(bodyString.lastIndexOf(","));
        }
        bodyString.append("}");
        System.out.println(bodyString);
        bodyString = bodyString.insert(0, key);
        bodyString = bodyString.append(secret);
        // 这里需要做md5
        MessageDigest md5 = null;
        String signString = "";

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            // Gives an empty string instead of an exception when MD5 is unavailable.
            signString = md5 == null?"":bytesToHex(md5.digest(bodyString.toString().getBytes("UTF-8"))).toLowerCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signString;
    }

    private static String bytesToHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // Width is twice the byte count, so a 16-byte digest formats as %032X and keeps leading
        // zeros that BigInteger drops; signum 1 keeps the value non-negative.
        return String.format("%0" + (bytes.length << 1) + "X", new Object[]{bi});
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }
}

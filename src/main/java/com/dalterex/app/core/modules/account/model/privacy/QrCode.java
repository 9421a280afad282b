/*
 * Holds a QR code's raw content together with the phone-binding state reported for it. The key and
 * secret are parsed out of the content on first access and then cached in private fields. Equality
 * and hashing use the content alone, so two instances with different binding data still match in
 * sets and maps.
 */
package com.dalterex.app.core.modules.account.model.privacy;

import utils.GpsStringChecks;

import java.util.Objects;

/**
 * 二维码内容
 */
public class QrCode {
    public long id;
    public String content;

    private String qrkey;  // content里面的key
    private String secret;   // content里面的secret
    public long bindTime;   // 绑定时间
    public String phone;    // 绑定的手机号
    public boolean isBinded; // 二维码是否绑定了手机号
    public boolean isBindMe; // 二维码是否绑定我自己
    public String label;    // 用户定义的标签名

    /**
     * Copies every field, including the cached key and secret, so the target does not need to
     * parse the content again.
     */
    public void copy(final QrCode qr) {
        this.id = qr.id;
        this.content = qr.content;
        this.qrkey = qr.qrkey;
        this.secret = qr.secret;
        this.bindTime = qr.bindTime;
        this.phone = qr.phone;
        this.label = qr.label;
        this.isBinded = qr.isBinded;
        this.isBindMe = qr.isBindMe;
    }

    public String getQrkey() {
        // The content is parsed only while the cache is null, so if parsing yields null, every
        // later call parses again.
        if (qrkey == null) {
            qrkey = (String) GpsStringChecks.parseToMap(content).get("");
        }
        return qrkey;
    }

    public String getSecret() {
        if (secret == null) {
            secret = (String) GpsStringChecks.parseToMap(content).get("");
        }
        return secret;
    }

    // 只按content判断是否相同
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QrCode qrCode = (QrCode) o;
        return Objects.equals(content, qrCode.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content);
    }
}

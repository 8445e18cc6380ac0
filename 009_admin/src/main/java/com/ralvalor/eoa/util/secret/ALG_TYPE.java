package com.ralvalor.eoa.util.secret;

/**
 * Signature algorithms of security keys; value is the certificate algorithm number that
 * CertUtil.getPubKey takes (2 = SM2).
 */
public enum ALG_TYPE {

    sm2(2);

    public final int value;

    ALG_TYPE(int value) {
        this.value = value;
    }
}

/*
 * Stand-in for the unified-auth server's id-token payload (the unified-auth server and its
 * library can't be had): sn is the serial number of the certificate the user signed in with,
 * aud the app the token was issued to, iat/exp the issue and expiry times in epoch seconds.
 */
package com.ralvalor.safecenter.uas.token.bean;

public class PayloadInfo {

    private String sn;
    private String aud;
    private long iat;
    private long exp;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAud() {
        return aud;
    }

    public void setAud(String aud) {
        this.aud = aud;
    }

    public long getIat() {
        return iat;
    }

    public void setIat(long iat) {
        this.iat = iat;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }
}

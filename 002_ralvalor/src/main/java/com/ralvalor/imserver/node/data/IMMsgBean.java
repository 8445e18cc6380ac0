package com.ralvalor.imserver.node.data;

/**
 * One IM message as it travels in JSON: i id (-1 until the server gives one), f sender,
 * fi sender's device, to receiver (account or group id), t type bits, c content, at mentioned
 * accounts, stat state (0..5), fst sender's time, sst server's time.
 */
public class IMMsgBean {
    private long i = -1;
    private String f;
    private String fi;
    private String to;
    private int t;
    private String c;
    private String at;
    private int stat = -1;
    private long fst = -1;
    private long sst;

    public long getI() { return i; }
    public void setI(long i) { this.i = i; }
    public String getF() { return f; }
    public void setF(String f) { this.f = f; }
    public String getFi() { return fi; }
    public void setFi(String fi) { this.fi = fi; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public int getT() { return t; }
    public void setT(int t) { this.t = t; }
    public String getC() { return c; }
    public void setC(String c) { this.c = c; }
    public String getAt() { return at; }
    public void setAt(String at) { this.at = at; }
    public int getStat() { return stat; }
    public void setStat(int stat) { this.stat = stat; }
    public long getFst() { return fst; }
    public void setFst(long fst) { this.fst = fst; }
    public long getSst() { return sst; }
    public void setSst(long sst) { this.sst = sst; }
}

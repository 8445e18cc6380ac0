/*
 * Stand-in for the push manager client library (not available): a push message as the callers
 * build it, new Message(new Message.Builder().sid(..).con(..).st(..).exp(..)).
 */
package com.ralvalor.pushmanagerclient.start;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sid;
    private final String con;
    private final long st;
    private final long exp;

    public Message(Builder builder) {
        this.sid = builder.sid;
        this.con = builder.con;
        this.st = builder.st;
        this.exp = builder.exp;
    }

    /** Service id of the sender. */
    public String getSid() {
        return sid;
    }

    /** Content (the JSON payload). */
    public String getCon() {
        return con;
    }

    /** Send time, epoch millis. */
    public long getSt() {
        return st;
    }

    /** Lifetime in millis. */
    public long getExp() {
        return exp;
    }

    @Override
    public String toString() {
        return "Message{sid=" + sid + ", st=" + st + ", exp=" + exp + ", con=" + con + "}";
    }

    public static class Builder {
        private String sid;
        private String con;
        private long st;
        private long exp;

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder con(String con) {
            this.con = con;
            return this;
        }

        public Builder st(long st) {
            this.st = st;
            return this;
        }

        public Builder exp(long exp) {
            this.exp = exp;
            return this;
        }
    }
}

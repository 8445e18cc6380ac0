// Stand-in for the maker's sync-center MQ client library (com.ralvalor.sc), written from its callers.
package com.ralvalor.sc.model;

/**
 * One change notice of the sync center's queue: its topic (e.g. deptChange, personChange) and its
 * content (JSON, e.g. {"ecCode":"..."}). On the wire a message body is this object as JSON.
 */
public class Msg {

    public String type;

    public String content;
}

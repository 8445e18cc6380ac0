package com.ralvalor.eoa.facadeservice.entity;

/**
 * The body of a pushed notification (PushResult.notify_body): a PushMessage, under the name the
 * result uses.
 */
public class PushBody extends PushMessage {
}

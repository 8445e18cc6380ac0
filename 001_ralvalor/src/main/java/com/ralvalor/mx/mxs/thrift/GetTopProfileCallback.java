/*
 * Sends the list of strings produced by one asynchronous GetTopProfile call back to its client.
 * The constructor captures the processing function, the connection's frame buffer and the
 * request's sequence id. The handler then calls onComplete or onError, and either path writes one
 * message through fcall.sendResponse tagged with that seqid so the client can pair it with its
 * call.
 */
package com.ralvalor.mx.mxs.thrift;

import java.util.List;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

// Writes the outcome of an async GetTopProfile call back to the client.
class GetTopProfileCallback implements AsyncMethodCallback<List<String>> {
  final MXServer.AsyncProcessor.GetTopProfile owner;
  GetTopProfileCallback(MXServer.AsyncProcessor.GetTopProfile owner, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqid) {
    this.owner = owner;
    this.fcall = fcall;
    this.frameBuffer = frameBuffer;
    this.seqid = seqid;
  }

  public void onComplete(List<String> o) {
    MXServer.GetTopProfile_result result = new MXServer.GetTopProfile_result();
    // The list needs no isset flag, because Thrift treats a non-null object field as set; a null
    // list is sent with no success value.
    result.success = o;
    try {
      fcall.sendResponse(frameBuffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
    } catch (Exception e) {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // If writing fails, the connection is closed rather than left without a reply.
      frameBuffer.close();
    }
  }

  public void onError(Exception e) {
    byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
    org.apache.thrift.TBase msg;
    MXServer.GetTopProfile_result result = new MXServer.GetTopProfile_result();
    msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
    // Failures of any type are sent as INTERNAL_ERROR, with only the message text.
    msg = (org.apache.thrift.TBase)new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
    try {
      fcall.sendResponse(frameBuffer,msg,msgType,seqid);
    } catch (Exception ex) {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      frameBuffer.close();
    }
  }

  private final AsyncProcessFunction fcall;
  private final AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
  private final int seqid;
}

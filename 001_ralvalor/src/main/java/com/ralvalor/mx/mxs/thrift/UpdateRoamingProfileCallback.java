/*
 * Sends the outcome of one asynchronous UpdateRoamingProfile call back over its connection. The
 * constructor captures the processing function, the frame buffer and the request's sequence id.
 * The handler then calls onComplete with the Boolean result or onError with the failure, and each
 * path writes one message through fcall.sendResponse tagged with that seqid so the reply pairs
 * with its request.
 */
package com.ralvalor.mx.mxs.thrift;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

// Writes the outcome of an async UpdateRoamingProfile call back to the client.
class UpdateRoamingProfileCallback implements AsyncMethodCallback<Boolean> {
  final MXServer.AsyncProcessor.UpdateRoamingProfile owner;
  UpdateRoamingProfileCallback(MXServer.AsyncProcessor.UpdateRoamingProfile owner, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqid) {
    this.owner = owner;
    this.fcall = fcall;
    this.frameBuffer = frameBuffer;
    this.seqid = seqid;
  }

  public void onComplete(Boolean o) {
    MXServer.UpdateRoamingProfile_result result = new MXServer.UpdateRoamingProfile_result();
    result.success = o;
    // Without the isset flag the primitive success field is treated as absent and Thrift would
    // skip it when writing the reply.
    result.setSuccessIsSet(true);
    try {
      fcall.sendResponse(frameBuffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
    } catch (Exception e) {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // A write failure is logged and the connection closed, because the reply cannot be
      // delivered.
      frameBuffer.close();
    }
  }

  public void onError(Exception e) {
    byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
    org.apache.thrift.TBase msg;
    MXServer.UpdateRoamingProfile_result result = new MXServer.UpdateRoamingProfile_result();
    msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
    // All failures reach the client as INTERNAL_ERROR, with only the exception's message attached.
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

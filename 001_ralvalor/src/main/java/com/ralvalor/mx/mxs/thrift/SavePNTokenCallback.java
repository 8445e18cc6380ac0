/*
 * Sends the Boolean outcome of an asynchronous save3rdPartPNToken call back to the Thrift client
 * over the nonblocking server's frame buffer. On success the value goes into a
 * save3rdPartPNToken_result, which is sent as a REPLY with the original seqid. On failure an
 * INTERNAL_ERROR TApplicationException built from the exception's message is sent as an EXCEPTION
 * message. In both paths a failed send is logged and the frame buffer is closed.
 */
package com.ralvalor.mx.mxs.thrift;

import org.apache.thrift.async.AsyncMethodCallback;

class SavePNTokenCallback implements AsyncMethodCallback<Boolean> {
      SavePNTokenCallback(com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.save3rdPartPNToken o, org.apache.thrift.AsyncProcessFunction fcall, org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
        this.outer = o;
        this.fcall = fcall;
        this.fb = fb;
        this.seqid = seqid;
      }

      public void onComplete(Boolean o) {
        com.ralvalor.mx.mxs.thrift.MXServer.save3rdPartPNToken_result result = new com.ralvalor.mx.mxs.thrift.MXServer.save3rdPartPNToken_result();
        result.success = o;
        // Unlike the requestCheck reply, this result has its success flag marked explicitly. The
        // value then counts as present when the reply is written.
        result.setSuccessIsSet(true);
        try {
          fcall.sendResponse(fb,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
          // Returning skips the close below, so the buffer is closed only after a failed write.
          return;
        } catch (java.lang.Exception e) {
          com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
        }
        fb.close();
      }

      public void onError(java.lang.Exception e) {
        byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
        org.apache.thrift.TBase msg;
        com.ralvalor.mx.mxs.thrift.MXServer.save3rdPartPNToken_result result = new com.ralvalor.mx.mxs.thrift.MXServer.save3rdPartPNToken_result();
        {
          msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
          // Only the message text reaches the client.
          msg = (org.apache.thrift.TBase)new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
        }
        try {
          fcall.sendResponse(fb,msg,msgType,seqid);
          return;
        } catch (java.lang.Exception ex) {
          com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
        }
        fb.close();
      }
      final com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.save3rdPartPNToken outer;
      private final org.apache.thrift.AsyncProcessFunction fcall; 
      private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb;
      private final int seqid;

}

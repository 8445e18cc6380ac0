/*
 * Sends the outcome of an asynchronous requestCheck call back to the client through a Thrift
 * nonblocking server's frame buffer. The server calls onComplete with the ResultBean: it is
 * wrapped in a requestCheck_result and sent as a REPLY tagged with the caller's seqid. The server
 * calls onError with the failure: an INTERNAL_ERROR TApplicationException carrying the exception's
 * message is sent as an EXCEPTION message. If either send throws, the error is logged and the
 * frame buffer is closed.
 */
package com.ralvalor.mx.mxs.thrift;

import org.apache.thrift.async.AsyncMethodCallback;

class RequestCheckCallback implements AsyncMethodCallback<com.ralvalor.mx.mxs.thrift.datatype.ResultBean> {
      /**
       * The seqid must be the sequence id of the incoming call, because the client matches each
       * reply to its request by that id.
       */
      RequestCheckCallback(com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.requestCheck o, org.apache.thrift.AsyncProcessFunction fcall, org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) {
        this.outer = o;
        this.fcall = fcall;
        this.fb = fb;
        this.seqid = seqid;
      }

      public void onComplete(com.ralvalor.mx.mxs.thrift.datatype.ResultBean o) {
        com.ralvalor.mx.mxs.thrift.MXServer.requestCheck_result result = new com.ralvalor.mx.mxs.thrift.MXServer.requestCheck_result();
        result.success = o;
        try {
          fcall.sendResponse(fb,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
          // Returning here skips the close below, so the frame buffer is closed only when the send
          // fails.
          return;
        } catch (java.lang.Exception e) {
          com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
        }
        fb.close();
      }

      public void onError(java.lang.Exception e) {
        byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
        org.apache.thrift.TBase msg;
        com.ralvalor.mx.mxs.thrift.MXServer.requestCheck_result result = new com.ralvalor.mx.mxs.thrift.MXServer.requestCheck_result();
        {
          msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
          // The client receives only the exception's message text, not its type or stack trace.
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
      final com.ralvalor.mx.mxs.thrift.MXServer.AsyncProcessor.requestCheck outer;
      private final org.apache.thrift.AsyncProcessFunction fcall; 
      private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb;
      private final int seqid;

}

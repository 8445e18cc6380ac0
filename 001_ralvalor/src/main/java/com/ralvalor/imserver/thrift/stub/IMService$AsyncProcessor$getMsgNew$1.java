/*
 * Callback that delivers the asynchronous outcome of one getMsgNew call to the client over the
 * frame buffer the request arrived on. A result is wrapped in a getMsgNew_result and sent as a
 * REPLY. A failure becomes an INTERNAL_ERROR TApplicationException carrying the exception's
 * message, sent as EXCEPTION. Each response carries the request's seqid.
 */
package com.ralvalor.imserver.thrift.stub;

class IMService$AsyncProcessor$getMsgNew$1 implements org.apache.thrift.async.AsyncMethodCallback<com.ralvalor.thrift.datatype.ResStr> {
    IMService$AsyncProcessor$getMsgNew$1(IMService.AsyncProcessor.getMsgNew outer, org.apache.thrift.AsyncProcessFunction function, org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqid) {
      this.outer = outer;
      this.function = function;
      this.frameBuffer = frameBuffer;
      this.seqid = seqid;
    }


    final IMService.AsyncProcessor.getMsgNew outer;
    private final org.apache.thrift.AsyncProcessFunction function;
    private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
    /**
     * Echoed in the response so the client can pair it with its request.
     */
    private final int seqid;

    public void onComplete(com.ralvalor.thrift.datatype.ResStr o) {
      IMService.getMsgNew_result result = new IMService.getMsgNew_result();
      result.success = o;
      try {
        function.sendResponse(frameBuffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
        return;
      } catch (java.lang.Exception e) {
        IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      }
      // Reached only when writing the reply threw; the frame buffer is closed instead of leaving
      // the request unanswered.
      frameBuffer.close();
    }

    public void onError(java.lang.Exception e) {
      byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
      org.apache.thrift.TBase msg;
      IMService.getMsgNew_result result = new IMService.getMsgNew_result();

      {
        msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
        msg = (org.apache.thrift.TBase)new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
      }

      try {
        function.sendResponse(frameBuffer,msg,msgType,seqid);
        return;
      } catch (java.lang.Exception ex) {
        IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      }
      frameBuffer.close();
    }
  }

/*
 * Callback that answers one asynchronous updateMsgsStat request once the handler finishes.
 * onComplete places the ResStr in an updateMsgsStat_result and sends it as a REPLY. onError sends
 * an INTERNAL_ERROR TApplicationException built from the exception's message as an EXCEPTION.
 * Every send reuses the request's seqid.
 */
package com.ralvalor.imserver.thrift.stub;

class IMService$AsyncProcessor$updateMsgsStat$1 implements org.apache.thrift.async.AsyncMethodCallback<com.ralvalor.thrift.datatype.ResStr> {
    IMService$AsyncProcessor$updateMsgsStat$1(IMService.AsyncProcessor.updateMsgsStat outer, org.apache.thrift.AsyncProcessFunction function, org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqid) {
      this.outer = outer;
      this.function = function;
      this.frameBuffer = frameBuffer;
      this.seqid = seqid;
    }


    final IMService.AsyncProcessor.updateMsgsStat outer;
    private final org.apache.thrift.AsyncProcessFunction function;
    private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
    /**
     * Sequence id from the incoming request, copied into the response.
     */
    private final int seqid;

    public void onComplete(com.ralvalor.thrift.datatype.ResStr o) {
      IMService.updateMsgsStat_result result = new IMService.updateMsgsStat_result();
      result.success = o;
      try {
        function.sendResponse(frameBuffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
        return;
      } catch (java.lang.Exception e) {
        IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      }
      // Runs only after a failed write was logged; closing the frame buffer ends the exchange
      // instead of leaving the request hanging.
      frameBuffer.close();
    }

    public void onError(java.lang.Exception e) {
      byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
      org.apache.thrift.TBase msg;
      IMService.updateMsgsStat_result result = new IMService.updateMsgsStat_result();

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
      // As in onComplete, a failed send of the error response is logged and the frame buffer
      // closed.
      frameBuffer.close();
    }
  }

/*
 * Callback that completes one asynchronous sendMsgNew request by writing its outcome to the
 * originating frame buffer. On success the ResLongListStr goes into a sendMsgNew_result sent as a
 * REPLY. On failure an INTERNAL_ERROR TApplicationException is sent as an EXCEPTION instead. Both
 * paths tag the response with the request's seqid and close the frame buffer if the write itself
 * throws.
 */
package com.ralvalor.imserver.thrift.stub;

class IMService$AsyncProcessor$sendMsgNew$1 implements org.apache.thrift.async.AsyncMethodCallback<com.ralvalor.thrift.datatype.ResLongListStr> {
    IMService$AsyncProcessor$sendMsgNew$1(IMService.AsyncProcessor.sendMsgNew outer, org.apache.thrift.AsyncProcessFunction function, org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqid) {
      this.outer = outer;
      this.function = function;
      this.frameBuffer = frameBuffer;
      this.seqid = seqid;
    }


    final IMService.AsyncProcessor.sendMsgNew outer;
    private final org.apache.thrift.AsyncProcessFunction function;
    private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
    /**
     * Sequence id of the request being answered, reused so the client can match the response.
     */
    private final int seqid;

    public void onComplete(com.ralvalor.thrift.datatype.ResLongListStr o) {
      IMService.sendMsgNew_result result = new IMService.sendMsgNew_result();
      result.success = o;
      try {
        function.sendResponse(frameBuffer,result, org.apache.thrift.protocol.TMessageType.REPLY,seqid);
        return;
      } catch (java.lang.Exception e) {
        IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      }
      frameBuffer.close();
    }

    public void onError(java.lang.Exception e) {
      byte msgType = org.apache.thrift.protocol.TMessageType.REPLY;
      org.apache.thrift.TBase msg;
      IMService.sendMsgNew_result result = new IMService.sendMsgNew_result();

      {
        msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
        // Only the exception's message reaches the client; its type and stack trace stay on the
        // server.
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

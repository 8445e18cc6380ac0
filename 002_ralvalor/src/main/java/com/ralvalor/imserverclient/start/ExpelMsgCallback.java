/*
 * Writes the Thrift reply for one asynchronous expelMsg request. The processor creates it with the
 * request's frame buffer and sequence id, and the service later calls onComplete with a ResListStr
 * result or onError with a failure; either path sends one message back through sendResponse.
 */
package com.ralvalor.imserverclient.start;

import com.ralvalor.imserver.thrift.datatype.ResListStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class ExpelMsgCallback
  implements AsyncMethodCallback<ResListStr>
{
  final IMService.AsyncProcessor.expelMsg outer;
  private final AsyncProcessFunction fcall;
  private final AbstractNonblockingServer.AsyncFrameBuffer fb;
  private final int seqid;

  ExpelMsgCallback(IMService.AsyncProcessor.expelMsg processFunction, AsyncProcessFunction asyncFunction, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int sequenceId)
  {
    this.outer = processFunction;
    this.fcall = asyncFunction;
    this.fb = frameBuffer;
    this.seqid = sequenceId;
  }

  @Override
  public void onComplete(ResListStr response)
  {
    IMService.expelMsg_result resultParam = new IMService.expelMsg_result();
    resultParam.success = response;
    try
    {
      // The literal 2 is TMessageType.REPLY, and passing the stored sequence id lets the client
      // pair this reply with its pending call.
      this.fcall.sendResponse(this.fb, resultParam, (byte) 2, this.seqid);
    }
    catch (Exception ex)
    {
      IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      // If the reply cannot be written, the connection is closed so the client is not left waiting
      // for an answer.
      this.fb.close();
    }
  }

  public void onError(Exception e)
  {
    byte msgType = TMessageType.REPLY;
    new IMService.expelMsg_result();
    // A failure reaches the client as an INTERNAL_ERROR TApplicationException that holds only the
    // exception's message, sent as an EXCEPTION message.
    TBase errorMessage = (TBase) new TApplicationException(TApplicationException.INTERNAL_ERROR, e.getMessage());
    msgType = TMessageType.EXCEPTION;
    try
    {
      this.fcall.sendResponse(this.fb, errorMessage, msgType, this.seqid);
    }
    catch (Exception ex)
    {
      IMService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      this.fb.close();
    }
  }
}

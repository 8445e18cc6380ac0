/*
 * Completes an asynchronous UpdateTopProfileExceptCardNo call. onComplete sends the handler's
 * Boolean as a REPLY, and onError sends a TApplicationException. Both go to the frame buffer kept
 * from the request, under its sequence id, and the buffer is closed if the write throws.
 */
package com.ralvalor.mx.mxs.thrift;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

class UpdateTopProfileExceptCardNoCallback
  implements AsyncMethodCallback<Boolean>
{
  private final AsyncProcessFunction call;
  private final AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
  private final int seqId;

  UpdateTopProfileExceptCardNoCallback(MXServer.AsyncProcessor.UpdateTopProfileExceptCardNo processor, AsyncProcessFunction call, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqId)
  {
    this.call = call;
    this.frameBuffer = frameBuffer;
    this.seqId = seqId;
  }

  public void onComplete(Boolean value)
  {
    MXServer.UpdateTopProfileExceptCardNo_result result = new MXServer.UpdateTopProfileExceptCardNo_result();
    // value must not be null, because unboxing a null Boolean throws NullPointerException here,
    // before the try block.
    result.success = value.booleanValue();
    // success is a primitive boolean with a separate isset flag, which the direct field write
    // above does not set; without this call the value is not marked as present.
    result.setSuccessIsSet(true);
    try
    {
      // Byte 2 is the Thrift REPLY type.
      this.call.sendResponse(this.frameBuffer, result, (byte)2, this.seqId);
      return;
    }
    catch (Exception e)
    {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      this.frameBuffer.close();
    }
  }

  public void onError(Exception exception)
  {
    new MXServer.UpdateTopProfileExceptCardNo_result();
    // message type 3 = exception reply, application error 6 = internal error
    byte msgType = 3;
    Object msg = new TApplicationException(6, exception.getMessage());
    try
    {
      this.call.sendResponse(this.frameBuffer, (TBase)msg, msgType, this.seqId);
      return;
    }
    catch (Exception e)
    {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      this.frameBuffer.close();
    }
  }
}

/*
 * Writes back the outcome of an asynchronous getSubscribeDevices call. A ResLongListStr from the
 * handler is sent in the result struct as a REPLY, and an exception as a TApplicationException.
 * Each goes through the captured frame buffer under the request's sequence id.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.thrift.datatype.ResLongListStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

class GetSubscribeDevicesCallback
  implements AsyncMethodCallback<ResLongListStr>
{
  private final AsyncProcessFunction call;
  private final AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
  private final int seqId;

  GetSubscribeDevicesCallback(MXServer.AsyncProcessor.getSubscribeDevices processor, AsyncProcessFunction call, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqId)
  {
    this.call = call;
    this.frameBuffer = frameBuffer;
    this.seqId = seqId;
  }

  public void onComplete(ResLongListStr value)
  {
    MXServer.getSubscribeDevices_result result = new MXServer.getSubscribeDevices_result();
    // The ResLongListStr is stored in success as given.
    result.success = value;
    try
    {
      // Type 2 tells the client the message is a normal REPLY.
      this.call.sendResponse(this.frameBuffer, result, (byte)2, this.seqId);
      return;
    }
    catch (Exception e)
    {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // If the reply cannot be written, the frame buffer is closed instead of left pending.
      this.frameBuffer.close();
    }
  }

  public void onError(Exception exception)
  {
    new MXServer.getSubscribeDevices_result();
    // message type 3 = exception reply, application error 6 = internal error
    byte msgType = 3;
    // Only the exception message reaches the client.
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

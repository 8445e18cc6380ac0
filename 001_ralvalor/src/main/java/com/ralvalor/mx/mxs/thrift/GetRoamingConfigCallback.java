/*
 * Returns the result of an asynchronous getRoamingConfig call. onComplete sends the handler's
 * RoamingConfigBean inside the result struct as a REPLY, and onError sends a
 * TApplicationException. Both write to the frame buffer captured with the request's sequence id,
 * and the buffer is closed if the write throws.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.mx.mxs.thrift.datatype.RoamingConfigBean;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

class GetRoamingConfigCallback
  implements AsyncMethodCallback<RoamingConfigBean>
{
  private final AsyncProcessFunction call;
  private final AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
  private final int seqId;

  GetRoamingConfigCallback(MXServer.AsyncProcessor.getRoamingConfig processor, AsyncProcessFunction call, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqId)
  {
    this.call = call;
    this.frameBuffer = frameBuffer;
    this.seqId = seqId;
  }

  public void onComplete(RoamingConfigBean value)
  {
    MXServer.getRoamingConfig_result result = new MXServer.getRoamingConfig_result();
    // The RoamingConfigBean goes into the success field unchanged.
    result.success = value;
    try
    {
      // Type 2 marks a normal REPLY for the request with this seqId.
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
    new MXServer.getRoamingConfig_result();
    // message type 3 = exception reply, application error 6 = internal error
    byte msgType = 3;
    // Only the exception's message is forwarded to the client.
    Object msg = new TApplicationException(6, exception.getMessage());
    try
    {
      this.call.sendResponse(this.frameBuffer, (TBase)msg, msgType, this.seqId);
      return;
    }
    catch (Exception e)
    {
      MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // Closing the frame buffer ends the exchange whose reply could not be written.
      this.frameBuffer.close();
    }
  }
}

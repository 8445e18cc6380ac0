/*
 * Completes an asynchronous initMessageState request on a Thrift nonblocking server. A ResBool
 * result is wrapped in initMessageState_result and written as a REPLY. An exception is turned into
 * a TApplicationException and written as an EXCEPTION. Both replies use the seqid given at
 * construction. If writing either reply throws, the error is logged and the frame buffer is
 * closed.
 */
package com.ralvalor.mss.thrift;

import com.ralvalor.thrift.datatype.ResBool;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class InitMessageStateAsyncCallback implements AsyncMethodCallback<ResBool> 
{
	final MessageStateService.AsyncProcessor.initMessageState outer;
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    /**
     * Copied into the reply header so the client can match the answer to its call.
     */
    private final int seqid;

    InitMessageStateAsyncCallback(MessageStateService.AsyncProcessor.initMessageState initMessageState, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) 
    {
    	this.outer = initMessageState;
      this.fcall = fcall;
      this.fb = fb;
      this.seqid = seqid;
    }

    @Override
    public void onComplete(ResBool resBool)
    {
    	MessageStateService.initMessageState_result res = new MessageStateService.initMessageState_result();
      res.success = resBool;
      
      try 
      {
        // The response goes out through the process function with the stored frame buffer.
        fcall.sendResponse(fb, res, TMessageType.REPLY, seqid);
      } 
      catch (Exception e) 
      {
        MessageStateService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
        // The write is abandoned: the buffer is closed once the error is logged.
        fb.close();
      }
    }

    public void onError(Exception e) 
    {
      byte msgType = TMessageType.REPLY;
      new MessageStateService.initMessageState_result();
      // The message type is switched to EXCEPTION so the client expects a TApplicationException,
      // not a result struct.
      msgType = TMessageType.EXCEPTION;
      // Any exception maps to INTERNAL_ERROR; only its message text reaches the client.
      TBase msg = (TBase) new TApplicationException(
          TApplicationException.INTERNAL_ERROR, e.getMessage());

      try 
      {
        fcall.sendResponse(fb, msg, msgType, seqid);
      } 
      catch (Exception ex) 
      {
        MessageStateService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
        fb.close();
      }
    }
  }

/*
 * Turns the asynchronous result of the echo call into a Thrift reply on the nonblocking server's
 * frame buffer. onComplete wraps the ResStr in an echo_result and sends it as REPLY; onError sends
 * a TApplicationException as EXCEPTION. Both send with the request's seqid. If either write
 * throws, the error is logged and the frame buffer is closed.
 */
package com.ralvalor.mss.thrift;

import com.ralvalor.thrift.datatype.ResStr;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.server.AbstractNonblockingServer;

class EchoAsyncCallback implements AsyncMethodCallback<ResStr> 
{
	final MessageStateService.AsyncProcessor.echo outer;
    private final AsyncProcessFunction fcall;
    private final AbstractNonblockingServer.AsyncFrameBuffer fb;
    /**
     * Sent back with the response so the client can match it to its request.
     */
    private final int seqid;

    EchoAsyncCallback(MessageStateService.AsyncProcessor.echo echo, AsyncProcessFunction fcall, AbstractNonblockingServer.AsyncFrameBuffer fb, int seqid) 
    {
    	this.outer = echo;
      this.fcall = fcall;
      this.fb = fb;
      this.seqid = seqid;
    }

    @Override
    public void onComplete(ResStr resStr)
    {
    	MessageStateService.echo_result res = new MessageStateService.echo_result();
      res.success = resStr;
      
      try 
      {
        // Each callback answers once, through the process function that created it.
        fcall.sendResponse(fb, res, TMessageType.REPLY, seqid);
      } 
      catch (Exception e) 
      {
        MessageStateService.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
        // A failed write is not retried; the buffer is closed after logging.
        fb.close();
      }
    }

    public void onError(Exception e) 
    {
      byte msgType = TMessageType.REPLY;
      new MessageStateService.echo_result();
      // EXCEPTION tells the client to read an application exception instead of an echo_result.
      msgType = TMessageType.EXCEPTION;
      // Every failure, whatever its type, is reported as INTERNAL_ERROR and carries only the
      // exception's message.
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

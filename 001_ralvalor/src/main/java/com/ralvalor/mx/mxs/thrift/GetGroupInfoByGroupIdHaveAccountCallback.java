/*
 * Answers an asynchronous getGroupInfoByGroupIdHaveAccount request once its handler finishes.
 * onComplete wraps the GroupInfo in the result struct as a REPLY, and onError wraps the failure in
 * a TApplicationException. Each writes through the frame buffer captured with the request's
 * sequence id. If the write throws, the error is logged and the buffer is closed.
 */
package com.ralvalor.mx.mxs.thrift;

import com.ralvalor.mx.mxs.thrift.datatype.GroupInfo;

import org.apache.thrift.AsyncProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.server.AbstractNonblockingServer;

class GetGroupInfoByGroupIdHaveAccountCallback implements AsyncMethodCallback<GroupInfo> {
    private final AsyncProcessFunction call;
    private final AbstractNonblockingServer.AsyncFrameBuffer frameBuffer;
    /**
     * Request sequence id, echoed so the client can pair the response with its call.
     */
    private final int seqId;

    GetGroupInfoByGroupIdHaveAccountCallback(MXServer.AsyncProcessor.getGroupInfoByGroupIdHaveAccount processor, AsyncProcessFunction call, AbstractNonblockingServer.AsyncFrameBuffer frameBuffer, int seqId) {
        this.call = call;
        this.frameBuffer = frameBuffer;
        this.seqId = seqId;
    }

    public void onComplete(GroupInfo value) {
        MXServer.getGroupInfoByGroupIdHaveAccount_result result = new MXServer.getGroupInfoByGroupIdHaveAccount_result();
        result.success = value;
        try {
            // Byte 2 is the Thrift REPLY message type.
            this.call.sendResponse(this.frameBuffer, result, (byte) 2, this.seqId);
            return;
        } catch (Exception e) {
            MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
            this.frameBuffer.close();
        }
    }

    public void onError(Exception exception) {
        new MXServer.getGroupInfoByGroupIdHaveAccount_result();
        // message type 3 = exception reply, application error 6 = internal error
        byte msgType = 3;

        Object msg = new TApplicationException(6, exception.getMessage());
        try {
            // The TApplicationException is cast to TBase so sendResponse can serialize it like a
            // result struct.
            this.call.sendResponse(this.frameBuffer, (TBase) msg, msgType, this.seqId);
            return;
        } catch (Exception e) {
            MXServer.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
            this.frameBuffer.close();
        }
    }
}

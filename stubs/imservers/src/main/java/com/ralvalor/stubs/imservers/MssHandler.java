/*
 * Stand-in for MSS, the maker's message state service (it can't be had): keeps the receipt
 * state of each group message's members as the IM server sends them.
 */
package com.ralvalor.stubs.imservers;

import com.ralvalor.mss.thrift.MessageStateService;
import com.ralvalor.thrift.datatype.ResBool;
import com.ralvalor.thrift.datatype.ResStr;

import java.util.List;

public class MssHandler implements MessageStateService.Iface {
    private final Directory dir;

    public MssHandler(Directory dir) {
        this.dir = dir;
    }

    @Override
    public ResStr echo(long logIndex, String caller, String srcStr) {
        return new ResStr(200, srcStr, null);
    }

    @Override
    public ResBool initMessageState(long logIndex, String caller, String groupId, String messageId,
            List<String> accountIds, String ext) {
        if (messageId == null || accountIds == null || accountIds.isEmpty()) {
            return new ResBool(552, false, null);
        }
        dir.initMessageStates(messageId, accountIds);
        return new ResBool(200, true, null);
    }
}

package com.ralvalor.eoa.sc;

import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The message center's push service as the sync center's tests see it: it keeps each request. */
public class PushRecorder implements PushProxyService {

    static final List<MessageRequest> SENT = new CopyOnWriteArrayList<>();

    @Override
    public long sendAccountMsg(MessageRequest request) {
        SENT.add(request);
        return 1;
    }

    @Override
    public long sendCompanyMsg(MessageRequest request) {
        SENT.add(request);
        return 1;
    }
}

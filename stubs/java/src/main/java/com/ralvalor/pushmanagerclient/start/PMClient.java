/*
 * Stand-in for the push manager client library (the push platform can't be had). It delivers
 * into an in-process offline store: every message sent is kept, with a new message id, under
 * each destination it names (a 1.0 topic, or app id + user + device type for the 2.0 calls),
 * until delMsg/delMsgByUser removes it. No device connects to this stand-in, so every user is
 * offline and its messages wait in the store. Calls before init() or after shutDown() fail.
 */
package com.ralvalor.pushmanagerclient.start;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PMClient {

    private static final int SUCCESS = 200;
    private static final int OFFLINE = 2;

    /** Destination -> messages stored for it, shared by every client in this process. */
    private static final Map<String, List<Stored>> STORE = new ConcurrentHashMap<String, List<Stored>>();
    private static final AtomicLong MESSAGE_IDS = new AtomicLong();

    private final String host;
    private final int port;
    private volatile boolean started;

    public PMClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Succeeds when the address is usable: a host name and a port in 1..65535. */
    public boolean init(long reqId) {
        started = host != null && !host.trim().isEmpty() && port > 0 && port < 65536;
        return started;
    }

    public void shutDown(long reqId) {
        started = false;
    }

    public String echo(long reqId, String caller, String text, String ext) {
        checkStarted();
        return text;
    }

    /** The push server that serves the user: the one this client is bound to. */
    public String getserver(long reqId, String caller, String user, String ext) {
        checkStarted();
        return host + ":" + port;
    }

    public int checkOnlineStatus(long reqId, String caller, String user, String ext) {
        checkStarted();
        return OFFLINE;
    }

    public int getOnlineStatus(long reqId, String caller, String appId, String user, String devType, String ext) {
        checkStarted();
        return OFFLINE;
    }

    /** 1.0 send to topics; the value lists the topics the message was stored for. */
    public Result<List<String>> sendMsg(long reqId, String caller, Message msg, List<String> dstUsers,
            int sendMode, String ext) {
        return withUsers(deliver(null, msg, dstUsers, null), dstUsers);
    }

    /** 2.0 send to users of an app, on each of the device types. */
    public Result<List<String>> sendMsgByUser(long reqId, String caller, String appId, Message msg,
            List<String> dstUsers, int sendMode, List<String> devTypes, String ext) {
        return withUsers(deliver(appId, msg, dstUsers, devTypes), dstUsers);
    }

    /** Like sendMsg; the value is the message id, -1 on failure. */
    public Result<Long> asyncSendMsg(long reqId, String caller, Message msg, Set<String> dstUsers, int sendMode,
            String ext) {
        return deliver(null, msg, dstUsers, null);
    }

    public Result<Long> asyncSendMsgByUser(long reqId, String caller, String appId, Message msg,
            Set<String> dstUsers, int sendMode, List<String> devTypes, String ext) {
        return deliver(appId, msg, dstUsers, devTypes);
    }

    /**
     * Removes up to quantity stored messages of the topic whose id is startId or later (a blank
     * startId means from the first). Returns how many were removed, -1 on a bad request.
     */
    public int delMsg(long reqId, String caller, String topic, String startId, int quantity, String ext) {
        return remove(topic, startId, quantity);
    }

    public int delMsgByUser(long reqId, String caller, String appId, String user, String devType, String startId,
            int quantity, String ext) {
        return remove(userKey(appId, user, devType), startId, quantity);
    }

    private void checkStarted() {
        if (!started) {
            throw new IllegalStateException("push client not initialised: " + host + ":" + port);
        }
    }

    /** Stores the message for each destination: topics when appId is null, else users x devTypes. */
    private Result<Long> deliver(String appId, Message msg, Collection<String> dstUsers, List<String> devTypes) {
        String error = null;
        if (!started) {
            error = "push client not initialised";
        } else if (msg == null) {
            error = "no message";
        } else if (dstUsers == null || dstUsers.isEmpty()) {
            error = "no destination";
        } else if (appId != null && (devTypes == null || devTypes.isEmpty())) {
            error = "no device type";
        }
        if (error != null) {
            return new Result<Long>(400, error, -1L);
        }
        long id = MESSAGE_IDS.incrementAndGet();
        for (String user : new LinkedHashSet<String>(dstUsers)) {
            if (appId == null) {
                store(user, id, msg);
            } else {
                for (String devType : devTypes) {
                    store(userKey(appId, user, devType), id, msg);
                }
            }
        }
        return new Result<Long>(SUCCESS, null, id);
    }

    private static Result<List<String>> withUsers(Result<Long> r, List<String> dstUsers) {
        List<String> users = r.getErrcode() == SUCCESS ? new ArrayList<String>(new LinkedHashSet<String>(dstUsers)) : null;
        return new Result<List<String>>(r.getErrcode(), r.getReason(), users);
    }

    private static String userKey(String appId, String user, String devType) {
        return appId + "/" + user + "/" + devType;
    }

    private static void store(String key, long id, Message msg) {
        List<Stored> list = STORE.get(key);
        if (list == null) {
            STORE.putIfAbsent(key, new ArrayList<Stored>());
            list = STORE.get(key);
        }
        synchronized (list) {
            list.add(new Stored(id, msg));
        }
    }

    private int remove(String key, String startId, int quantity) {
        if (!started || key == null || quantity < 0) {
            return -1;
        }
        long from;
        try {
            from = startId == null || startId.trim().isEmpty() ? Long.MIN_VALUE : Long.parseLong(startId.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        List<Stored> list = STORE.get(key);
        if (list == null) {
            return 0;
        }
        int removed = 0;
        synchronized (list) {
            for (Iterator<Stored> it = list.iterator(); it.hasNext() && removed < quantity;) {
                if (it.next().id >= from) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    private static final class Stored {
        final long id;
        final Message message;

        Stored(long id, Message message) {
            this.id = id;
            this.message = message;
        }
    }
}

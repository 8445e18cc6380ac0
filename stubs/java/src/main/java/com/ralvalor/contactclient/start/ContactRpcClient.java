/*
 * Stand-in for the maker's contact service client library (com.ralvalor.contactclient), which
 * can't be had. It talks to the contact stub server of stubs/imservers (one JSON object a line
 * over TCP: {"m":method,"caller":..,"ticket":..,...} answered by {"errcode":..,"value":..}).
 * The ticket names the account that acts.
 */
package com.ralvalor.contactclient.start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactRpcClient {
    private static final int TIMEOUT = 5000;
    private final String host;
    private final int port;
    private Socket socket;
    private BufferedReader in;
    private OutputStream out;

    public ContactRpcClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized boolean init(long logIndex) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void shutDown(long logIndex) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Sends one request and reads its answer; a broken connection is opened again once. */
    private synchronized JSONObject call(JSONObject req) {
        String line = req.toJSONString() + "\n";
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                if (socket == null || socket.isClosed()) {
                    init(-1);
                }
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
                String answer = in.readLine();
                if (answer != null) {
                    return JSON.parseObject(answer);
                }
            } catch (IOException | RuntimeException e) {
                // retried below on a new connection
            }
            shutDown(-1);
            socket = null;
        }
        JSONObject failed = new JSONObject();
        failed.put("errcode", 500);
        return failed;
    }

    private static JSONObject req(String method, String caller, String ticket) {
        JSONObject o = new JSONObject();
        o.put("m", method);
        o.put("caller", caller);
        o.put("ticket", ticket);
        return o;
    }

    private <T> Result<T> result(JSONObject req, TypeReference<T> type) {
        JSONObject ans = call(req);
        Object value = ans.get("value");
        return new Result<T>(ans.getIntValue("errcode"), value == null ? null
                : JSON.parseObject(JSON.toJSONString(value), type.getType()));
    }

    private Result<String> stringResult(JSONObject req) {
        JSONObject ans = call(req);
        Object value = ans.get("value");
        return new Result<String>(ans.getIntValue("errcode"),
                value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    private long code(JSONObject req) {
        return call(req).getLongValue("errcode");
    }

    public String echo(long logIndex, String caller, String s) {
        JSONObject r = req("echo", caller, null);
        r.put("s", s);
        return call(r).getString("value");
    }

    public Result<String> createGroup(long logIndex, String caller, String ticket, String json) {
        JSONObject r = req("createGroup", caller, ticket);
        r.put("group", JSON.parseObject(json));
        return stringResult(r);
    }

    public Result<String> queryGroupDetail(long logIndex, String caller, long groupId, String ticket) {
        JSONObject r = req("queryGroupDetail", caller, ticket);
        r.put("groupId", groupId);
        return stringResult(r);
    }

    public Result<String> addGroupMembers(long logIndex, String caller, long groupId, int type, String ticket,
            List<String> accounts) {
        JSONObject r = req("addGroupMembers", caller, ticket);
        r.put("groupId", groupId);
        r.put("type", type);
        r.put("accounts", accounts);
        return stringResult(r);
    }

    public long doDismissGroup(long logIndex, String caller, String ticket, long groupId) {
        JSONObject r = req("doDismissGroup", caller, ticket);
        r.put("groupId", groupId);
        return code(r);
    }

    public long quitGroup(long logIndex, String caller, long groupId, String ticket) {
        JSONObject r = req("quitGroup", caller, ticket);
        r.put("groupId", groupId);
        return code(r);
    }

    public long removeGroupMembers(long logIndex, String caller, String ticket, long groupId, List<String> accounts) {
        JSONObject r = req("removeGroupMembers", caller, ticket);
        r.put("groupId", groupId);
        r.put("accounts", accounts);
        return code(r);
    }

    public long modifyGroupAvatar(long logIndex, String caller, String ticket, long groupId, String json) {
        JSONObject r = req("modifyGroupAvatar", caller, ticket);
        r.put("groupId", groupId);
        r.put("avatar", JSON.parseObject(json));
        return code(r);
    }

    public Result<Map<String, String>> modifyGroupName(long logIndex, String caller, String ticket, long groupId,
            String name) {
        JSONObject r = req("modifyGroupName", caller, ticket);
        r.put("groupId", groupId);
        r.put("name", name);
        return result(r, new TypeReference<Map<String, String>>() {});
    }

    public Result<String> modifyGroupNickname(long logIndex, String caller, long groupId, String ticket,
            String nickname) {
        JSONObject r = req("modifyGroupNickname", caller, ticket);
        r.put("groupId", groupId);
        r.put("nickname", nickname);
        return stringResult(r);
    }

    public Result<Set<String>> queryAllSameGroupMembers(long logIndex, String caller, String account) {
        JSONObject r = req("queryAllSameGroupMembers", caller, account);
        return result(r, new TypeReference<Set<String>>() {});
    }

    public Result<String> getGroupMembers(long logIndex, String caller, List<Map<String, Long>> groups,
            String ticket) {
        JSONObject r = req("getGroupMembers", caller, ticket);
        r.put("groups", groups);
        return stringResult(r);
    }

    public Result<String> queryGroups(long logIndex, String caller, String ticket, long updateSerial) {
        JSONObject r = req("queryGroups", caller, ticket);
        r.put("seq", updateSerial);
        return stringResult(r);
    }

    public Result getQrCode(long logIndex, String caller, String ticket, long groupId) {
        JSONObject r = req("getQrCode", caller, ticket);
        r.put("groupId", groupId);
        return stringResult(r);
    }

    public Result validateQrCode(long logIndex, String caller, String ticket, String json) {
        JSONObject r = req("validateQrCode", caller, ticket);
        r.put("qrCode", JSON.parseObject(json));
        return stringResult(r);
    }

    public Result groupRequest(long logIndex, String caller, String ticket, String json) {
        JSONObject r = req("groupRequest", caller, ticket);
        r.put("qrCode", JSON.parseObject(json));
        return stringResult(r);
    }

    public Result queryGroupReqs(long logIndex, String caller, String ticket, long updateSerial) {
        JSONObject r = req("queryGroupReqs", caller, ticket);
        r.put("seq", updateSerial);
        return stringResult(r);
    }

    public Result<Long> transferGroupOwner(long logIndex, String caller, String owner, String authAccount,
            long groupId) {
        JSONObject r = req("transferGroupOwner", caller, owner);
        r.put("groupId", groupId);
        r.put("newOwner", authAccount);
        return result(r, new TypeReference<Long>() {});
    }
}

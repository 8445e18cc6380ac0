/*
 * Stand-in for the maker's user information service (UIS) client library (com.ralvalor.atp.uic),
 * which can't be had. It talks to the UIS stub server of stubs/imservers (one JSON object a line
 * over TCP: {"m":method,...} answered by {"errcode":..,"value":..}). The server gives each
 * imported third-party account an IM account id.
 */
package com.ralvalor.atp.uic.start;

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

public class UserInformationClient {
    private final String host;
    private final int port;
    private final int timeout;
    private Socket socket;
    private BufferedReader in;
    private OutputStream out;

    public UserInformationClient(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout > 0 ? timeout : 5000;
    }

    public synchronized boolean init(long logIndex) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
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
    private synchronized Object call(JSONObject req) {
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
                    JSONObject ans = JSON.parseObject(answer);
                    return ans.getIntValue("errcode") == 200 ? ans.get("value") : null;
                }
            } catch (IOException | RuntimeException e) {
                // retried below on a new connection
            }
            shutDown(-1);
            socket = null;
        }
        return null;
    }

    private static JSONObject req(String method, String caller, List<String> accounts, String thirdType) {
        JSONObject o = new JSONObject();
        o.put("m", method);
        o.put("caller", caller);
        o.put("accounts", accounts);
        o.put("thirdType", thirdType);
        return o;
    }

    public Map<String, String> importThirdPartyAccount(long logIndex, String caller, List<String> accounts,
            String thirdType) {
        Object v = call(req("importThirdPartyAccount", caller, accounts, thirdType));
        return v == null ? null : JSON.parseObject(JSON.toJSONString(v), new TypeReference<Map<String, String>>() {});
    }

    public List<String> deleteThirdPartyAccount(long logIndex, String caller, List<String> accounts,
            String thirdType) {
        Object v = call(req("deleteThirdPartyAccount", caller, accounts, thirdType));
        return v == null ? null : JSON.parseArray(JSON.toJSONString(v), String.class);
    }

    public String echo(long logIndex, String thirdType, String s) {
        JSONObject r = req("echo", null, null, thirdType);
        r.put("s", s);
        Object v = call(r);
        return v == null ? null : v.toString();
    }
}

/*
 * Part of the stand-ins of stubs/imservers: a TCP server that answers each line (one JSON
 * request) with one line (one JSON answer), the protocol of the contact and UIS client stand-ins
 * in stubs/java.
 */
package com.ralvalor.stubs.imservers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public class JsonLineServer {
    private final ServerSocket serverSocket;
    private final Function<JSONObject, JSONObject> handler;

    public JsonLineServer(int port, Function<JSONObject, JSONObject> handler) throws IOException {
        this.serverSocket = new ServerSocket(port);
        this.handler = handler;
        Thread t = new Thread(this::accept, "json-line-" + port);
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "json-line-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject answer;
                try {
                    answer = handler.apply(JSON.parseObject(line));
                } catch (RuntimeException e) {
                    answer = new JSONObject();
                    answer.put("errcode", 552);
                    answer.put("value", e.toString());
                }
                out.write((answer.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static JSONObject answer(int errcode, Object value) {
        JSONObject o = new JSONObject();
        o.put("errcode", errcode);
        o.put("value", value);
        return o;
    }
}

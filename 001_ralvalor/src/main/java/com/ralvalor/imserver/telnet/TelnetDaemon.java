/*
 * Runs a small text console: startTelnetDaemon loads Properties (prompt, bind, backlog) from the
 * given stream, binds a ServerSocket to loopback unless bind is set, and starts a daemon acceptor
 * thread that gives each connection its own daemon thread. Each session drops characters outside
 * printable ASCII from every line, splits it into words and maps the first word to a Starter call
 * whose text is sent back followed by the prompt; quit ends the session, and shutdown answers
 * first, then calls Starter.shutdown. stopTelnetDaemon closes the server socket, which ends the
 * accept loop; open sessions run on until their clients disconnect.
 */
package com.ralvalor.imserver.telnet;

import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.mainframe.Starter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The operators' console: a line-based telnet server whose commands call Starter's hooks
 * (info, nodes, mq, addnode, delnode, shutdown). Settings come from telnetd.conf.
 */
public class TelnetDaemon {
    private static Logger logger = LoggerFactory.getLogger(TelnetDaemon.class);

    private static final TelnetDaemon instance = new TelnetDaemon();

    private static final String HELP = "commands: info | nodes | mq | addnode <name> <vnodes> <host> <port>"
            + " | delnode <name> | shutdown | quit";

    private ServerSocket serverSocket;
    private String prompt = "> ";

    public static TelnetDaemon getInstance() {
        return instance;
    }

    public synchronized void startTelnetDaemon(int port, InputStream conf) throws IOException {
        Properties props = new Properties();
        if (conf != null) {
            // try-with-resources closes the caller's stream once loaded; a null stream leaves
            // every default in place.
            try (InputStream in = conf) {
                props.load(in);
            }
        }
        prompt = props.getProperty("prompt", prompt);
        String bind = props.getProperty("bind");
        InetAddress bindAddress = bind != null ? InetAddress.getByName(bind) : InetAddress.getLoopbackAddress();
        // backlog defaults to 10; a non-numeric value throws before any socket is bound.
        serverSocket = new ServerSocket(port, Integer.parseInt(props.getProperty("backlog", "10")), bindAddress);
        Thread acceptor = new Thread(this::accept, "telnetd");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stopTelnetDaemon() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    private void accept() {
        // Closing the server socket makes accept throw; the catch logs it and the loop test then
        // sees isClosed and exits, while other accept errors loop again.
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "telnet-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                logger.debug("telnet accept stopped: {}", e.toString());
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            // PrintWriter autoflush acts only on println, printf and format, so each print is
            // followed by an explicit flush.
            out.print(Starter.getServiceName() + "\r\n" + HELP + "\r\n" + prompt);
            out.flush();
            String line;
            while ((line = in.readLine()) != null) {
                // drop telnet negotiation bytes and other control characters
                String[] words = line.replaceAll("[^\\x20-\\x7e]", "").trim().split("\\s+");
                // A blank line splits to one empty word, which the empty case in execute answers
                // with an empty reply.
                if ("quit".equals(words[0])) {
                    break;
                }
                out.print(execute(words) + "\r\n" + prompt);
                out.flush();
                // The reply has already been flushed, so the client sees it before the server is
                // shut down.
                if ("shutdown".equals(words[0])) {
                    Starter.shutdown(DefaultValues.LOG_INDEX_START);
                }
            }
        } catch (IOException e) {
            logger.debug("telnet session ended: {}", e.toString());
        }
    }

    private String execute(String[] w) {
        long logIndex = DefaultValues.LOG_INDEX_START;
        try {
            switch (w[0]) {
                case "info":
                    return Starter.getInfo(logIndex);
                case "nodes":
                    return Starter.getNodesInfo(logIndex);
                case "mq":
                    return Starter.getACKNodeInfo(logIndex);
                case "addnode":
                    return Starter.addNode(logIndex, w[1], Integer.parseInt(w[2]), w[3], Integer.parseInt(w[4]));
                case "delnode":
                    return Starter.delNode(logIndex, w[1]);
                case "shutdown":
                    return "shutting down";
                case "":
                    return "";
                default:
                    return HELP;
            }
        } catch (RuntimeException e) {
            return HELP;
        }
    }
}

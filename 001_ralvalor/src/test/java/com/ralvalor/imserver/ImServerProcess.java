/*
 * Starts the IM server in a separate JVM for tests and waits until it answers. The constructor
 * calls start up to three times. Each start picks four free ports and writes conf files into a new
 * temporary directory, built from the source service, datasource and dependence properties. It
 * then launches Starter there and polls answers until a Thrift echo succeeds. After that, client
 * and telnet reach the server through the chosen ports, and stop destroys the child.
 */
package com.ralvalor.imserver;

import com.ralvalor.imserverclient.start.IMService;
import com.ralvalor.stubs.imservers.ImServers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Test helper: the IM server started by Starter in a child JVM, in a fresh working directory
 * whose conf/ points at the MXS/MSS stand-ins (started here) and the local Redis, MariaDB and
 * RabbitMQ, on free ports; the other settings come from 001_ralvalor/conf (or the directory of
 * the system property imserver.conf). Its console ends the JVM on shutdown, hence the child.
 */
public class ImServerProcess {
    public final ImServers stubs;
    public int thriftPort;
    public int telnetPort;
    public int jmxWebPort;
    public int jmxRmiPort;
    public Process process;
    public File dir;

    /** Starts the server; a port taken meanwhile by another program makes it try new ones. */
    public ImServerProcess(Map<String, String> settings) throws Exception {
        // Built once, before any conf is written, so mxsPort and mssPort are known; the same
        // instance is kept across retries.
        stubs = new ImServers(0, 0, 0, 0);
        // The counter reaches 3 only after a third failed start (fail at 1, fail at 2, fail at 3
        // throws). An exception thrown inside start is not retried; it leaves the constructor at
        // once. The message names the last try's directory.
        for (int attempt = 1; !start(settings); attempt++) {
            if (attempt == 3) {
                throw new IllegalStateException("IM server did not start, see " + dir);
            }
        }
    }

    private boolean start(Map<String, String> settings) throws Exception {
        // A port is free only at the moment freePort checks it, so another program can take it
        // before the child binds. The child then dies or never answers, and start returns false.
        thriftPort = freePort();
        telnetPort = freePort();
        jmxWebPort = freePort();
        jmxRmiPort = freePort();
        // A new directory per try keeps the conf, imserver.log and stdout.log of a failed try
        // apart from the next.
        dir = Files.createTempDirectory("imserver").toFile();
        new File(dir, "conf").mkdir();
        // The paths are relative, which works because the child's working directory is set to dir.
        write("conf/system.properties", "logback.path=conf/logback.xml\nservice.path=conf/service.properties\n"
                + "datasource.path=conf/datasource.properties\ndependence.path=conf/dependence.properties\n");
        write("conf/logback.xml", "<configuration><appender name=\"F\" class=\"ch.qos.logback.core.FileAppender\">"
                + "<file>imserver.log</file><encoder><pattern>%d %-5level %logger{20} %msg%n</pattern></encoder>"
                + "</appender><root level=\"INFO\"><appender-ref ref=\"F\"/></root></configuration>");
        Map<String, String> conf = new LinkedHashMap<>();
        for (String file : new String[] {"service", "datasource", "dependence"}) {
            // conf is reused for all three files and must be cleared, or one file's keys would
            // leak into the next. The port and peer overrides are put into every file, whether or
            // not its source has them.
            conf.clear();
            java.util.Properties p = new java.util.Properties();
            // The source is read from the directory in imserver.conf, else from conf under the
            // test's working directory; a missing file throws.
            try (java.io.Reader r = Files.newBufferedReader(new File(System.getProperty("imserver.conf", "conf"), file + ".properties").toPath())) {
                p.load(r);
            }
            for (String k : p.stringPropertyNames()) {
                conf.put(k, p.getProperty(k));
            }
            conf.put("thrift.listen.port", "" + thriftPort);
            conf.put("telnet.port", "" + telnetPort);
            conf.put("jmx.web.port", "" + jmxWebPort);
            conf.put("jmx.rmi.port", "" + jmxRmiPort);
            conf.put("baseconfig.source", "0");
            conf.put("mxs.port", "" + stubs.mxsPort);
            conf.put("mss.port", "" + stubs.mssPort);
            for (Map.Entry<String, String> e : settings.entrySet()) {
                // A setting is applied only where the source file already has its key, so a key
                // found in none of the three files is dropped without error.
                if (p.containsKey(e.getKey())) {
                    conf.put(e.getKey(), e.getValue());
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : conf.entrySet()) {
                // Properties.load reads a backslash as an escape, so each one is doubled: a\b is
                // written as a\\b and loads back as a\b.
                sb.append(e.getKey()).append('=').append(e.getValue().replace("\\", "\\\\")).append('\n');
            }
            write("conf/" + file + ".properties", sb.toString());
        }
        // The child uses this JVM's java binary and classpath, so Starter must be on the test
        // classpath. Its stderr is merged into dir/stdout.log.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "com.ralvalor.imserver.mainframe.Starter")
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "stdout.log")).start();
        // Polls every 200 ms for up to 60 s. A child that exits or misses the deadline is
        // destroyed, and the try counts as failed.
        long until = System.currentTimeMillis() + 60000;
        while (!answers()) {
            if (!process.isAlive() || System.currentTimeMillis() > until) {
                process.destroy();
                return false;
            }
            Thread.sleep(200);
        }
        return true;
    }

    /** True once the server serves (it binds its port before it serves). */
    private boolean answers() {
        // Cheap connect checks come first, so a closed port fails without waiting on the 10 s
        // Thrift timeout.
        if (!listening(thriftPort) || !listening(jmxWebPort)) {
            return false;
        }
        try {
            // Any exception or a res other than 200 means "not ready yet".
            return client().echo(0, "test", "up").res == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A framed Thrift client of the server (threaded-selector mode). */
    public IMService.Client client() throws Exception {
        // The framing must match the server's transport, and 10000 is the socket timeout in ms.
        // Each call opens a new connection that the caller owns.
        TTransport t = new TFramedTransport(new TSocket("127.0.0.1", thriftPort, 10000));
        t.open();
        return new IMService.Client(new TBinaryProtocol(t));
    }

    /** Sends console commands and returns all the console printed until it closed. */
    public String telnet(String... commands) throws IOException {
        try (Socket s = new Socket("127.0.0.1", telnetPort);
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String c : commands) {
                // print does not trigger the PrintWriter's autoflush, hence the explicit flush
                // after quit.
                out.print(c + "\r\n");
            }
            out.print("quit\r\n");
            out.flush();
            StringBuilder sb = new StringBuilder();
            String line;
            // Reads until end of stream, so it returns only once the console closes the
            // connection; no read timeout is set.
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        }
    }

    public void stop() {
        // destroy has no effect on a child that has already exited, so this also follows a console
        // shutdown.
        process.destroy();
    }
}

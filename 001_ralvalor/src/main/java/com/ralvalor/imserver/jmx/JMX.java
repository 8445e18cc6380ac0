/*
 * Exposes the Observer MBean to operators over RMI and HTTP. init registers the MBean, pins RMI to
 * jmx.host, and starts an RMI registry and JMX connector server that share jmx.rmi.port. It then
 * serves HTTP on jmx.web.port and passes every request to answer. answer lists all attributes and
 * operations, or converts the p values and invokes the named operation. Failures in answer come
 * back as the response text, while init reports them by returning false.
 */
package com.ralvalor.imserver.jmx;

import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.config.ConfigKeys;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.softee.management.helper.MBeanRegistration;

/**
 * Registers the Observer MBean and opens it to operators: a JMX RMI connector on
 * jmx.rmi.port (service:jmx:rmi:///jndi/rmi://jmx.host:port/jmxrmi) and a small HTTP adaptor on
 * jmx.web.port: GET / lists the attributes and operations, GET /?op=name&amp;p=arg1&amp;p=arg2
 * invokes one and answers its result as text.
 */
public class JMX {
    private static Logger logger = LoggerFactory.getLogger(JMX.class);

    private static final String OBJECT_NAME = "ObserverMBean:type=Observer";

    public static boolean init(long logIndex, Config cfg) {
        int rmiPort = cfg.getInt(ConfigKeys.JMX_RMI_PORT);
        int webPort = cfg.getInt(ConfigKeys.JMX_WEB_PORT);
        String host = cfg.getString("jmx.host") == null ? "localhost" : cfg.getString("jmx.host");
        try {
            new MBeanRegistration(new Observer()).register();
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            // Remote JMX clients connect to the host written into the RMI stubs, so this is set to
            // jmx.host unless the JVM was started with its own value.
            if (System.getProperty("java.rmi.server.hostname") == null) {
                System.setProperty("java.rmi.server.hostname", host);
            }
            // Binds each RMI server socket to the jmx.host address only; a backlog of 0 lets Java
            // pick its default.
            RMIServerSocketFactory ssf = port -> new ServerSocket(port, 0, InetAddress.getByName(host));
            LocateRegistry.createRegistry(rmiPort, null, ssf);
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + host + ":" + rmiPort + "/jndi/rmi://" + host + ":" + rmiPort
                    + "/jmxrmi");
            Map<String, Object> env = new HashMap<>();
            env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, ssf);
            JMXConnectorServerFactory.newJMXConnectorServer(url, env, server).start();
            HttpServer http = HttpServer.create(new InetSocketAddress(host, webPort), 0);
            http.createContext("/", exchange -> {
                // The raw query is used so that answer can split on & before decoding each value.
                // With no executor set, the server handles requests one at a time on its own
                // thread.
                String answer = answer(server, exchange.getRequestURI().getRawQuery());
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                // The length counts the UTF-8 bytes, not the characters of answer.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            return true;
        } catch (Exception e) {
            logger.error("[lid:{}][JMX.init] rmi port:{} web port:{} {}", logIndex, rmiPort, webPort, e.toString());
            return false;
        }
    }

    private static String answer(MBeanServer server, String query) {
        try {
            ObjectName name = new ObjectName(OBJECT_NAME);
            String op = null;
            List<String> params = new ArrayList<>();
            // For example, op=setLevel&p=3&p=x gives op setLevel and params [3, x]. Keys are
            // matched undecoded, a later op replaces an earlier one, and params keep their order.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("op".equals(key)) {
                    op = value;
                } else if ("p".equals(key)) {
                    params.add(value);
                }
            }
            StringBuilder sb = new StringBuilder();
            if (op == null) {
                for (MBeanAttributeInfo a : server.getMBeanInfo(name).getAttributes()) {
                    // One unreadable attribute throws and replaces the whole listing with the
                    // exception text.
                    sb.append(a.getName()).append(" = ").append(server.getAttribute(name, a.getName())).append('\n');
                }
                for (MBeanOperationInfo o : server.getMBeanInfo(name).getOperations()) {
                    sb.append("op ").append(o.getName()).append('(').append(o.getSignature().length).append(")\n");
                }
                return sb.toString();
            }
            for (MBeanOperationInfo o : server.getMBeanInfo(name).getOperations()) {
                MBeanParameterInfo[] sig = o.getSignature();
                // Overloads are told apart only by parameter count; the first operation with the
                // right name and count is used.
                if (!o.getName().equals(op) || sig.length != params.size()) {
                    continue;
                }
                Object[] args = new Object[sig.length];
                String[] types = new String[sig.length];
                for (int i = 0; i < sig.length; i++) {
                    types[i] = sig[i].getType();
                    String v = params.get(i);
                    // Only primitive int, long and boolean parameters are converted, and every
                    // other type, boxed ones included, receives the raw string. A non-number given
                    // for int or long ends in the exception text.
                    args[i] = "int".equals(types[i]) ? (Object) Integer.valueOf(v)
                            : "long".equals(types[i]) ? (Object) Long.valueOf(v)
                            : "boolean".equals(types[i]) ? (Object) Boolean.valueOf(v) : v;
                }
                return String.valueOf(server.invoke(name, op, args, types));
            }
            return "no operation " + op + " with " + params.size() + " parameters";
        } catch (Exception e) {
            return e.toString();
        }
    }
}

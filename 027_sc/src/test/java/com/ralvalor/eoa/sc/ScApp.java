package com.ralvalor.eoa.sc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.sc.client.HttpClient;
import com.ralvalor.eoa.sync.service.ISyncPersionAndDeptService;

import java.util.concurrent.Callable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The sync center as the tests reach it: one Jetty per test JVM running src/main/webapp over the
 * test class path (Motan export on 8005, RabbitMQ queue OA-SERVER), its peers of
 * spring/sc-test.xml, and the ECSS stand-in (stubs/ecss on 8097) that the tests give changes to.
 */
final class ScApp {

    static final String ECSS = "http://127.0.0.1:8097";
    /** The seeded company 27 (db/eoa/27-sc-seed.sql) and its enterprise code. */
    static final long COMPANY = 27;
    static final String EC_CODE = "ecss-27";

    static WebApplicationContext app;
    static ClassPathXmlApplicationContext peers;

    private ScApp() {
    }

    static synchronized void start() throws Exception {
        if (app == null) {
            peers = new ClassPathXmlApplicationContext("spring/sc-test.xml");
            Server server = new Server(0);
            WebAppContext web = new WebAppContext();
            web.setContextPath("/");
            web.setResourceBase("src/main/webapp");
            web.setDescriptor("src/main/webapp/WEB-INF/web.xml");
            web.setParentLoaderPriority(true);
            web.setThrowUnavailableOnStartupException(true);
            server.setHandler(web);
            server.start();
            app = WebApplicationContextUtils.getRequiredWebApplicationContext(web.getServletContext());
        }
    }

    static ISyncPersionAndDeptService sync() {
        return peers.getBean(ISyncPersionAndDeptService.class);
    }

    /** A run-unique number for enterprise codes, ECSS ids and identities. */
    static long unique() {
        return System.currentTimeMillis() * 100 + (long) (Math.random() * 100);
    }

    /** Gives ECSS changes ("dept" or "person") of the enterprise. */
    static void ecss(String kind, String ecCode, Object... changes) throws Exception {
        new HttpClient(ECSS + "/data/" + kind + "?ecCode=" + ecCode, "test").post(JSON.toJSONString(changes));
    }

    static JSONObject dept(long id, long parentId, String name, int type) {
        JSONObject d = new JSONObject();
        d.put("id", id);
        d.put("parentId", parentId);
        d.put("name", name);
        d.put("sort", 1);
        d.put("lastUpdateType", type);
        return d;
    }

    /** Waits up to 30 s for the condition. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 30 s");
            }
            Thread.sleep(200);
        }
    }
}

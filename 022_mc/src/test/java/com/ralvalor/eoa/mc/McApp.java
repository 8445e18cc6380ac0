package com.ralvalor.eoa.mc;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.dao.EmployeeAccountDao;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.util.TaskUtil;
import com.ralvalor.pushmanagerclient.start.PMClient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The message center as the tests reach it: one Jetty per test JVM running src/main/webapp over the
 * test class path (Motan exports on 8002), and the other apps' view of it: 003's
 * spring/eoa-mc-referers.xml with this app's motan.properties.
 */
final class McApp {

    static WebApplicationContext app;
    static ClassPathXmlApplicationContext referers;

    private McApp() {
    }

    static synchronized void start() throws Exception {
        if (app == null) {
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
            referers = new ClassPathXmlApplicationContext("spring/eoa-mc-referers.xml");
        }
    }

    static <T> T rpc(Class<T> type) {
        return referers.getBean(type);
    }

    /** The first column of each row the query gives, on database eoa. */
    static List<Object> column(String sql, Object... args) throws Exception {
        List<Object> values = new ArrayList<>();
        try (Connection c = app.getBean("eoaDataSource", DataSource.class).getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getObject(1));
                }
            }
        }
        return values;
    }

    /** A run-unique number for company ids and push ids. */
    static long unique() {
        return UNIQUE.incrementAndGet();
    }

    private static final java.util.concurrent.atomic.AtomicLong UNIQUE = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis() * 100);

    /** An active account of the company whose devices are the given push ids (type 1, then 2, ...). */
    static long account(long companyId, String... pushIds) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < pushIds.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"pushId\":\"").append(pushIds[i]).append("\",\"type\":").append(i + 1).append('}');
        }
        EmployeeAccount a = new EmployeeAccount();
        long id = unique();
        a.setId(id); // far above the employee ids, which the service layer gives its accounts
        a.setCompanyId(companyId);
        a.setLoginCode("mc" + id);
        a.setStatus(1);
        a.setCreateTime(System.currentTimeMillis());
        a.setPushId(json.append(']').toString());
        app.getBean(EmployeeAccountDao.class).addEmployAccount(a);
        return id;
    }

    /** A request as the apps build it: app -3 (no app), from sender 1. */
    static MessageRequest request(long companyId, String receiverIds, int messageType, String content) {
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setMessageType(messageType);
        pmr.setAppId("-3");
        pmr.setAppName("eoa");
        pmr.setAppType(0);
        pmr.setCompanyId(companyId + "");
        pmr.setReceiverIds(receiverIds);
        pmr.setSenderId("1");
        pmr.setSenderName("sender");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId("obj-" + unique());
        pmr.setContent(content);
        pmr.setPushBusinessType(9);
        pmr.setTime(System.currentTimeMillis());
        pmr.setOnclick("{\"action\":\"\"}");
        return new MessageRequest(pmr);
    }

    /** Runs the push task once (as its 8-second schedule does). */
    static void pushTask() {
        app.getBean(TaskUtil.class).dealSendPush();
    }

    /** The id of the message stored for this object. */
    static long messageId(String objectId) throws Exception {
        return ((Number) column("SELECT n_id FROM t_middleware_message WHERE c_object_id = ?", objectId).get(0)).longValue();
    }

    /** The message's n_status. */
    static int status(long messageId) throws Exception {
        return ((Number) column("SELECT n_status FROM t_middleware_message WHERE n_id = ?", messageId).get(0)).intValue();
    }

    /** How many pushes the push-manager stand-in holds for the device, removing them. */
    static int pushed(String pushId) {
        PMClient pm = new PMClient("127.0.0.1", 7001);
        pm.init(0);
        return pm.delMsg(0, "eoa", "OA_OFFLINE_" + pushId, "", 1000, null);
    }
}

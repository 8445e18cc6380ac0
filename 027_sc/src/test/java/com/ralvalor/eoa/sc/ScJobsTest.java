package com.ralvalor.eoa.sc;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.constants.RedisConstants;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.employeejob.bean.EmployeeJob;
import com.ralvalor.eoa.employeejob.service.IEmployeeJobService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.rpc.bean.MessageAccount;
import com.ralvalor.eoa.sync.bean.TSyncCertInfo;
import com.ralvalor.eoa.sync.service.ISyncCertInfoService;
import com.ralvalor.eoa.util.RedisUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sync center's jobs: department and employee syncs from ECSS, started over Motan and by RabbitMQ. */
public class ScJobsTest {

    /**
     * Taken from the web application's context, so they read what the sync center itself stored.
     */
    private static DeptService depts;
    private static EmployeeAccountService accounts;

    @BeforeClass
    public static void start() throws Exception {
        // ScApp.start only starts Jetty on its first call in the JVM, so each test class may call
        // it.
        ScApp.start();
        depts = ScApp.app.getBean(DeptService.class);
        accounts = ScApp.app.getBean(EmployeeAccountService.class);
    }

    /**
     * The main mobile is 139 followed by the identify's last eight characters, so identify needs
     * at least eight characters or substring throws; identities from ScApp.unique are far longer.
     */
    static JSONObject person(String identify, String name, long deptId, int type) {
        JSONObject p = new JSONObject();
        p.put("identify", identify);
        p.put("name", name);
        p.put("deptId", deptId);
        p.put("lastUpdateType", type);
        p.put("personMobiles", Arrays.asList(mobile(1, "139" + identify.substring(identify.length() - 8)), mobile(0, "8001")));
        // The address is the identify at example.com, which the employee test reads back from the
        // account.
        p.put("personEmails", Arrays.asList(JSON.parseObject("{\"email\":\"" + identify + "@example.com\"}")));
        return p;
    }

    private static JSONObject mobile(int type, String number) {
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("mobile", number);
        return m;
    }

    static JSONObject cert(String cardNo) {
        JSONObject c = new JSONObject();
        c.put("cardNo", cardNo);
        c.put("certSn", "sn-" + cardNo);
        c.put("caAlg", 1);
        c.put("certType", 2);
        return c;
    }

    @Test
    public void departmentsSyncInFullThenIncrementallyOverRpc() throws Exception {
        String ec = "ec" + ScApp.unique();
        long id = ScApp.unique();
        // First round: three additions, HQ at the top with parent 0 and two children under it.
        ScApp.ecss("dept", ec, ScApp.dept(id, 0, "HQ", 1), ScApp.dept(id + 1, id, "Sales", 1), ScApp.dept(id + 2, id, "Support", 1));
        ScApp.sync().syncData(ec, ScApp.COMPANY);
        // Waits on the last department sent, looking it up by enterprise code and the ECSS id it
        // was sent with.
        ScApp.await(() -> depts.getByUpdateStatus(ec, id + 2) != null);
        assertEquals("Sales", depts.getByUpdateStatus(ec, id + 1).getName());

        // Second round mixes a rename, a deletion, an addition under HQ, and a new top department
        // whose child arrives in the same page.
        ScApp.ecss("dept", ec, ScApp.dept(id + 1, id, "Sales East", 2), ScApp.dept(id + 2, id, "Support", 3), ScApp.dept(id + 3, id, "R&D", 1),
                ScApp.dept(id + 4, 0, "Branch", 1), ScApp.dept(id + 5, id + 4, "Branch Sales", 1));
        ScApp.sync().syncData(ec, ScApp.COMPANY);
        ScApp.await(() -> depts.getByUpdateStatus(ec, id + 5) != null);
        Dept sales = depts.getByUpdateStatus(ec, id + 1);
        assertEquals("Sales East", sales.getName());
        // For example, if HQ is stored with id 40 and code 40 and Sales with id 41, Sales's code
        // must be 40#41.
        assertEquals("a renamed department's code is its parent's and its own id",
                depts.getByUpdateStatus(ec, id).getCode() + "#" + sales.getId(), sales.getCode());
        Dept branch = depts.getByUpdateStatus(ec, id + 4);
        assertEquals("a new top department's code is its id", String.valueOf(branch.getId()), branch.getCode());
        assertEquals(branch.getId() + "#" + depts.getByUpdateStatus(ec, id + 5).getId(), depts.getByUpdateStatus(ec, id + 5).getCode());
        assertEquals(Integer.valueOf(0), sales.getDeleteFlag());
        // The deleted department is still found, with deleteFlag 1, so deletion marks the row
        // rather than removing it.
        assertEquals(Integer.valueOf(1), depts.getByUpdateStatus(ec, id + 2).getDeleteFlag());
    }

    @Test
    public void employeesSyncWithJobsCertificatesUpdatesDeletesAndUnbindPushes() throws Exception {
        String ec = "ec" + ScApp.unique();
        long dept = ScApp.unique();
        String ann = "id" + ScApp.unique(), bob = "id" + ScApp.unique(), cy = "id" + ScApp.unique();
        String job = "Engineer" + ScApp.unique();
        ScApp.ecss("dept", ec, ScApp.dept(dept, 0, "HQ", 1));
        JSONObject a = person(ann, "Ann", dept, 1);
        a.put("jobName", job + ",Lead");
        a.put("personCerts", Arrays.asList(cert(ann + "-c1"), cert(ann + "-c2")));
        // Cy's first appearance is a change, type 2, for a person never stored; the assertions
        // expect Cy to be stored as not left anyway.
        ScApp.ecss("person", ec, a, person(bob, "Bob", dept, 1), person(cy, "Cy", dept, 2));

        ScApp.sync().syncData(ec, ScApp.COMPANY);
        ScApp.await(() -> accounts.getEmployeeAccountByIdentify(bob) != null);
        EmployeeAccount annAccount = accounts.getEmployeeAccountByIdentify(ann);
        assertEquals("Ann", annAccount.getName());
        assertEquals(ann + "@example.com", annAccount.getEmail());
        EmployeeService employees = ScApp.app.getBean(EmployeeService.class);
        assertEquals("not left, as added", Integer.valueOf(0), employees.getEmployee(annAccount.getId()).getLeaveStatus());
        assertEquals("not left, as first-synced change", Integer.valueOf(0),
                employees.getEmployee(accounts.getEmployeeAccountByIdentify(cy).getId()).getLeaveStatus());
        EmployeeJob created = ScApp.app.getBean(IEmployeeJobService.class).get(ScApp.COMPANY, job);
        // A job created by the sync gets sort 999.
        assertEquals(Long.valueOf(999), created.getSort());
        List<TSyncCertInfo> certs = ScApp.app.getBean(ISyncCertInfoService.class).getSyncCertInfo(annAccount.getId());
        // Compared as sets, so the order in which the certificates are returned does not matter.
        assertEquals(new HashSet<>(Arrays.asList(ann + "-c1", ann + "-c2")),
                new HashSet<>(Arrays.asList(certs.get(0).getCardNo(), certs.get(1).getCardNo())));

        // Ann renamed and her card c1 replaced by c3, Bob and Cy gone (Cy's failed-password count reset)
        RedisUtil redis = ScApp.app.getBean(RedisUtil.class);
        // Setting Cy's counter to 3 lets the await below see the reset to 0, which serves as the
        // sign that the second round reached Cy.
        redis.STRINGS.set(RedisConstants.getAccountPasswordInputErrorTodayKey(cy), "3");
        PushRecorder.SENT.clear();
        JSONObject renamed = person(ann, "Ann Lee", dept, 2);
        // c2 stays, c1 is dropped and c3 is added, so exactly one unbind push, for c1, is
        // expected.
        renamed.put("personCerts", Arrays.asList(cert(ann + "-c2"), cert(ann + "-c3")));
        ScApp.ecss("person", ec, renamed, person(bob, "Bob", dept, 3), person(cy, "Cy", dept, 3));
        ScApp.sync().syncData(ec, ScApp.COMPANY);
        ScApp.await(() -> "0".equals(redis.STRINGS.get(RedisConstants.getAccountPasswordInputErrorTodayKey(cy))));
        // Bob's deleted account is kept with status 2 rather than removed.
        assertEquals(Integer.valueOf(2), accounts.getEmployeeAccountByIdentify(bob).getStatus());
        assertEquals("Ann Lee", accounts.getEmployeeAccountByIdentify(ann).getName());
        assertEquals("the card that went away is unbound", 1, PushRecorder.SENT.size());
        assertEquals(ann + "-c1", PushRecorder.SENT.get(0).getObjectId());

        // her certificates withdrawn: each stored card is unbound
        PushRecorder.SENT.clear();
        // This change has no personCerts, so both cards Ann then holds, c2 and c3, are unbound.
        ScApp.ecss("person", ec, person(ann, "Ann Li", dept, 2));
        ScApp.sync().syncData(ec, ScApp.COMPANY);
        ScApp.await(() -> "Ann Li".equals(accounts.getEmployeeAccountByIdentify(ann).getName()));
        assertEquals(2, PushRecorder.SENT.size());
        for (MessageRequest push : PushRecorder.SENT) {
            // Each unbind goes to Ann's account id as a string, with the device_manager message
            // type.
            assertEquals(annAccount.getId() + "", push.getReceiverIds());
            assertEquals(Integer.valueOf(MessageAccount.MiddlewareMessageType.device_manager.value), push.getMessageType());
        }
        assertEquals(new HashSet<>(Arrays.asList(ann + "-c2", ann + "-c3")),
                PushRecorder.SENT.stream().map(MessageRequest::getObjectId).collect(Collectors.toSet()));
    }

    @Test
    public void aChangeNoticeOnRabbitMqStartsTheSync() throws Exception {
        // Only the ECSS id is unique here; the seeded enterprise code is shared by every run, so
        // the new department is told apart by its id.
        long id = ScApp.unique();
        ScApp.ecss("dept", ScApp.EC_CODE, ScApp.dept(id, 0, "Branch " + id, 1));
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        Connection c = factory.newConnection();
        try {
            // A notice without content is dropped and does not hold up the queue.
            c.createChannel().basicPublish("", "OA-SERVER", null,
                    "{\"type\":\"deptChange\",\"content\":\"\"}".getBytes(StandardCharsets.UTF_8));
            // The content is itself JSON held as a string, hence the escaped quotes; the decoded
            // body reads {"type":"deptChange","content":"{\"ecCode\":\"ecss-27\"}"}.
            String notice = "{\"type\":\"deptChange\",\"content\":\"{\\\"ecCode\\\":\\\"" + ScApp.EC_CODE + "\\\"}\"}";
            c.createChannel().basicPublish("", "OA-SERVER", null, notice.getBytes(StandardCharsets.UTF_8));
        } finally {
            c.close();
        }
        ScApp.await(() -> depts.getByUpdateStatus(ScApp.EC_CODE, id) != null);
        // The notice carries only the enterprise code, so the company must come from the seeded
        // mapping of ecss-27 to company 27.
        assertEquals(Long.valueOf(ScApp.COMPANY), depts.getByUpdateStatus(ScApp.EC_CODE, id).getCompanyId());
    }
}

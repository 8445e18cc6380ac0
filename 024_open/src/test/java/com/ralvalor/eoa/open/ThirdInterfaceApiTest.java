/*
 * Drives the open API over HTTP with tokens from OpenAppTestBase. Each test first seeds its own
 * companies, departments, accounts, job levels, day settings or interflow rows through service
 * beans or SQL, then checks the JSON each endpoint returns. Names and ids carry a suffix from
 * System.nanoTime so rows from other runs don't match the searches and counts. The static helpers
 * holds, control, dayConf, message and pushOf are shared by the tests, and WorkDayControllerTest
 * also calls dayConf. Pushes are checked by finding the MessageRequest with the same objectId in
 * PUSHES.
 */
package com.ralvalor.eoa.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.employeecontrol.bean.EmployeeControl;
import com.ralvalor.eoa.employeecontrol.bean.JobAuth;
import com.ralvalor.eoa.employeecontrol.bean.JobAuthContr;
import com.ralvalor.eoa.employeecontrol.service.IEmployeeControlService;
import com.ralvalor.eoa.employeecontrol.service.IJobAuthControlService;
import com.ralvalor.eoa.employeecontrol.service.IJobAuthService;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.util.DESCoder;

import java.util.Collections;

import org.junit.Test;

/**
 * The third-party interface (ThirdInterfaceApi): contacts reads, the leader lookup, holidays, the
 * third-party push and the interflow companies.
 */
public class ThirdInterfaceApiTest extends OpenAppTestBase {

    /**
     * Linear scan that is true when any element has the given long under key. Each element is cast
     * to JSONObject, and getLongValue reads a missing key as 0.
     */
    static boolean holds(JSONArray list, String key, long id) {
        for (Object o : list) {
            if (((JSONObject) o).getLongValue(key) == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contactsReads() throws Exception {
        // The suffix, nanoTime modulo 1000000, sets these names apart from rows of other runs; the
        // exact counts of the search below rely on that.
        String tag = "通讯" + System.nanoTime() % 1000000;
        long dept = newDept(tag + "部");
        EmployeeAccount a = newAccount(tag + "甲", dept);
        EmployeeAccount b = newAccount(tag + "乙", dept);
        String token = token();

        // The tree lists departments and employees together, each under id, so both the new
        // department and account a must appear in it.
        JSONArray tree = post("/api/v1/open/tree", token, null).json().getJSONArray("treeList");
        assertTrue(holds(tree, "id", dept));
        assertTrue(holds(tree, "id", a.getId()));

        // The id goes as a one-element Long array, and the reply key is spelled emplooyeeList as
        // the endpoint returns it.
        JSONArray detail = post("/api/v1/open/employeeDetail", token, new Long[] {a.getId()}).json().getJSONArray("emplooyeeList");
        assertEquals(tag + "甲", detail.getJSONObject(0).getString("name"));
        assertEquals(tag + "部", post("/api/v1/open/deptDetail", token, new Long[] {dept}).json()
                .getJSONArray("deptList").getJSONObject(0).getString("name"));

        // With flag 1 the whole department list comes back unpaged, here the two accounts a and b.
        JSONObject byDept = new JSONObject();
        byDept.put("deptId", dept);
        byDept.put("flag", 1);
        assertEquals(2, post("/api/v1/open/getEmployeeByDept", token, byDept).json().getJSONArray("list").size());
        // With flag 0 paging applies: page 1 with pageSize 1 gives one row in list, while total
        // still counts both accounts, 2. The page text is the failure message.
        byDept.put("flag", 0);
        byDept.put("pageNo", 1);
        byDept.put("pageSize", 1);
        JSONObject page = post("/api/v1/open/getEmployeeByDept", token, byDept).json();
        assertEquals(page.toString(), 2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("list").size());

        // The search matches the tag in names, so it finds both accounts and the one department
        // whose names start with it; no deptId is sent.
        JSONObject search = new JSONObject();
        search.put("flag", 0);
        search.put("key", tag);
        search.put("pageSize", 10);
        JSONObject found = post("/api/v1/open/search", token, search).json().getJSONObject("result");
        assertEquals(2, found.getJSONArray("employs").size());
        assertEquals(1, found.getJSONArray("depts").size());

        // These two endpoints answer a bare JSON array, so the body is parsed directly rather than
        // read from a wrapping object.
        assertTrue(holds(JSON.parseArray(post("/api/v1/open/getAllDepts", token, null).body), "id", dept));
        assertTrue(holds(JSON.parseArray(post("/api/v1/open/getAllEmployees", token, null).body), "id", b.getId()));

        // The window starts one second before the deletion and ends one second after it, so b's
        // deletion falls between startDay and endDay.
        long start = System.currentTimeMillis() - 1000;
        // b is deleted through the service for COMPANY, not through the open API.
        bean(EmployeeAccountService.class).deleteBatchEmployeeAccount(new Long[] {b.getId()}, COMPANY);
        JSONObject range = new JSONObject();
        range.put("startDay", start);
        range.put("endDay", System.currentTimeMillis() + 1000);
        assertTrue(holds(JSON.parseArray(post("/api/v1/open/searchDeleteEmployee", token, range).body), "id", b.getId()));
    }

    /**
     * Saves one undeleted EmployeeControl for employeeId in COMPANY with the given control type
     * and comma-separated department list. The leader test uses type 1 with no departments and
     * type 3 with a list.
     */
    static void control(long employeeId, long type, String depts) {
        EmployeeControl control = new EmployeeControl();
        control.setEmployeeId(employeeId);
        control.setCompanyId(COMPANY);
        control.setControlType(type);
        control.setControlDepts(depts);
        control.setDeleteFlag(0);
        control.setCreateTime(System.currentTimeMillis());
        bean(IEmployeeControlService.class).save(Collections.singletonList(control));
    }

    @Test
    public void leaderByJobLevel() throws Exception {
        // A value below 10^9 from nanoTime serves as the id and level of a fresh JobAuth and as
        // the suffix of the department names, so it is unlikely to meet rows of earlier runs.
        long level = System.nanoTime() % 1000000000L;
        long staffDept = newDept("职员部" + level);
        EmployeeAccount staff = newAccount("职员", staffDept);
        EmployeeAccount companyLeader = newAccount("全公司领导");
        EmployeeAccount deptLeader = newAccount("本部门领导");
        EmployeeAccount otherLeader = newAccount("他部门领导");
        JobAuth auth = new JobAuth();
        auth.setId(level);
        auth.setName("级别" + level);
        auth.setCompanyId(COMPANY);
        auth.setLevel(level);
        auth.setDeleteFlag(0L);
        auth.setCreateTime(System.currentTimeMillis());
        bean(IJobAuthService.class).save(auth);
        // Binds the new job level (authId) to all three leader accounts; the ids go as strings.
        JobAuthContr contr = new JobAuthContr();
        contr.setAuthId(level);
        contr.setCreateTime(System.currentTimeMillis());
        bean(IJobAuthControlService.class).save(contr,
                new String[] {companyLeader.getId() + "", deptLeader.getId() + "", otherLeader.getId() + ""});
        // Three scopes: type 1 with no departments, type 3 over a list holding the staff's
        // department, and type 3 over a different, newly made department.
        control(companyLeader.getId(), 1, null);
        control(deptLeader.getId(), 3, "1," + staffDept);
        control(otherLeader.getId(), 3, newDept("他部" + level) + "");

        // Asking for the staff's leaders at this level expects only the first two leaders. The
        // leader scoped to the other department is left out, which makes the size 2.
        JSONObject query = new JSONObject();
        query.put("employeeId", staff.getId());
        query.put("level", level);
        Resp r = post("/api/v1/open/leaderJobAuth", token(), query);
        JSONArray leaders = JSON.parseArray(r.body);
        assertEquals(r.body, 2, leaders.size());
        assertTrue(holds(leaders, "id", companyLeader.getId()));
        assertTrue(holds(leaders, "id", deptLeader.getId()));

        // employeeJobAuth takes the bare employee id as a string body. It lists companyLeader's
        // job level by name, and for staff, who holds none, the body is empty.
        assertEquals("级别" + level, JSON.parseArray(post("/api/v1/open/employeeJobAuth", token(), companyLeader.getId() + "").body)
                .getJSONObject(0).getString("name"));
        assertEquals("", post("/api/v1/open/employeeJobAuth", token(), staff.getId() + "").body);
    }

    @Test
    public void holidays() throws Exception {
        // a Monday made a rest day and the Saturday after it a working day, in a week of its own
        long monday = 20400102L + (System.nanoTime() % 50) * 10000L;
        // Worked example: a nanoTime % 50 of 3 gives 20430102, which parses as yyyyMMdd to a day
        // in 2043. Any value lands in 2040 to 2089, and the loop moves forward to the first Monday
        // on or after it.
        String day = monday + "";
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(new java.text.SimpleDateFormat("yyyyMMdd").parse(day));
        while (c.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // From that Monday, 5 days on is the Saturday and one more day is the Sunday; all three
        // are kept as yyyy-MM-dd strings.
        java.text.SimpleDateFormat ymd = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String mon = ymd.format(c.getTime());
        c.add(java.util.Calendar.DAY_OF_MONTH, 5);
        String sat = ymd.format(c.getTime());
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        String sun = ymd.format(c.getTime());
        // Type 0 turns the Monday into a rest day and type 1 turns the Saturday into a working
        // day. From Monday to Sunday the rest days are therefore Monday and Sunday, the expected
        // days array in that order.
        long restId = dayConf(mon, 0);
        long workId = dayConf(sat, 1);
        try {
            JSONObject range = new JSONObject();
            range.put("startDay", mon);
            range.put("endDay", sun);
            Resp r = post("/api/v1/open/holiday", token(), range);
            assertEquals(r.toString(), JSON.toJSONString(new String[] {mon, sun}), r.json().getJSONArray("days").toJSONString());
        } finally {
            bean(IDayConfService.class).del(restId);
            bean(IDayConfService.class).del(workId);
        }
    }

    /**
     * Stores a day setting for COMPANY and returns the id that save gives, for later deletion. The
     * yyyy-MM-dd string loses its dashes and becomes a number, e.g. 2043-01-05 becomes 20430105.
     */
    static long dayConf(String day, int type) {
        DayConf conf = new DayConf();
        conf.setCompanyId(COMPANY);
        conf.setDay(Long.parseLong(day.replace("-", "")));
        conf.setDayType(type);
        conf.setCreateTime(System.currentTimeMillis());
        return bean(IDayConfService.class).save(conf);
    }

    /**
     * Builds one push message. appId holds 7001 encrypted by DESCoder with the company id as
     * second argument, and the push test expects plain 7001 back. objectId is new per call so
     * pushOf can tell messages apart, and appType 2 is the accepted type.
     */
    static JSONObject message(String receiverIds) throws Exception {
        JSONObject m = new JSONObject();
        m.put("appId", DESCoder.encryptReturnStr("7001", COMPANY + ""));
        m.put("appType", 2);
        m.put("appName", "第三方应用");
        m.put("title", "通知");
        m.put("content", "内容");
        m.put("objectId", "obj-" + System.nanoTime());
        m.put("senderId", "s1");
        m.put("senderName", "发送者");
        m.put("onclick", "{}");
        m.put("receiverIds", receiverIds);
        return m;
    }

    /**
     * Returns the first MessageRequest in PUSHES whose objectId matches, or null when none was
     * recorded.
     */
    static MessageRequest pushOf(String objectId) {
        for (MessageRequest req : PUSHES) {
            if (objectId.equals(req.getObjectId())) {
                return req;
            }
        }
        return null;
    }

    @Test
    public void thirdPartyPush() throws Exception {
        // One message to receivers 5 and 6 and one with null receivers go together in a single
        // array request.
        JSONObject toAccounts = message("5,6");
        JSONObject toCompany = message(null);
        Resp r = post("/api/v1/open/pushMsg", token(), new Object[] {toAccounts, toCompany});
        assertEquals(r.toString(), 200, r.status);
        // The recorded request carries the decrypted app id, the receivers as sent and COMPANY as
        // a string, and the null receivers arrive as an empty string.
        MessageRequest one = pushOf(toAccounts.getString("objectId"));
        assertEquals("7001", one.getAppId());
        assertEquals("5,6", one.getReceiverIds());
        assertEquals(COMPANY + "", one.getCompanyId());
        assertEquals("", pushOf(toCompany.getString("objectId")).getReceiverIds());

        // appType 1 and a missing title each fail with bad_request, and nothing is recorded for
        // the refused message.
        JSONObject notApp = message("5");
        notApp.put("appType", 1);
        assertEquals("bad_request", post("/api/v1/open/pushMsg", token(), new Object[] {notApp}).json().getString("errorCode"));
        JSONObject noTitle = message("5");
        noTitle.remove("title");
        assertEquals("bad_request", post("/api/v1/open/pushMsg", token(), new Object[] {noTitle}).json().getString("errorCode"));
        assertNull(pushOf(notApp.getString("objectId")));
    }

    @Test
    public void interflowCompanies() throws Exception {
        String tag = "if" + System.nanoTime();
        long a = newCompany(tag + "a");
        long b = newCompany(tag + "b");
        // Two new companies join one interflow: a row owned by a, then links with a as root
        // (parent -1, version 1) and b under a (version 2). The value sql returns serves as the
        // interflow id of both links.
        long flow = sql("INSERT INTO t_company_interflow (n_company_id, c_name, n_status, n_delete_flag, n_create_time) VALUES (?, ?, 1, 0, ?)",
                a, tag, System.currentTimeMillis());
        sql("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, c_company_name, n_company_parent_id, n_version) VALUES (?, ?, 1, 'A', -1, 1)", a, flow);
        sql("INSERT INTO t_company_interflow_rel (n_company_id, n_company_interflow_id, n_status, c_company_name, n_company_parent_id, n_version) VALUES (?, ?, 1, 'B', ?, 2)", b, flow, a);
        // The token is requested for company a with corp id tag+"a" and secret tag+"a-secret".
        String token = token(tag + "a", tag + "a-secret");

        // Both linked companies come back, 2 entries, and b's corp id appears among them.
        JSONArray ids = JSON.parseArray(post("/api/v1/open/getInterflowCompanyIds", token, null).body);
        assertEquals(2, ids.size());
        assertTrue(ids.toJSONString().contains(tag + "b"));

        // getCompanyInfo takes a JSON array string of corp ids. For b it returns usersecret
        // tag+"b-file-secret", and for corp-1, which is outside this interflow, the body is empty.
        Resp r = post("/api/v1/open/getCompanyInfo", token, JSON.toJSONString(new String[] {tag + "b"}));
        assertEquals(r.body, tag + "b-file-secret", JSON.parseArray(r.body).getJSONObject(0).getString("usersecret"));
        assertEquals("", post("/api/v1/open/getCompanyInfo", token, JSON.toJSONString(new String[] {"corp-1"})).body);
    }

    @Test
    public void contactsOfAnotherCompanyAreNotRead() throws Exception {
        // A department and account of another new company can't be read with this company's token:
        // both lists come back empty instead of failing.
        String tag = "外" + System.nanoTime();
        long other = newCompany(tag);
        long dept = newDept(tag + "部", other);
        EmployeeAccount stranger = newAccount(tag + "甲", dept, other);
        String token = token();
        assertEquals(0, post("/api/v1/open/employeeDetail", token, new Long[] {stranger.getId()}).json().getJSONArray("emplooyeeList").size());
        assertEquals(0, post("/api/v1/open/deptDetail", token, new Long[] {dept}).json().getJSONArray("deptList").size());
    }
}

/*
 * Runs the punch-card flows against the app, acting as the seeded admin of company 1 and as fresh
 * employees of one department made in setup. Setup writes day type 1 for today and yesterday into
 * the day configuration. rule() posts a rule for one employee through the admin endpoint and then
 * moves its effect time back by SQL, so the rule applies at once. Employee calls use app headers
 * for one shared menu, and admin calls use the token header. The rule's work times pick the case:
 * at 23:59 a punch comes before both times, at 00:00 after them, and the coordinates 116.5, 39.9
 * lie about 9 km from the rule's place, well outside its 200 m.
 */
package com.ralvalor.eoa.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.BusinessApp.Resp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.card.task.TaskCardUtil;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Punch card: the admin's rules (h5/background/card), the employee's range check, status, punches,
 * reasons, month and day views, the statistics with their HSSF exports and the nightly job. Today
 * and yesterday are workdays of the test company; a rule made by the admin starts the next day, so
 * the tests move its start back as the night would.
 */
public class PunchCardTest {

    /**
     * The rule's place. Every in-range punch uses exactly these strings, so the distance works out
     * to zero.
     */
    private static final String LNG = "116.397128";
    private static final String LAT = "39.916527";
    private static String admin;
    private static String sn;
    /**
     * Every employee made by the tests joins this one department.
     */
    private static long dept;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        // Token of the admin account of company 1, passed as the token header on every background
        // call.
        admin = BusinessApp.adminLogin(1L, "admin");
        sn = BusinessApp.newAppMenu("card" + BusinessApp.unique()).getSn();
        dept = BusinessApp.newDept("cdept" + BusinessApp.unique());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Today and one day earlier (86400000 ms), each as a yyyyMMdd number.
        for (long d : new long[] {Long.parseLong(day.format(new Date())),
                Long.parseLong(day.format(new Date(System.currentTimeMillis() - 86400000L)))}) {
            DayConf conf = new DayConf();
            conf.setCompanyId(BusinessApp.COMPANY);
            conf.setDay(d);
            conf.setDayType(1);
            conf.setCreateTime(System.currentTimeMillis());
            BusinessApp.bean(IDayConfService.class).save(conf);
        }
    }

    /** A rule of the employee for every month, at the test place (200 m), in force since three days. */
    private static String rule(EmployeeAccount ea, String begin, String end) throws Exception {
        String name = "r" + BusinessApp.unique();
        // The scope names the employee's id, the span 1月 to 12月 covers every month, and begin and
        // end give the day's work times.
        String body = "{\"ruleName\":\"" + name + "\",\"lateFreeTime\":0,\"leaveFreeTime\":0,"
                + "\"ruleScopes\":[{\"type\":2,\"typeValue\":" + ea.getId() + "}],"
                + "\"ruleTimes\":[{\"beginRuleTimeStr\":\"1月\",\"endRuleTimeStr\":\"12月\",\"beginWorkTimeStr\":\"" + begin
                + "\",\"endWorkTimeStr\":\"" + end + "\"}],"
                + "\"ruleAddress\":[{\"punchCardAddress\":\"office\",\"distanceRange\":200,\"longitude\":\"" + LNG
                + "\",\"latitude\":\"" + LAT + "\"}]}";
        BusinessApp.post("/h5/background/card/saveRule", body, "token", admin).ok();
        // Matched by the unique rule name, the effect time becomes now minus three days (3 ×
        // 86400000 ms), so the rule covers yesterday too, which the nightly-job test needs.
        BusinessApp.execute("UPDATE t_punch_card_rule SET n_effect_time = ? WHERE c_rule_name = ?", System.currentTimeMillis() - 3 * 86400000L, name);
        return name;
    }

    private static String[] as(EmployeeAccount ea) {
        return BusinessApp.appHeaders(ea, sn);
    }

    private static JSONObject punch(EmployeeAccount ea, String lng, String lat) throws Exception {
        // Each punch sends the given coordinates with a fixed address text and wifi name; the
        // reply carries the status and the recordId.
        return BusinessApp.post("/api/v1/card/punchCard", "{\"longitude\":\"" + lng + "\",\"latitude\":\"" + lat
                + "\",\"punchCardFactAddress\":\"here\",\"wifiName\":\"wifi\"}", as(ea)).json();
    }

    @Test
    public void employeePunchesInAndOut() throws Exception {
        EmployeeAccount ea = BusinessApp.newAccount("puncher", dept);
        rule(ea, "23:59", "23:59");
        // addressFlag is 0 at the rule's place and 1 at a point about 9 km away.
        assertEquals(0, BusinessApp.get("/api/v1/card/getRangeAddress?longitude=" + LNG + "&latitude=" + LAT, as(ea))
                .json().getIntValue("addressFlag"));
        assertEquals(1, BusinessApp.get("/api/v1/card/getRangeAddress?longitude=116.5&latitude=39.9", as(ea))
                .json().getIntValue("addressFlag"));
        JSONObject status = BusinessApp.get("/api/v1/card/getPunchCardStatus", as(ea)).json();
        // Before any punch the status is 1001, and after the first punch it becomes 1002.
        assertEquals(1001, status.getIntValue("punchCardStatus"));
        assertEquals("office", status.getJSONObject("punchCardRule").getJSONArray("addresses").getJSONObject(0)
                .getString("punchCardAddress"));

        JSONObject in = punch(ea, LNG, LAT);
        assertEquals(1, in.getIntValue("punchCardStatus"));
        assertEquals(1002, BusinessApp.get("/api/v1/card/getPunchCardStatus", as(ea)).json().getIntValue("punchCardStatus"));
        JSONObject out = punch(ea, LNG, LAT);
        // The second punch of the day counts as the punch out; the test expects 5 under the 23:59
        // times, and a reason is then attached to its recordId.
        assertEquals(5, out.getIntValue("punchCardStatus"));
        BusinessApp.post("/api/v1/card/reportReason", "{\"recordId\":" + out.getLongValue("recordId") + ",\"reason\":\"医院\"}", as(ea));

        // The date is sent as epoch milliseconds; the reply lists the day's two punches in order.
        JSONArray records = BusinessApp.get("/api/v1/card/cardDayRecord?date=" + System.currentTimeMillis(), as(ea))
                .json().getJSONArray("records");
        assertEquals(2, records.size());
        // The second record is the punch out that carries the reported reason.
        assertEquals("医院", records.getJSONObject(1).getString("reason"));
        JSONArray month = BusinessApp.get("/api/v1/card/cardMonthStatus?date=" + System.currentTimeMillis(), as(ea))
                .json().getJSONArray("monthStatus");
        // The month view has one entry so far, for today.
        assertEquals(1, month.size());
        assertEquals(1, month.getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void latenessEarlinessAndRangeRules() throws Exception {
        EmployeeAccount late = BusinessApp.newAccount("late", dept);
        rule(late, "00:00", "00:00");
        // Under 00:00 times the in and out punches give 3 and 7, where the same punches under
        // 23:59 give 1 and 5.
        assertEquals(3, punch(late, LNG, LAT).getIntValue("punchCardStatus"));
        assertEquals(7, punch(late, LNG, LAT).getIntValue("punchCardStatus"));

        EmployeeAccount away = BusinessApp.newAccount("away", dept);
        rule(away, "23:59", "23:59");
        assertEquals(2, punch(away, "116.5", "39.9").getIntValue("punchCardStatus"));
        // Out of range, the in and out punches give 2 and 6.
        assertEquals(6, punch(away, "116.5", "39.9").getIntValue("punchCardStatus"));

        EmployeeAccount none = BusinessApp.newAccount("norule", dept);
        // An employee covered by no rule gets a message instead of a punch status.
        assertEquals("当前用户没有匹配规则", punch(none, LNG, LAT).getString("message"));
    }

    @Test
    public void adminListsReadsAndDeletesRules() throws Exception {
        EmployeeAccount ea = BusinessApp.newAccount("ruled", dept);
        String name = rule(ea, "09:00", "18:00");
        Long id = null;
        // Scans the first 100 rules for the unique name. If the name is not found, id stays null
        // and the getRule request ends in "null".
        for (Object o : ((JSONObject) BusinessApp.get("/h5/background/card/ruleList?pageSize=100", "token", admin).ok())
                .getJSONArray("datas")) {
            if (name.equals(((JSONObject) o).getString("ruleName"))) {
                id = ((JSONObject) o).getLong("id");
            }
        }
        JSONObject rule = (JSONObject) BusinessApp.get("/h5/background/card/getRule/" + id, "token", admin).ok();
        assertEquals("1月", rule.getJSONArray("ruleTimes").getJSONObject(0).getString("beginRuleTimeStr"));
        // rulePersons with id 0 lists the employees already covered by rules, which now includes
        // ea.
        JSONObject others = (JSONObject) BusinessApp.get("/h5/background/card/rulePersons?id=0", "token", admin).ok();
        assertTrue(others.getJSONArray("empIds").toJavaList(Long.class).contains(ea.getId()));
        BusinessApp.get("/h5/background/card/delRules?id=" + id, "token", admin).ok();
        // Once the rule is deleted, the employee is back to having no matching rule.
        assertEquals("当前用户没有匹配规则", punch(ea, LNG, LAT).getString("message"));
        // Without a token the background endpoints answer 401.
        assertEquals(401, BusinessApp.get("/h5/background/card/ruleList").status);
    }

    @Test
    public void statisticsAndExports() throws Exception {
        // The unique name makes the search below find this employee alone.
        EmployeeAccount ea = BusinessApp.newAccount("counted" + BusinessApp.unique(), dept);
        rule(ea, "00:00", "00:00");
        punch(ea, LNG, LAT);
        punch(ea, LNG, LAT);

        JSONArray days = (JSONArray) BusinessApp.post("/h5/background/card/getPunchCardRecordByDays",
                "{\"pageNo\":1,\"pageSize\":10,\"search\":\"" + ea.getName() + "\"}", "token", admin).ok();
        assertEquals(1, days.size());
        // The daily statistics repeat the codes of the two direct punches under 00:00 times.
        assertEquals(3, days.getJSONObject(0).getIntValue("punchInStatus"));
        assertEquals(7, days.getJSONObject(0).getIntValue("punchOutStatus"));

        // This endpoint takes time and employeeId in the query and has no body.
        JSONObject detail = (JSONObject) BusinessApp.post("/h5/background/card/getPunchCardDetailsByDays?time="
                + System.currentTimeMillis() + "&employeeId=" + ea.getId(), null, "token", admin).ok();
        assertEquals(ea.getName(), detail.getString("name"));
        assertEquals(2, detail.getJSONArray("punchCardRecords").size());
        JSONArray months = (JSONArray) BusinessApp.post("/h5/background/card/getPunchCardRecordByMonths",
                "{\"pageNo\":1,\"pageSize\":10,\"search\":\"" + ea.getName() + "\"}", "token", admin).ok();
        assertEquals(ea.getName(), months.getJSONObject(0).getString("name"));

        Resp daily = BusinessApp.get("/h5/background/card/exportDaily?status=0&search=" + ea.getName(), "token", admin);
        // The export bytes are read as an HSSF workbook: row 0 holds the headers, with 姓名 in
        // column 1, and row 1 holds the first employee.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(daily.bytes)).getSheetAt(0);
        assertEquals("姓名", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals(ea.getName(), sheet.getRow(1).getCell(1).getStringCellValue());

        Resp monthly = BusinessApp.get("/h5/background/card/exportMonthlyReport?status=0&search=" + ea.getName(), "token", admin);
        sheet = new HSSFWorkbook(new ByteArrayInputStream(monthly.bytes)).getSheetAt(0);
        assertEquals(ea.getName(), sheet.getRow(1).getCell(1).getStringCellValue());
    }

    @Test
    public void anotherCompanysAdminReadsNoPunchDetails() throws Exception {
        EmployeeAccount ea = BusinessApp.newAccount("private" + BusinessApp.unique(), dept);
        // Logs in an admin of a company whose id is 1000000 above the test company's, so ea lies
        // outside that admin's company.
        String other = BusinessApp.adminLogin(BusinessApp.COMPANY + 1000000, 2L, "admin");
        assertEquals("员工不存在", BusinessApp.post("/h5/background/card/getPunchCardDetailsByDays?time="
                + System.currentTimeMillis() + "&employeeId=" + ea.getId(), null, "token", other).json().getString("message"));
        assertEquals("员工不存在", BusinessApp.post("/h5/background/card/getPunchCardDetailsByMonths",
                "{\"time\":" + System.currentTimeMillis() + ",\"employeeId\":" + ea.getId() + "}", "token", other).json().getString("message"));
    }

    @Test
    public void nightlyJobRecordsYesterdaysMissedPunches() throws Exception {
        EmployeeAccount ea = BusinessApp.newAccount("absent", dept);
        rule(ea, "09:00", "18:00");
        // Calls the nightly job's method directly instead of waiting for its schedule.
        BusinessApp.bean(TaskCardUtil.class).updateCardRecord();
        // Yesterday's records are asked for one day before now. The employee never punched, so
        // both records come from the job, each with status 9.
        JSONArray records = BusinessApp.get("/api/v1/card/cardDayRecord?date=" + (System.currentTimeMillis() - 86400000L), as(ea))
                .json().getJSONArray("records");
        assertEquals(2, records.size());
        assertEquals(9, records.getJSONObject(0).getIntValue("status"));
        assertEquals(9, records.getJSONObject(1).getIntValue("status"));
    }

    @Test
    public void reasonOnlyOnOwnRecord() throws Exception {
        EmployeeAccount owner = BusinessApp.newAccount("owner", dept);
        EmployeeAccount other = BusinessApp.newAccount("other", dept);
        rule(owner, "23:59", "23:59");
        long recordId = punch(owner, LNG, LAT).getLongValue("recordId");
        // Another employee tries to set a reason on the owner's record and is refused with a 500
        // and an error code.
        Resp refused = BusinessApp.post("/api/v1/card/reportReason", "{\"recordId\":" + recordId + ",\"reason\":\"代填\"}", as(other));
        assertEquals(500, refused.status);
        assertEquals("illegal_request_parameter", refused.json().getString("errorCode"));
        // The database row still has a null reason, so the refusal happened before anything was
        // written.
        assertEquals("another employee's record keeps its reason", null,
                BusinessApp.query("SELECT c_reason FROM t_punch_card_record WHERE n_id = ?", recordId).get(0));
    }
}

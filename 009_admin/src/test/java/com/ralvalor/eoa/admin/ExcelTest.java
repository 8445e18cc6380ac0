/*
 * Builds .xls workbooks in memory with Apache POI, uploads them to the employee import endpoint,
 * and reads the .xls answers of the export endpoints back as text. sheet turns rows of strings
 * into workbook bytes. downloaded reads the session's last answer body into lines of '|'-joined
 * cells, so assertions can use contains to look for neighbouring cells. The error export is called
 * after the upload and is expected to list the rows that upload refused.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * The employee import sheet and the .xls exports (address book, failed import rows, leavers).
 */
public class ExcelTest {

    private final Session admin = Session.admin();

    /**
     * Row r gets the strings of rows[r] as text cells, starting at column 0; the first argument
     * serves as the header row. The bytes are taken before try-with-resources closes the workbook
     * and the stream.
     */
    private static byte[] sheet(String[]... rows) throws Exception {
        try (HSSFWorkbook book = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    /** The first sheet of the answer as text, one line a row, cells joined by '|'. */
    private String downloaded() throws Exception {
        // Fails unless the last answer had status 200. Row iteration visits only cells that exist,
        // so blank cells that were never created add no '|'. Each row ends with a newline.
        assertEquals(200, admin.status);
        StringBuilder text = new StringBuilder();
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(admin.body))) {
            for (Row row : book.getSheetAt(0)) {
                row.forEach(cell -> text.append(cell.toString()).append('|'));
                text.append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void importThenExportErrorsAndAddressBook() throws Exception {
        long u = AdminApp.unique();
        long dept = AdminApp.newDept(admin, "x" + u);
        // u as nine digits after 18; for example, u=7 gives 18000000007. The Dup row reuses this
        // phone, so that row is refused as a duplicate.
        String phone = String.format("18%09d", u);
        // A header plus three rows: Imp is valid and in the new department, Bad names an unknown
        // department with a three-digit phone, and Dup repeats Imp's phone. Hence one success and
        // two errors.
        byte[] file = sheet(new String[] {"姓名(必填)", "部门(必填)", "手机号(必填)", "职务", "邮箱", "入职时间"},
                new String[] {"Imp" + u, "x" + u, phone, "jt" + u % 10000, "i@x.cn", "2020-01-05"},
                new String[] {"Bad" + u, "nodept" + u, "123", "", "", ""},
                new String[] {"Dup" + u, "x" + u, phone, "", "", ""});
        // The same bytes under a .txt name are refused, so the format check here turns on the file
        // name.
        assertEquals("文件格式不正确，请按照模板格式整理",
                admin.upload("/admin/base/importExcel", "file", "a.txt", file).getString("message"));
        JSONObject counts = ok(admin.upload("/admin/base/importExcel", "file", "staff.xls", file));
        assertEquals(1, counts.getIntValue("successNum"));
        assertEquals(2, counts.getIntValue("errorNum"));

        long id = ((JSONObject) ok(admin.post("/admin/employ/list", map("name", "Imp" + u, "pageNo", 1, "pageSize", 10))))
                .getJSONArray("list").getJSONObject(0).getLongValue("id");
        JSONObject imported = ok(admin.get("/admin/employ/detail?id=" + id));
        assertEquals(phone, imported.getString("mobilePhone"));
        assertEquals("i@x.cn", imported.getString("email"));

        // The error export lists each refused row with its reasons. Bad carries both the phone
        // reason and the department reason.
        admin.send("GET", "/admin/base/exportErrorExcel", null, null);
        String errors = downloaded();
        assertTrue(errors, errors.contains("Bad" + u) && errors.contains("手机号格式不正确") && errors.contains("导入部门nodept" + u + "不存在"));
        assertTrue(errors, errors.contains("Dup" + u) && errors.contains("手机号已存在"));

        // The department's address book has name, department and phone in adjacent cells. The
        // entry date sent as 2020-01-05 comes back as 2020/01/05.
        admin.send("GET", "/admin/base/exportExcel?deptId=" + dept, null, null);
        String book = downloaded();
        assertTrue(book, book.contains("Imp" + u + "|x" + u + "|" + phone));
        assertTrue(book, book.contains("|jt" + u % 10000 + "|") && book.contains("2020/01/05"));
    }

    @Test
    public void leaversExport() throws Exception {
        long u = AdminApp.unique();
        Object[] e = AdminApp.newEmployee(admin, AdminApp.newDept(admin, "y" + u));
        ok(admin.post("/admin/employ/leave", map("id", e[0], "leaveTime", System.currentTimeMillis(), "leaveRemark", "moved" + u)));
        // A startTime without endTime is refused: the two times must come as a pair or not at all.
        assertEquals("要么同时传入开始时间，结束时间,要么同时不传开始时间结束时间",
                admin.get("/admin/base/exportLeaveEmployees?startTime=1").getString("message"));
        // The name is URL-encoded because it goes into the query string. The leaver's row holds
        // name, department and phone side by side, and the sheet also holds the remark.
        admin.send("GET", "/admin/base/exportLeaveEmployees?employeeName=" + URLEncoder.encode((String) e[1], "UTF-8"), null, null);
        String book = downloaded();
        assertTrue(book, book.contains(e[1] + "|y" + u + "|" + e[2]) && book.contains("moved" + u));
    }
}

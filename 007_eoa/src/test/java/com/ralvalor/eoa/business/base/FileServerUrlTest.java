/*
 * Checks that the app API and the H5 pages hand out file-server URLs signed for the company's
 * file-server account, and that file fetches redirect to that server. start inserts the account
 * row with a unique userid and secret, then makes an app menu and an employee for the app headers
 * and the JS token. assertSigned parses each URL with SIGNED and recomputes the signature from the
 * userid, timestamp and secret, so a URL passes only when signed for the row inserted here.
 */
package com.ralvalor.eoa.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.eoa.BusinessApp;
import com.ralvalor.eoa.BusinessApp.Resp;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.util.HmacSha1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signed file-server URLs of the company's file-server account for the app (api/v1/base, app
 * token) and for the H5 pages (h5/foreground/base, JS token).
 */
public class FileServerUrlTest {

    /**
     * Groups: 1 the upload kind, 2 the userid after its fs prefix, 3 the timestamp in
     * milliseconds, 4 the signature.
     */
    private static final Pattern SIGNED = Pattern.compile("http://127\\.0\\.0\\.1:8090/(upload|trunkupload|trunkform)\\?userid=fs(\\w+)&ts=(\\d+)&sign=(\\w+)");
    private static String user;
    private static AppMenu app;
    private static EmployeeAccount me;

    @BeforeClass
    public static void start() throws Exception {
        BusinessApp.start();
        // The fs prefix matches the one SIGNED expects in front of the userid.
        user = "fs" + BusinessApp.unique();
        // the company's file-server account (no program writes it; db/eoa/09-seed.sql has company 1's)
        BusinessApp.execute("INSERT INTO t_company_fileserver (n_company_id, c_userid, c_usersecret, c_file_url, c_name, "
                + "n_delete_flag, n_create_time) VALUES (?, ?, ?, ?, ?, 0, ?)",
                BusinessApp.COMPANY, user, "secret-" + user, "http://127.0.0.1:8090", "default", System.currentTimeMillis());
        app = BusinessApp.newAppMenu("files" + BusinessApp.unique());
        me = BusinessApp.newAccount("filer", BusinessApp.newDept("fdept" + BusinessApp.unique()));
    }

    private static void assertSigned(String kind, String url) throws Exception {
        Matcher m = SIGNED.matcher(url);
        assertTrue(url, m.matches());
        assertEquals(kind, m.group(1));
        long ts = Long.parseLong(m.group(3));
        // The timestamp lies more than nine minutes (540000 ms) after the current time.
        assertTrue(ts > System.currentTimeMillis() + 9 * 60 * 1000);
        // The signature is HMAC-SHA1 over the userid followed by the timestamp, keyed by the
        // secret inserted in start; for example userid fsX with ts 1000 signs the string fsX1000.
        assertEquals(HmacSha1.hamcsha1(user + ts, "secret-" + user), m.group(4));
    }

    @Test
    public void appGetsSignedUploadUrlsAndFileRedirects() throws Exception {
        String[] h = BusinessApp.appHeaders(me, app.getSn());
        assertSigned("upload", BusinessApp.get("/api/v1/base/fileServerUrl", h).json().getString("url"));
        assertSigned("trunkupload", BusinessApp.get("/api/v1/base/trunkFileServerUrl", h).json().getString("url"));
        assertSigned("trunkform", BusinessApp.get("/api/v1/base/trunkFormFileServerUrl", h).json().getString("url"));

        // With perm=1 the redirect goes to the server address plus a slash and the file id;
        // without it the location only has to start with the server address and contain the file
        // id.
        Resp shared = BusinessApp.get("/api/v1/base/getFile?fileid=f1&perm=1", h);
        assertEquals(302, shared.status);
        assertEquals("http://127.0.0.1:8090/f1", shared.location);
        Resp own = BusinessApp.get("/api/v1/base/getFile?fileid=f2", h);
        assertEquals(302, own.status);
        assertTrue(own.location, own.location.startsWith("http://127.0.0.1:8090") && own.location.contains("f2"));

        // Only the first six header values are sent, and the request fails with 500.
        assertEquals(500, BusinessApp.get("/api/v1/base/fileServerUrl", h[0], h[1], h[2], h[3], h[4], h[5]).status);
    }

    @Test
    public void pagesGetSignedUploadUrlsWithAJsToken() throws Exception {
        // The JS token is made with a time ten minutes (600000 ms) after now.
        String token = BusinessApp.jsLogin(me, System.currentTimeMillis() + 600000);
        String q = "?token=" + token + "&appId=" + app.getId() + "&companyId=" + BusinessApp.COMPANY;
        assertSigned("upload", BusinessApp.get("/h5/foreground/base/fileServerUrl" + q).json().getString("url"));
        assertSigned("trunkform", BusinessApp.get("/h5/foreground/base/trunkFormFileServerUrl" + q).json().getString("url"));
        assertEquals(302, BusinessApp.get("/h5/foreground/base/getFile?token=" + token + "&fileid=f3&perm=1").status);

        // Without appId and companyId the page route fails with 500, while an unknown token is
        // refused with 401.
        assertEquals(500, BusinessApp.get("/h5/foreground/base/fileServerUrl?token=" + token).status);
        assertEquals(401, BusinessApp.get("/h5/foreground/base/fileServerUrl?token=nope&appId=" + app.getId()
                + "&companyId=" + BusinessApp.COMPANY).status);
    }
}

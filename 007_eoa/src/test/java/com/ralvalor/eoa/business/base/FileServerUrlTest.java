package com.ralvalor.eoa.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.eoa.business.BusinessApp;
import com.ralvalor.eoa.business.BusinessApp.Client;
import com.ralvalor.eoa.util.HmacSha1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Signed file-server URLs of company 1 (seeded file-server account eoa / eoa-file-secret) for the
 * app (api/v1/base, app token) and for the H5 pages (h5/foreground/base, JS token).
 */
public class FileServerUrlTest {

    private static final Pattern SIGNED = Pattern.compile("http://127\\.0\\.0\\.1:8090/(upload|trunkupload|trunkform)\\?userid=eoa&ts=(\\d+)&sign=(\\w+)");

    private static void assertSigned(String kind, String url) throws Exception {
        Matcher m = SIGNED.matcher(url);
        assertTrue(url, m.matches());
        assertEquals(kind, m.group(1));
        long ts = Long.parseLong(m.group(2));
        assertTrue(ts > System.currentTimeMillis() + 9 * 60 * 1000);
        assertEquals(HmacSha1.hamcsha1("eoa" + ts, "eoa-file-secret"), m.group(3));
    }

    @Test
    public void appGetsSignedUploadUrlsAndFileRedirects() throws Exception {
        long u = BusinessApp.unique();
        String sn = "files" + u;
        BusinessApp.newApp("files" + u, sn);
        long me = BusinessApp.newEmployee("filer" + u, BusinessApp.newDept("fdept" + u));
        Client c = BusinessApp.phone(me, "filer" + u, sn);
        assertSigned("upload", c.get("/api/v1/base/fileServerUrl").getString("url"));
        assertSigned("trunkupload", c.get("/api/v1/base/trunkFileServerUrl").getString("url"));
        assertSigned("trunkform", c.get("/api/v1/base/trunkFormFileServerUrl").getString("url"));

        c.get("/api/v1/base/getFile?fileid=f1&perm=1");
        assertEquals(302, c.status);
        assertEquals("http://127.0.0.1:8090/f1", c.location);
        c.get("/api/v1/base/getFile?fileid=f2");
        assertEquals(302, c.status);
        assertTrue(c.location, c.location.startsWith("http://127.0.0.1:8090"));
        assertTrue(c.location, c.location.contains("f2"));

        c.headers.remove("sn");
        c.get("/api/v1/base/fileServerUrl");
        assertEquals(500, c.status);
    }

    @Test
    public void pagesGetSignedUploadUrlsWithAJsToken() throws Exception {
        long u = BusinessApp.unique();
        long app = BusinessApp.newApp("pagefiles" + u, "pagefiles" + u);
        long me = BusinessApp.newEmployee("pager" + u, BusinessApp.newDept("pdept" + u));
        String token = BusinessApp.jsToken(me, "pager" + u);
        Client c = new Client();
        String q = "?token=" + token + "&appId=" + app + "&companyId=1";
        assertSigned("upload", c.get("/h5/foreground/base/fileServerUrl" + q).getString("url"));
        assertSigned("trunkform", c.get("/h5/foreground/base/trunkFormFileServerUrl" + q).getString("url"));
        c.get("/h5/foreground/base/getFile?token=" + token + "&fileid=f3&perm=1");
        assertEquals(302, c.status);

        c.get("/h5/foreground/base/fileServerUrl?token=" + token);
        assertEquals(500, c.status);
        c.get("/h5/foreground/base/fileServerUrl?token=nope&appId=" + app + "&companyId=1");
        assertEquals(401, c.status);
    }
}

/*
 * Runs the plugin download under Robolectric against a local HTTP server that serves one in-memory
 * zip. Each test hands PluginZipManager a PluginDownloadInfo and a Recorder, then pumps the main
 * looper until the Recorder's latch opens on success or error. The first test checks progress, the
 * unzip folder, the extracted file and that the downloaded zip is gone. The second checks that a
 * wrong MD5 and a missing file both end in onError without an unzip folder.
 */
package com.ralvalor.eoa.hostlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralvalor.eoa.hostlib.bean.PluginDownloadInfo;
import com.ralvalor.eoa.hostlib.util.PluginZipManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginZipManagerTest {

    private HttpServer server;
    private byte[] zip;
    private Application app;

    /** Records what the manager reports. */
    static class Recorder implements PluginZipManager.DownloadCallback {
        /**
         * Count 1, released by whichever of onSuccess or onError comes first; a download that
         * never finishes leaves await to return at its deadline and the asserts to fail.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new ArrayList<>();
        boolean started;
        String unzipDir;
        boolean error;

        @Override public void onStart() { started = true; }
        @Override public void onProgress(int p) { progress.add(p); }
        @Override public void onSuccess(String dir) { unzipDir = dir; done.countDown(); }
        @Override public void onError() { error = true; done.countDown(); }
    }

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("www/index.html"));
            out.write("<h1>plugin</h1>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port; url reads the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip);
            }
        });
        server.start();

        // The host's part: set FileDownloader up, and (the system's part) bind its download service.
        // The service and the app share this JVM and FileDownloader's statics, so the service is made once.
        app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        // Once an earlier test has connected the service, binding again is skipped; the server
        // above is already started either way.
        if (FileDownloader.getImpl().isServiceConnected()) return;
        // Maps the service's component name to the binder of a service built in this process, so
        // the bind that FileDownloader asks for receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void await(Recorder recorder) throws InterruptedException {
        // Gives up after 20 seconds; each turn waits up to 10 ms on the latch and then moves the
        // main looper on by 10 ms so that queued callbacks run.
        long deadline = System.currentTimeMillis() + 20000;
        // Callbacks come through the main looper, whose clock only moves when told to.
        while (!recorder.done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Runs whatever is still queued on the main looper after the latch opens, so later
        // callbacks land before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsChecksAndUnzipsAPlugin() throws Exception {
        // %032x keeps leading zeros, giving the 32 lowercase hex digits that the MD5 field
        // expects; BigInteger with signum 1 reads the digest as positive.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        Recorder recorder = new Recorder();

        PluginZipManager.downloadPluginZipAndUnzip(app, new PluginDownloadInfo(url("/plugin.zip"), md5, "approve"), recorder);
        await(recorder);

        assertTrue(recorder.started);
        assertFalse(recorder.error);
        // Only the last report is checked, so any number of intermediate values may come before
        // it.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        assertEquals(PluginZipManager.getPluginUnzipDir(app, "approve", md5), recorder.unzipDir);
        assertEquals("<h1>plugin</h1>", new String(Files.readAllBytes(new File(recorder.unzipDir, "www/index.html").toPath()),
                StandardCharsets.UTF_8));
        // The downloaded zip is named after its MD5 under the pluginsZip external folder and must
        // be gone once it is unzipped.
        assertFalse(new File(app.getExternalFilesDir("pluginsZip"), md5 + ".zip").exists());
    }

    @Test
    public void rejectsAZipWhoseMd5DiffersAndAFailedDownload() throws Exception {
        String wrongMd5 = "0123456789abcdef0123456789abcdef";
        Recorder mismatch = new Recorder();
        PluginZipManager.downloadPluginZipAndUnzip(app, new PluginDownloadInfo(url("/plugin.zip"), wrongMd5, "approve"), mismatch);
        await(mismatch);

        assertTrue(mismatch.error);
        // No unzip folder for that MD5 may exist after the check fails.
        assertFalse(new File(PluginZipManager.getPluginUnzipDir(app, "approve", wrongMd5)).exists());

        Recorder missing = new Recorder();
        // No context is registered for /gone.zip, so the server answers it with 404.
        PluginZipManager.downloadPluginZipAndUnzip(app, new PluginDownloadInfo(url("/gone.zip"), "fedcba9876543210fedcba9876543210", "approve"), missing);
        await(missing);

        assertTrue(missing.error);
        assertEquals(null, missing.unzipDir);
    }
}

/*
 * Checks that the download service can finish a package that is already half downloaded. The test
 * fetches the whole zip, writes its first half into the download folder, records a paused FileInfo
 * at that offset in DownloadInfoDAO, and starts the service for the menu. After waiting for the
 * install, the unpacked leave.html must equal the server's own copy byte for byte, so a wrong join
 * of the two halves would show up as a failed unpack or a differing page.
 */
package com.zennomex.hrms.download;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.zennomex.hrms.AppsTestSupport;
import com.zennomex.hrms.bean.ApplicationBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.HrmsServer;

/** J3's resume: a package paused half way goes on from its saved offset and still unpacks whole. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private HrmsServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a signed-in server, which tearDown stops.
        server = AppsTestSupport.startSignedIn("zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks until the end of the stream.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void resumesAPausedPackageFromItsSavedOffset() throws Exception {
        String url = server.baseUrl() + "h5/office.zip";
        byte[] zip = fetch(url);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "m_leave.zip"))) {
            // Writes the first half of the zip, rounding down when the length is odd.
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        FileInfo paused = new FileInfo("m_leave", url, dir.getPath(), "m_leave.zip", zip.length);
        // The offset matches the bytes on disk, and -1 is the status a paused download is saved
        // with, as DownloadTest checks.
        paused.now = zip.length / 2;
        paused.status = -1;
        new DownloadInfoDAO(RuntimeEnvironment.getApplication()).insert(paused);

        ApplicationBean bean = new ApplicationBean();
        bean.setMenuId("m_leave");
        bean.setMenuResource(url);
        bean.setMenuLocalPath("leave.html");
        AppsTestSupport.runService(new Intent().putExtra("MSG", 3).putExtra("ApplicationBean", bean));
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "www/m_leave/leave.html");
        // Waits for m_leave to be installed before reading the page.
        AppsTestSupport.waitForInstall("m_leave");
        assertArrayEquals(fetch(server.baseUrl() + "h5/office/leave.html"), Files.readAllBytes(page.toPath()));
    }
}

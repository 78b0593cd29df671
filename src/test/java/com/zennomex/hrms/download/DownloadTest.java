/*
 * Exercises Download and DownloadInfoDAO against a small HttpServer serving a generated 51200-byte
 * body. The server honours a Range header with a 206 partial response, or sends the full body with
 * 200 when there is no Range or ignoreRange is set. resume() starts a download, pauses it on the
 * first progress callback and checks the record saved for the URL. It then builds a second
 * Download from that record and checks that the file equals the body, that the download id carried
 * over and that the DAO is empty. One test also checks through /proc/self/fd that no handle to the
 * file stays open; the other runs the same flow against a server that ignores Range.
 */
package com.zennomex.hrms.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C2: a package download that is paused, kept in DownloadInfoDAO, and resumed where it stopped. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled with a repeating byte pattern in serve, so a file with misplaced or repeated bytes
     * does not match.
     */
    private final byte[] zip = new byte[51200];
    private HttpServer http;
    private String url;
    /**
     * Volatile because the handler reads it on the server's thread while the test sets it on its
     * own.
     */
    private volatile boolean ignoreRange;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < zip.length; i++) zip[i] = (byte) (i * 31);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/h5/app.zip", exchange -> {
            String range = ignoreRange ? null : exchange.getRequestHeaders().getFirst("Range");
            // Takes the start offset from "bytes=N-". For example, "bytes=20480-" gives from =
            // 20480, and the reply is a 206 carrying the last 30720 bytes. Without a Range, or
            // when it is ignored, from is 0 and the whole body goes out with 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            // The content length is the number of bytes left from the offset.
            exchange.sendResponseHeaders(range == null ? 200 : 206, zip.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, from, zip.length - from);
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/h5/app.zip";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    @Test
    public void resumesAPausedDownloadFromTheSavedOffset() throws Exception {
        resume();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        long deadline = System.currentTimeMillis() + 5000;
        while (openHandles(new File(dir, "app.zip")) > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertEquals(0, openHandles(new File(dir, "app.zip")));
    }

    @Test
    public void aServerIgnoringTheRangeRewritesTheWholeFile() throws Exception {
        ignoreRange = true;
        resume();
    }

    /** The file descriptors of this process that point at the file. */
    private static long openHandles(File file) throws Exception {
        // Uses the canonical path so it compares equal to the resolved link targets.
        String target = file.getCanonicalPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(target);
                } catch (Exception e) {
                    // A descriptor that closes between listing and reading its link throws, and is
                    // not counted.
                    return false;
                }
            }).count();
        }
    }

    private void resume() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        final DownloadInfoDAO dao = new DownloadInfoDAO(RuntimeEnvironment.getApplication());
        final CountDownLatch paused = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        // A one-element array lets the anonymous listener reach the Download it belongs to, which
        // is assigned only after the listener is created.
        final Download[] download = new Download[1];
        download[0] = new Download(RuntimeEnvironment.getApplication(), new FileInfo("m_todo", url, dir.getPath(), "app.zip", zip.length),
                new DownloadListener() {
                    @Override
                    public void onProgress(String id, int progress) {
                        // Pauses on the first progress report, so the first download stops part
                        // way.
                        download[0].setPause(true);
                    }

                    @Override
                    public void onPause(String id) {
                        paused.countDown();
                    }

                    @Override
                    public void onFinish(FileInfo fileInfo) {
                        finished.countDown();
                    }
                });
        // This id must survive the pause and come back in the resumed download's FileInfo, as
        // checked below.
        download[0].setDownloadId("7");
        download[0].download();
        assertTrue(paused.await(10, TimeUnit.SECONDS));
        // The record saved for the URL has status -1 and an offset strictly between 0 and the full
        // length.
        FileInfo saved = dao.get(url).get(0);
        assertEquals(-1, saved.getStatus());
        assertTrue(saved.getNow() > 0 && saved.getNow() < zip.length);
        final String[] downloadId = new String[1];
        // The second Download is built from the saved record rather than a new FileInfo.
        download[0] = new Download(RuntimeEnvironment.getApplication(), saved, new DownloadListener() {
            @Override
            public void onProgress(String id, int progress) {
            }

            @Override
            public void onPause(String id) {
            }

            @Override
            public void onFinish(FileInfo fileInfo) {
                downloadId[0] = fileInfo.getDownloadid();
                finished.countDown();
            }
        });
        download[0].download();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("7", downloadId[0]);
        // The file must equal the whole body whether the server honoured the range or resent
        // everything.
        assertArrayEquals(zip, Files.readAllBytes(new File(dir, "app.zip").toPath()));
        // A finished download removes its record from the DAO.
        assertTrue(dao.getAll().isEmpty());
    }
}

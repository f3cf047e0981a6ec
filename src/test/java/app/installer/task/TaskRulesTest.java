/*
 * Robolectric tests of the background tasks: a download whose reply has no length, the
 * missing-delimiter case of substringAfterLast, and an extraction of a zip followed by an
 * unsupported archive. Each task is handed to a TaskRunner, and waitFor runs the main looper until
 * the finish callback has set a flag, after which the test checks the stored state, files and
 * progress.
 */
package app.installer.task;

import static com.lordalio.gta.InstallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.installer.task.dispatch.Dispatcher;
import app.installer.task.dispatch.ExtractListener;
import app.installer.task.dispatch.ExtractionState;
import app.installer.task.dispatch.extract.ExtractItem;
import app.installer.task.dispatch.extract.ExtractRequest;
import app.installer.task.download.DownloadCallback;
import app.installer.task.download.DownloadTask;
import app.installer.task.download.Downloader;
import app.text.StringExtensions;

import com.lordalio.gta.InstallSupport;

import material.theme.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what a download reports. */
    static class Recorder implements DownloadCallback {
        /**
         * Holds bytesTotal from each progress report, in the order the reports arrive.
         */
        final List<Float> lengths = new ArrayList<>();
        /**
         * Stays null until onDownloadFinished runs, so the test uses it as its done signal.
         */
        Boolean cancelled;

        public void onDownloadStarted() {
        }

        public void onDownloadItemStatus(ResultCode status) {
        }

        public void notifyDownloadProgress(Progress progress) {
            lengths.add(progress.bytesTotal);
        }

        public void onDownloadIdle() {
        }

        public void onDownloadPaused() {
        }

        public void onDownloadFinished(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    @Test
    public void downloadOfUnknownLengthReportsMinusOneAndStopAfterEndRunsAtOnce() throws Exception {
        DownloadServer server = new DownloadServer(folder.newFolder("served"), DownloadServer.PORT);
        try {
            server.server.createContext("/chunked.bin", exchange -> {
                // With the JDK HTTP server, a response length of 0 means a chunked reply, so no
                // Content-Length is sent.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write("chunked body".getBytes("UTF-8"));
                }
            });
            Recorder recorder = new Recorder();
            File dest = folder.newFolder("dest");
            Downloader downloader = FileUtils.createUrlLoader(new ArrayList<>(Arrays.asList(
                    "http://localhost:" + DownloadServer.PORT + "/chunked.bin")), dest, recorder);
            // reset builds the items and progress from the URL before the task is created.
            downloader.reset();
            TaskRunner runner = new TaskRunner(new DownloadTask(downloader));
            waitFor(() -> recorder.cancelled != null);

            assertEquals(Boolean.FALSE, recorder.cancelled);
            assertEquals(ResultCode.SUCCESSFUL, downloader.items.get(0).status);
            assertEquals("chunked body", new String(Files.readAllBytes(new File(dest, "chunked.bin").toPath()), "UTF-8"));
            // The first report carries -1 because the server sent no length.
            assertEquals(-1f, recorder.lengths.get(0), 0f);

            boolean[] ran = {false};
            // The test expects stop, called after the task has ended, to run its callback before
            // returning.
            runner.worker.stop(() -> ran[0] = true);
            assertTrue(ran[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void textWithoutDelimiterGivesTheMissingDelimiterValue() {
        // "name" has no '/', so the missing-delimiter value is returned unchanged.
        assertEquals("fallback", StringExtensions.substringAfterLast("name", '/', "fallback", 0));
    }

    @Test
    public void extractionUnpacksNestedEntriesAndFailsOnUnsupportedArchive() throws Exception {
        // The zip holds an empty directory entry "a/" and a 5-byte file "a/b/c.txt", so its
        // unpacked size is 0 + 5 = 5.
        File zip = InstallSupport.zip(folder.newFile("data.zip"), "a/", "", "a/b/c.txt", "12345");
        // An empty file named .rar, typed UNSUPPORTED by its extension, so it fails without being
        // opened.
        File rar = folder.newFile("data.rar");
        File target = folder.newFolder("target");
        List<ResultCode> results = new ArrayList<>();
        Boolean[] cancelled = {null};
        ExtractionState state = new ExtractionState(0, new ArrayList<>(), Progress.ofTotal(0), new ExtractListener() {
            public void onCancelChanged(boolean cancel) {
                cancelled[0] = cancel;
            }

            public void onProgress(Progress progress) {
            }

            public void onItemReady(ExtractItem item) {
            }

            public void onItemDone(ExtractItem item, ResultCode result) {
                results.add(result);
            }

            public void onFinished() {
            }
        });
        state.setItems(Arrays.asList(new ExtractRequest(zip, target, false), new ExtractRequest(rar, target, false)));
        new TaskRunner(new Dispatcher(state));
        // onCancelChanged is the last listener call waited on; it arrives after both items have
        // reported.
        waitFor(() -> cancelled[0] != null);

        assertEquals(Arrays.asList(ResultCode.SUCCESSFUL, ResultCode.ERROR), results);
        assertEquals("12345", new String(Files.readAllBytes(new File(target, "a/b/c.txt").toPath()), "UTF-8"));
        // The rar cannot be opened as a zip and adds 0, so the total is 5, and all 5 bytes come
        // from the zip.
        assertEquals(5f, state.progress.bytesTotal, 0f);
        assertEquals(5f, state.progress.bytesDone, 0f);
        assertEquals(2, state.progress.total);
        // The rar's failure breaks the loop before processed moves past 1.
        assertEquals(1, state.processed);
    }
}

/*
 * Drives PMainActivity's Downloading and Downloads tabs from the user's side, checking the lists,
 * the database rows and the files on disk together. holdingServer keeps a transfer running at 10%
 * so that restore at launch and cancel can be watched mid-transfer. save writes files with fixed
 * modification times so that the Downloads tab's order is known. pick and firstList reach into the
 * popup menu of a row. Each test starts from the state that AppTestBase resets.
 */
package comm.pintrdownloder.imgandvideosaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import comm.downurl.urldownloader.URLDownloader;
import comm.pintrdownloder.imgandvideosaver.database.PDatabaseHelper;
import comm.pintrdownloder.imgandvideosaver.dialog.ProgressDialog;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloading;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloads;
import comm.pintrdownloder.imgandvideosaver.model.PDownloadPojo;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Downloading tab (progress, cancel, restore at launch) and the Downloads tab (open, share,
 * delete), through PMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabsTest extends AppTestBase {

    /**
     * A media server that sends the first tenth of a file and then holds the rest until released,
     * so the download stays running.
     */
    private static HttpServer holdingServer(final CountDownLatch release) throws IOException {
        // Port 0 lets the system choose a free port; the test reads it back from the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Declares 100000 bytes, so the 10000 sent first are exactly 10% of the length the
            // client sees.
            exchange.sendResponseHeaders(200, 100000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[10000]);
            body.flush();
            try {
                // Waits up to 30 seconds for the test to release the rest; a cancelled transfer
                // ends in the catch instead.
                release.await(30, TimeUnit.SECONDS);
                body.write(new byte[90000]);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static RecyclerView shownList(PMainActivity activity) {
        return laidOut(activity.findViewById(R.id.recyclerView));
    }

    @Test
    public void runningDownloadIsRestoredAtLaunchAndCancelRemovesItEverywhere() throws Exception {
        // The latch keeps the server's handler blocked mid-body until the test counts it down.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = holdingServer(release);
        try {
            String dir = PUtils.getVideoDirectory(app);
            // The download is started outside the activity, so that at launch it is an existing
            // transfer to restore.
            URLDownloader earlier = new URLDownloader(app);
            earlier.setDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/held.mp4", "held.mp4", dir);
            long id = earlier.startDownload();
            waitFor("the first tenth", () -> earlier.getProgressFromId(id) == 10);
            PDatabaseHelper database = new PDatabaseHelper(app);
            // Row for the running transfer, with the browser-link flag set so the test can check
            // that it survives the restore.
            database.insertIntoDownloads(new PDownloadPojo(id, 0, "held.mp4", mediaUrl("none.jpg"), true));
            // Row whose id the downloader doesn't know; the restore is expected to drop it from
            // the database.
            database.insertIntoDownloads(new PDownloadPojo(987654, 0, "finished.mp4", null, false));

            ActivityController<PMainActivity> launch = Robolectric.buildActivity(PMainActivity.class, new Intent());
            List<Thread> adders = new CopyOnWriteArrayList<>();
            // Replaced before setup runs, so every add made during the restore is recorded with
            // the thread that made it.
            launch.get().downloadListFinal = new ArrayList<PDownloadPojo>() {
                @Override
                public boolean add(PDownloadPojo pojo) {
                    adders.add(Thread.currentThread());
                    return super.add(pojo);
                }
            };
            PMainActivity activity = launch.setup().get();
            // Only the running transfer comes back; the unknown row is not listed.
            waitFor("the restore", () -> activity.downloadListFinal.size() == 1);
            assertEquals("only the main thread changes the list", Arrays.asList(Looper.getMainLooper().getThread()), adders);
            // Progress comes from the downloader's live state: the 10% already sent.
            assertEquals(10, activity.downloadListFinal.get(0).getProgress());
            assertTrue(activity.downloadListFinal.get(0).isBrowserUrl());
            assertEquals(1, database.getDownloads().size());
            assertEquals(id, database.getDownloads().get(0).getId());

            // option4 opens the Downloading tab.
            tap(activity.findViewById(R.id.option4));
            RecyclerView rows = shownList(activity);
            assertTrue(showsText(rows, "held.mp4"));
            assertTrue(showsText(rows, "Downloading 10%"));

            tap(rows.getChildAt(0).findViewById(R.id.cancel));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(showsText(ask.getWindow().getDecorView(), "Do you want to cancel Download?"));
            // The negative button must leave both the transfer and the row in place.
            tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(earlier.isDownloading(id));
            assertEquals(1, activity.downloadListFinal.size());

            tap(rows.getChildAt(0).findViewById(R.id.cancel));
            // The positive button cancels and removes the row from the list at once, before the
            // transfer has stopped.
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(activity.downloadListFinal.isEmpty());
            // Releases the server so its handler stops waiting; the transfer then ends on the
            // client side.
            release.countDown();
            waitFor("the transfer to stop", () -> !earlier.isDownloading(id));
            assertEquals(0, database.getDownloads().size());
            // The partly written file is removed together with the database row.
            assertFalse(new File(dir, "held.mp4").exists());
            assertEquals(0, shownList(activity).getChildCount());
        } finally {
            // Counting down an already released latch does nothing, so this is harmless after the
            // release above.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void cancelOfADownloadNoLongerListedChangesNothing() {
        // Checks that cancel acts on ids and that an id not in the list touches neither the list
        // nor the database.
        PMainActivity activity = launchMain(new Intent());
        PDownloadPojo listed = new PDownloadPojo(55, 40, "a.mp4", null, false);
        activity.downloadListFinal.add(listed);
        activity.databaseHelper.insertIntoDownloads(listed);

        // 56 is one more than the listed id 55, so nothing matches.
        activity.onCancelPressed(56);
        waitFor("the refresh", () -> true);
        assertEquals(1, activity.downloadListFinal.size());
        assertEquals(1, activity.databaseHelper.getDownloads().size());

        // The first row's download ends while its cancel dialog is open; the next row stays.
        activity.downloadListFinal.add(0, new PDownloadPojo(54, 90, "b.mp4", null, false));
        tap(activity.findViewById(R.id.option4));
        tap(shownList(activity).getChildAt(0).findViewById(R.id.cancel));
        // Completing 54 removes that row while its cancel dialog is open. The confirm that follows
        // must not remove a.mp4, which has moved into the first position.
        activity.onCompleted("b.mp4", 54);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(listed), activity.downloadListFinal);
    }

    /**
     * Writes size zero bytes and sets the modification time, so the Downloads tab's newest-first
     * order is fixed in advance.
     */
    private static File save(String dir, String name, int size, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Clicks the item of the shown popup menu whose title is item. */
    private void pick(String item) {
        // The row's menu is a popup window; its items live in a ListView somewhere inside the
        // content view.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = firstList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks through the ListView so the menu's own item handler runs, as if the user
                // had tapped it.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails the test when the title is absent, rather than clicking nothing.
        throw new AssertionError("no menu item " + item);
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search; a view that isn't a ViewGroup ends the loop at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void downloadsTabOpensSharesAndDeletesSavedFiles() throws Exception {
        File video = save(PUtils.getVideoDirectory(app), "100.mp4", 2048, 2000000);
        // The image's time, 3000000, is later than the video's 2000000, so the image is expected
        // in the first row.
        File image = save(PUtils.getImageDirectory(app), "200.jpg", 1000, 3000000);
        PMainActivity activity = launchMain(new Intent());
        tap(activity.findViewById(R.id.option3));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PDownloads);

        RecyclerView rows = shownList(activity);
        assertEquals(2, rows.getChildCount());
        assertTrue("newest first", showsText(rows.getChildAt(0), "200.jpg"));
        // 1000 bytes is below 1024, so the size is shown in bytes; 2048 bytes shows as "2 KB".
        assertTrue(showsText(rows.getChildAt(0), "1000 B"));
        assertTrue(showsText(rows.getChildAt(1), "100.mp4"));
        assertTrue(showsText(rows.getChildAt(1), "2 KB"));

        tap(rows.getChildAt(1).findViewById(R.id.parent));
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed out as a content URI through the app's provider, with read permission
        // granted, not as a file path.
        assertEquals("content", open.getData().getScheme());
        assertEquals(PACKAGE + ".provider", open.getData().getAuthority());
        assertEquals("video/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        tap(rows.getChildAt(0).findViewById(R.id.parent));
        assertEquals("image/*", nextStarted().getType());

        tap(rows.getChildAt(1).findViewById(R.id.more));
        pick("Share");
        Intent chooser = nextStarted();
        // Share starts a chooser; the ACTION_SEND intent with the file's URI is wrapped in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PACKAGE + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("100.mp4"));
        assertEquals("video/*", send.getType());
        tap(rows.getChildAt(0).findViewById(R.id.more));
        pick("Share");
        assertEquals("image/*", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        tap(rows.getChildAt(0).findViewById(R.id.more));
        pick("Delete");
        // Runs the pending main-thread work so the delete and the list refresh are done before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertTrue(video.exists());
        // Only the chosen file is deleted; the other row and its file remain.
        assertEquals(1, shownList(activity).getChildCount());
        assertTrue(showsText(shownList(activity), "100.mp4"));
    }

    @Test
    public void progressDialogShowsTitleAndProgress() {
        PMainActivity activity = launchMain(new Intent());
        // The same thumbnail link is passed for both image arguments.
        ProgressDialog progress = new ProgressDialog(activity, "clip.mp4", mediaUrl("480001_thumb.jpg"), mediaUrl("480001_thumb.jpg"));
        progress.show();
        // Progress 42 must be shown as "42%" in the dialog.
        progress.setProgress(42);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(showsText(shown.getWindow().getDecorView(), "clip.mp4"));
        assertTrue(showsText(shown.getWindow().getDecorView(), "42%"));
        assertNotNull(shown.findViewById(R.id.imageView));
    }
}

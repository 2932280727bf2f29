/*
 * Exercises the fetch screen end to end: a pin link comes in by share or typing, the download
 * button checks storage permission, the pin is fetched, and the file is downloaded and saved.
 * answerStorageRequest answers the permission fragment directly with code 101, the request code
 * that PermissionFragment uses. Tests that need no request call grantStorage first. saved reads
 * the output folders, and the last test drives URLDownloader alone to check how a failed transfer
 * is reported.
 */
package comm.pintrdownloder.imgandvideosaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import comm.downurl.urldownloader.URLDownloader;
import comm.pintrdownloder.imgandvideosaver.database.PDatabaseHelper;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import com.nex3z.notificationbadge.NotificationBadge;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fetching a pin from its link and downloading it, through the fetch screen and PMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchAndDownloadTest extends AppTestBase {

    /**
     * Answers the storage request that the download tap raised.
     */
    private void answerStorageRequest(PMainActivity activity, int result) {
        // The request is shown as a platform fragment under the tag "dialog_fragment", so it is
        // found through getFragmentManager.
        Fragment asking = activity.getFragmentManager().findFragmentByTag("dialog_fragment");
        assertTrue("storage permission was not asked", asking != null);
        // Only one result is sent; PermissionFragment treats the whole request as granted exactly
        // when every result given is granted.
        asking.onRequestPermissionsResult(101, new String[]{STORAGE[0]}, new int[]{result});
    }

    private static File[] saved(String dir) {
        // listFiles gives null when the folder is missing or unreadable, and this becomes an empty
        // array.
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void sharedVideoPinDownloadsItsBestMp4WithProgressAndBadge() {
        PMainActivity activity = launchMain(share(pinUrl("480001")));
        // Text shared into the app fills the link field.
        assertEquals(pinUrl("480001"), text(activity, R.id.editText));

        tap(activity.findViewById(R.id.download));
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        waitFor("the download to be queued", () -> activity.downloadListFinal.size() == 1);
        // The badge counts running downloads; one download is queued.
        assertEquals("1", ((NotificationBadge) activity.findViewById(R.id.badge)).getTextView().getText().toString());
        assertEquals(1, new PDatabaseHelper(activity).getDownloads().size());
        // A connectivity broadcast during the download must not start a second fetch, which would
        // bring back the progress dialog.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a change of connection fetches again", activity.progressDialog.isShowing());

        waitFor("the download to end", () -> activity.downloadListFinal.isEmpty());
        File[] videos = saved(PUtils.getVideoDirectory(activity));
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // 600000 bytes is the size of the mp4 that the pin site serves for this pin; only one file
        // is saved.
        assertEquals(600000, videos[0].length());
        // The database row is removed when the download completes.
        assertEquals(0, new PDatabaseHelper(activity).getDownloads().size());
    }

    @Test
    public void imagePinDownloadsTheSizePickedInTheQualityDialog() {
        // Permission is granted up front, so the tap goes straight to fetching.
        grantStorage();
        PMainActivity activity = launchMain(new Intent());
        type(activity, pinUrl("480003"));
        tap(activity.findViewById(R.id.download));
        // Waits until the dialog exists and has laid out more than one row, so the second row can
        // be tapped.
        waitFor("the quality dialog's rows", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildCount() > 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView sizes = dialog.findViewById(R.id.recyclerView);
        assertEquals(4, sizes.getAdapter().getItemCount());
        // The original size leads, following the order that PintrestDownloader gives to "orig".
        assertTrue("original first", showsText(sizes.getChildAt(0), "1600 x 2400"));
        // The second row picks a size other than the original; the saved file's 420000 bytes
        // confirms which one was downloaded.
        tap(sizes.getChildAt(1).findViewById(R.id.parent));
        tap(dialog.findViewById(R.id.ok));

        waitFor("the image to be saved", () -> activity.downloadListFinal.isEmpty()
                && saved(PUtils.getImageDirectory(activity)).length == 1);
        File image = saved(PUtils.getImageDirectory(activity))[0];
        assertTrue(image.getName().endsWith(".jpg"));
        assertEquals(420000, image.length());
        // An image pin saves only to the image folder.
        assertEquals(0, saved(PUtils.getVideoDirectory(activity)).length);
    }

    @Test
    public void fetchScreenRejectsEmptyTextNonPinTextAndUnknownPins() {
        grantStorage();
        PMainActivity activity = launchMain(new Intent());
        tap(activity.findViewById(R.id.download));
        // Empty text is rejected before any fetch.
        assertEquals("Enter Pinterest url", toast());

        type(activity, "hello there");
        tap(activity.findViewById(R.id.download));
        // Text that is not a pin link gets a different message, still without fetching.
        assertEquals("Enter a valid Pinterest url", toast());

        type(activity, pinUrl("999"));
        tap(activity.findViewById(R.id.download));
        // An unknown pin fails only after the fetch; the spelling of this message differs from the
        // format check's, which tells the two paths apart.
        waitFor("the fetch to fail", () -> "Enter a valid Pintrest url".equals(toast()));
        waitFor("the fetch dialog to close", () -> !activity.progressDialog.isShowing());
        assertTrue(activity.downloadListFinal.isEmpty());
        assertEquals(0, new PDatabaseHelper(activity).getDownloads().size());
    }

    @Test
    public void refusedStoragePermissionFetchesNothing() {
        PMainActivity activity = launchMain(share(pinUrl("480001")));
        tap(activity.findViewById(R.id.download));
        answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
        // Refusal shows a message and starts no fetch, so no progress dialog or download follows.
        assertEquals("Permission Not given!", toast());
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(activity.downloadListFinal.isEmpty());
    }

    @Test
    public void failedTransferReportsOnFailedAndLeavesNoFile() {
        // Both ids start at 0, which means "not reported"; atomics let the callbacks set them
        // while the lambdas passed to waitFor read them.
        final AtomicLong failed = new AtomicLong();
        final AtomicLong completed = new AtomicLong();
        URLDownloader downloader = new URLDownloader(app);
        downloader.setDownloadCallbacks(new RecordingCallbacks() {
            @Override
            public void onFailed(long id) {
                failed.set(id);
            }

            @Override
            public void onCompleted(String fileName, long id) {
                completed.set(id);
            }
        });
        String dir = PUtils.getVideoDirectory(app);
        // A media link that the server is expected to fail.
        downloader.setDownload(mediaUrl("missing.mp4"), "missing.mp4", dir);
        long id = downloader.startDownload();

        waitFor("the failure", () -> failed.get() == id);
        // Failure must not also be reported as completion.
        assertEquals(0, completed.get());
        assertFalse(downloader.isDownloading(id));
        // No file, not even a partial one, is left after a failed transfer.
        assertFalse(new File(dir, "missing.mp4").exists());
    }
}

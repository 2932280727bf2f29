/*
 * On each view creation, merges the files from the video and image directories, sorts them by
 * modification time and wraps each one in a PFilePOJO. The adapter gets this fragment as its
 * PShareDeleteCallback, so a delete removes the file from disk and from the shared list.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.adapters.PDownloadsAdapter;
import comm.pintrdownloder.imgandvideosaver.interfaces.PShareDeleteCallback;
import comm.pintrdownloder.imgandvideosaver.model.PFilePOJO;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the saved videos and images, newest first, and deletes the ones the user picks.
 */
public class PDownloads extends Fragment implements PShareDeleteCallback {

    /**
     * Shared with the adapter by reference; onDelete edits it in place, so the adapter sees the
     * change.
     */
    ArrayList<PFilePOJO> files = new ArrayList<>();
    PDownloadsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdownloads, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ArrayList<File> saved = new ArrayList<>();
        for (String dir : new String[]{PUtils.getVideoDirectory(getContext()), PUtils.getImageDirectory(getContext())}) {
            File[] inDir = new File(dir).listFiles();
            // listFiles returns null for a missing or unreadable directory; skipping it keeps the
            // other directory's files.
            if (inDir != null) {
                saved.addAll(Arrays.asList(inDir));
            }
        }
        Collections.sort(saved, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a puts the newest first, and Long.compare avoids the overflow
                // that subtracting timestamps could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        files.clear();
        for (File file : saved) {
            // Only names ending in lowercase .mp4 get a duration; for example, clip.MP4 and all
            // images get 0.
            files.add(new PFilePOJO(file, file.getName().endsWith(".mp4") ? getDuration(file) : 0));
        }

        adapter = new PDownloadsAdapter(getContext(), files, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The video's length in milliseconds, or 0 when it can't be read.
     */
    private long getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // For example, metadata "12345" gives 12345 ms, and a missing key gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Caught separately so that a failure in release cannot replace the value already
                // returned.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDelete(PFilePOJO target) {
        target.getFile().delete();
        // remove(Object) drops the first element equal to target, and notifyDataSetChanged then
        // redraws every row.
        files.remove(target);
        adapter.notifyDataSetChanged();
    }
}

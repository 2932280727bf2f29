package comm.pintrdownloder.imgandvideosaver.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.downurl.urldownloader.URLDownloader;
import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.adapters.PDownloadingAdapter;
import comm.pintrdownloder.imgandvideosaver.model.PDownloadPojo;

import java.util.ArrayList;

/**
 * Lists the running downloads of the list given to setData. A cancel stops the transfer through
 * URLDownloader, which reports onCancelPressed to the host activity.
 */
public class PDownloading extends Fragment implements PDownloadingAdapter.OnCancelListener {

    Context context;
    ArrayList<PDownloadPojo> downloads;
    PDownloadingAdapter adapter;

    /**
     * Keeps the context, which must be the activity receiving the download callbacks, and this
     * very list instance.
     */
    public void setData(Context context, ArrayList<PDownloadPojo> downloads) {
        this.context = context;
        this.downloads = downloads;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdownloading, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PDownloadingAdapter(context, downloads, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    /**
     * Refreshes the rows while the list is shown; otherwise only keeps the list.
     */
    public void updateData(ArrayList<PDownloadPojo> downloads) {
        this.downloads = downloads;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelPressed(PDownloadPojo pDownloadPojo) {
        URLDownloader urlDownloader = new URLDownloader(context);
        urlDownloader.setDownloadCallbacks((URLDownloader.DownloadCallbacks) context);
        urlDownloader.cancelDownload(pDownloadPojo.getId());
    }
}

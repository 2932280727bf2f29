/*
 * Shows each running download from a caller-owned list as a row with a progress bar, a percent
 * label, a title and a Glide thumbnail. The adapter only reads the list, so the row count and
 * contents follow whatever the caller puts in it. A cancel tap opens a Yes/No dialog. Yes passes
 * the row's PDownloadPojo to the OnCancelListener given at construction, but only if that object
 * is still in the list.
 */
package comm.pintrdownloder.imgandvideosaver.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.model.PDownloadPojo;
import comm.pintrdownloder.imgandvideosaver.utils.DebouncedOnClickListener;

import java.util.ArrayList;

public class PDownloadingAdapter extends RecyclerView.Adapter<PDownloadingAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied: getItemCount and every bind read it directly, so the caller
     * must notify the adapter after it changes.
     */
    ArrayList<PDownloadPojo> downloads;

    /**
     * Called only after the user answers Yes, never on No or when the dialog is dismissed.
     */
    OnCancelListener listener;

    public PDownloadingAdapter(Context context, ArrayList<PDownloadPojo> downloads, OnCancelListener listener) {
        this.context = context;
        this.downloads = downloads;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing the
        // parent still lets the layout's params apply.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.progressdialog, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myHolder, int i) {

        // The position is read once here; the click handlers below keep the download this holder
        // showed at bind time, not its position.
        final int adapterPosition = myHolder.getAdapterPosition();
        final PDownloadPojo shown = downloads.get(adapterPosition);

        // The same integer drives both views, e.g. a progress of 42 sets the bar to 42 and the
        // label to "Downloading 42%".
        myHolder.progressBar.setProgress(downloads.get(adapterPosition).getProgress());
        myHolder.progress.setText("Downloading " + downloads.get(adapterPosition).getProgress() + "%");
        myHolder.title.setText(downloads.get(adapterPosition).getVideoTitle());

        RequestOptions requestOptions = new RequestOptions();
        // Crops to fill the view first, then rounds the corners with a 5-pixel radius, so the
        // rounding lands on the visible edges.
        requestOptions.transforms(new CenterCrop(), new RoundedCorners(5));
        // thumbnail(0.7f) shows a 70%-size load first; not_found1 is shown while loading and when
        // the URL fails.
        Glide.with(context)
                .load(downloads.get(adapterPosition).getThumbUrl())
                .thumbnail(0.7f)
                .apply(requestOptions).placeholder(R.drawable.not_found1).error(R.drawable.not_found1)
                .into(myHolder.imageView);

        // Set again on every bind, replacing the handler left from this holder's previous item.
        myHolder.cancel.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                new AlertDialog.Builder(context).setMessage("Do you want to cancel Download?")
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download can end, and leave the list, while the dialog
                                // is open; then there is nothing to cancel.
                                if (downloads.contains(shown))
                                    listener.onCancelPressed(shown);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binds don't search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView imageView;
        TextView title, progress;
        ImageView cancel;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            imageView = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.title);
            progress = itemView.findViewById(R.id.progress);
            cancel = itemView.findViewById(R.id.cancel);

        }
    }

    /**
     * Receives the exact PDownloadPojo object captured when the row was bound.
     */
    public interface OnCancelListener {
        void onCancelPressed(PDownloadPojo pDownloadPojo);
    }
}

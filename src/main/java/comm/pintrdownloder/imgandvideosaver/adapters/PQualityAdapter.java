/*
 * Shows each available quality of a video as a row with a radio button, and only the row at
 * position selected is drawn checked, starting with the first. A tap on a row or its radio button
 * stores that position, reports the matching PVideoContent to the
 * DownloadDialog.OnDownloadSelected listener, and rebinds every row so the check moves.
 */
package comm.pintrdownloder.imgandvideosaver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.dialog.DownloadDialog;
import comm.pintrdownloder.imgandvideosaver.model.PVideoContent;
import comm.pintrdownloder.imgandvideosaver.utils.DebouncedOnClickListener;

import java.util.ArrayList;

public class PQualityAdapter extends RecyclerView.Adapter<PQualityAdapter.MyViewHolder> {

    Context context;

    ArrayList<PVideoContent> videoContents;
    DownloadDialog.OnDownloadSelected listener;
    /**
     * Starts at 0, so the first row is checked on display even though the listener hears of no
     * choice until a tap.
     */
    int selected = 0;

    public PQualityAdapter(Context context, DownloadDialog.OnDownloadSelected listener, ArrayList<PVideoContent> videoContents) {
        this.context = context;
        this.listener = listener;
        this.videoContents = videoContents;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.psingle_quality_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {

        // Set on every bind because recycled holders keep the checked state of their last row.
        myViewHolder.radioButton.setChecked(myViewHolder.getAdapterPosition() == selected);
        myViewHolder.quality.setText(videoContents.get(myViewHolder.getAdapterPosition()).getQuality());

        myViewHolder.parent.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                // Read at tap time rather than bind time. For example, tapping the third row sets
                // selected to 2, reports videoContents.get(2), and the rebind unchecks the old
                // row.
                selected = myViewHolder.getAdapterPosition();
                listener.onDownloadSelected(videoContents.get(selected));
                // A full refresh is used because the previously checked row must be redrawn, and
                // its position is not kept anywhere else.
                notifyDataSetChanged();
            }
        });
        myViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio button takes its own clicks, so they are forwarded to the row to run
                // the same selection path; the rebind then corrects the button's state.
                myViewHolder.parent.performClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoContents.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View parent;
        TextView quality;
        RadioButton radioButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            quality = itemView.findViewById(R.id.quality);
            radioButton = itemView.findViewById(R.id.radioButton);
            parent = itemView.findViewById(R.id.parent);
        }
    }
}

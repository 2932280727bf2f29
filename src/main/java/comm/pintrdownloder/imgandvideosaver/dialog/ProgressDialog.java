/*
 * Shows a progress popup that cannot be cancelled, with a title, a thumbnail loaded through Glide
 * and a bar the caller updates. The caller builds it, calls show, and then pushes values through
 * setProgress or switches the bar to indeterminate mode. Back press and outside touches are
 * disabled, so the caller must call dismiss to close it.
 */
package comm.pintrdownloder.imgandvideosaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import comm.pintrdownloder.imgandvideosaver.R;

public class ProgressDialog {
    Context context;
    Dialog dialog;
    ProgressBar progressBar;
    ImageView imageView;
    TextView title;
    TextView progress;

    public ProgressDialog(Context context, String titleText, String thumbUrl, String videoUrl) {
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.progressdialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        imageView = dialog.findViewById(R.id.imageView);
        progress = dialog.findViewById(R.id.progress);
        progressBar = dialog.findViewById(R.id.progressBar);
        title = dialog.findViewById(R.id.title);
        this.context = context;

        title.setText(titleText);

        progressBar.setProgress(0);
        progress.setText("0/100");
        // Glide loads the image asynchronously, so the thumbnail may appear after the dialog is
        // shown.
        Glide.with(context).load(thumbUrl).into(imageView);
    }

    /**
     * Sets the bar and the label together: for example, 42 puts the bar at 42 and the text at
     * "42%". The value is passed through unclamped.
     */
    public void setProgress(int p) {
        progressBar.setProgress(p);
        progress.setText(p + "%");
    }

    public void setIndeterminate(boolean p) {
        progressBar.setIndeterminate(p);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}

/*
 * Shows a modal list of PVideoContent choices and reports one pick to the caller.
 * PQualityAdapter's callback only records the tapped item in the content field. The caller's
 * OnDownloadSelected fires only when the ok view is clicked, and it gets whatever content holds at
 * that moment. A back press or an outside touch closes the dialog without reporting anything.
 */
package comm.pintrdownloder.imgandvideosaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.adapters.PQualityAdapter;
import comm.pintrdownloder.imgandvideosaver.model.PVideoContent;

import java.util.ArrayList;

public class DownloadDialog {
    Context context;
    Dialog dialog;
    ArrayList<PVideoContent> contents;
    OnDownloadSelected listener;
    PQualityAdapter adapter;
    RecyclerView recyclerView;
    View ok;
    /**
     * The current selection: it starts as the first entry and is replaced on each adapter tap.
     */
    PVideoContent content;

    public interface OnDownloadSelected {
        public void onDownloadSelected(PVideoContent content);
    }

    public DownloadDialog(Context context, ArrayList<PVideoContent> contents, OnDownloadSelected onDownloadSelected) {
        this.context = context;
        this.contents = contents;
        this.listener = onDownloadSelected;
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Requires a non-empty list, since get(0) throws on an empty one; because of this default,
        // pressing ok without tapping a row reports the first entry.
        content = contents.get(0);
        dialog.setContentView(R.layout.pdownloaddialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ok = dialog.findViewById(R.id.ok);
        recyclerView = dialog.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PQualityAdapter(context, new OnDownloadSelected() {
            @Override
            public void onDownloadSelected(PVideoContent content) {
                DownloadDialog.this.content = content;
            }
        }, contents);
        recyclerView.setAdapter(adapter);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the latest tap wins; the click does not
                // dismiss the dialog.
                onDownloadSelected.onDownloadSelected(content);
            }
        });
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

/*
 * Presents three choices, never, no and yes, and forwards the one picked to an
 * AutoStartPermissionListener. Each button calls its own listener method first and then dismisses
 * the dialog, so the callback runs while the dialog is still showing. A back press or an outside
 * touch also closes it, but calls no listener method.
 */
package comm.pintrdownloder.imgandvideosaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import comm.pintrdownloder.imgandvideosaver.R;

public class PAutoStartPermissionDialog {
    Context context;
    int time;
    Dialog dialog;
    View never;
    View noView;
    View yes;
    AutoStartPermissionListener listener;

    public interface AutoStartPermissionListener {
        void onNoClicked();

        void onNeverClicked();

        void onYesClicked();
    }

    public PAutoStartPermissionDialog(Context context, int time, AutoStartPermissionListener listener) {
        this.context = context;
        this.time = time;
        this.listener = listener;
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.pautostartpermissiondialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // dimAmount only takes effect once FLAG_DIM_BEHIND is added below; 0.7 darkens the content
        // behind the dialog.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // These ids must exist in pautostartpermissiondialog, or the setOnClickListener calls
        // below throw NullPointerException.
        never = dialog.findViewById(R.id.never);
        noView = dialog.findViewById(R.id.no);
        yes = dialog.findViewById(R.id.yes);

        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNeverClicked();
                dismiss();
            }
        });

        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClicked();
                dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClicked();
                dismiss();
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

    /**
     * Reports the state of the underlying Dialog, which is false after any button click.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}

/*
 * Holds a row's icon and name views, looked up once so that binding a row does not search the view
 * tree again.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.R;

/**
 * A trending-app cell: icon and name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {

    public ImageView appicon;
    public TextView appname;

    /**
     * If the inflated layout lacks appicon or appname, findViewById returns null and that field
     * stays null.
     */
    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}

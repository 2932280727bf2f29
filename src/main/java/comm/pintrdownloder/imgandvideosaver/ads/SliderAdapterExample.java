/*
 * Feeds the image slider one page per trending app and binds each page from the list passed in at
 * construction.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import comm.pintrdownloder.imgandvideosaver.R;

import java.util.ArrayList;

/**
 * The slider's pages: one trending app each, its icon and name.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final Context context;
    private final ArrayList<StartActivity_ads.AdDataTrending> apps;

    public SliderAdapterExample(Context context, ArrayList<StartActivity_ads.AdDataTrending> apps) {
        this.context = context;
        // Keeps the caller's list reference, so getCount and binding always read that list's
        // current contents.
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the slider adds the view itself; parent is passed only so
        // that the layout params resolve.
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adview_listitem_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Picasso loads the icon asynchronously and, when a page view is reused, cancels any
        // earlier load into the same ImageView.
        Picasso.with(context).load(apps.get(position).getApp_icon()).into(viewHolder.appicon);
        viewHolder.appname.setText(apps.get(position).getApp_name());
    }

    /**
     * Caches each page's icon and name views so that binding needs no lookups.
     */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView appicon;
        TextView appname;

        SliderAdapterVH(View itemView) {
            super(itemView);
            appicon = itemView.findViewById(R.id.appicon);
            appname = itemView.findViewById(R.id.appname);
        }
    }
}

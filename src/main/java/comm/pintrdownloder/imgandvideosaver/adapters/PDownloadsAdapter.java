/*
 * Lists saved files as rows with name, readable size, duration and a Glide thumbnail loaded from
 * the file itself. Tapping a row opens the file in another app through a FileProvider content URI
 * with read access granted. The overflow button shows a menu: delete hands the file's PFilePOJO to
 * PShareDeleteCallback.onDelete, and share sends it through a chooser. Files ending in ".mp4" are
 * typed as video and all others as image, both when opening and when sharing. The caller owns the
 * list, which is read on every bind and count.
 */
package comm.pintrdownloder.imgandvideosaver.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.interfaces.PShareDeleteCallback;
import comm.pintrdownloder.imgandvideosaver.model.PFilePOJO;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PDownloadsAdapter extends RecyclerView.Adapter<PDownloadsAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference; the adapter never adds or removes items, so changes must come from the
     * caller followed by a notify call.
     */
    ArrayList<PFilePOJO> files;

    /**
     * Only onDelete is called here, and this adapter neither removes the file nor refreshes the
     * list afterwards.
     */
    PShareDeleteCallback listener;

    public PDownloadsAdapter(Context context, ArrayList<PFilePOJO> files, PShareDeleteCallback listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.psingle_download_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {

        // Captured at bind time; the handlers below call files.get with it when tapped, so they
        // act on whatever file then sits at this index.
        final int adapterPosition = holder.getAdapterPosition();

        holder.title.setText(files.get(adapterPosition).getFile().getName());
        // File.length() gives bytes, which PUtils turns into a display string.
        holder.size.setText(PUtils.getStringSizeLengthFile(files.get(adapterPosition).getFile().length()));
        // The duration is treated as milliseconds and formatted by getTime.
        holder.duration.setText(getTime(files.get(adapterPosition).getDuration()));

        RequestOptions requestOptions = new RequestOptions();
        // Center-crop fills the view before the corners are rounded with a 25-pixel radius.
        requestOptions.transforms(new CenterCrop(), new RoundedCorners(25));
        Glide.with(context)
                .load(files.get(adapterPosition).getFile())
                .thumbnail(0.7f)
                .apply(requestOptions)
                .into(holder.imageView);

        // The else branch is needed because a recycled holder may still be hidden from an earlier
        // item with zero duration.
        if (files.get(adapterPosition).getDuration() == 0)
            holder.duration.setVisibility(View.GONE);
        else
            holder.duration.setVisibility(View.VISIBLE);

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The authority string must match the provider declared in the manifest;
                // FileProvider throws IllegalArgumentException for a file outside its configured
                // paths.
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        "comm.pintrdownloder.imgandvideosaver.provider", files.get(adapterPosition).getFile());
                if (files.get(adapterPosition).getFile().getName().endsWith(".mp4"))
                    intent.setDataAndType(fileUri, "video/*");
                else
                    intent.setDataAndType(fileUri, "image/*");
                // Without this flag the receiving app cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // type.
                context.startActivity(intent);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the tapped overflow view so the menu opens beside it.
                PopupMenu p = new PopupMenu(context, v);
                MenuInflater inflater = p.getMenuInflater();


                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();

                        if (itemId == R.id.delete) {
                            // Passes the item straight to the callback, with no confirmation
                            // dialog here.
                            listener.onDelete(files.get(adapterPosition));
                            return false;
                        } else if (itemId == R.id.share) {
                            Uri fileNew = FileProvider.getUriForFile(context,
                                    "comm.pintrdownloder.imgandvideosaver.provider",
                                    files.get(adapterPosition).getFile());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Typed as when opened: ".mp4" as video, every other file as image.
                            shareIntent.setType(files.get(adapterPosition).getFile().getName().endsWith(".mp4") ? "video/*" : "image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, fileNew);
                            // The chooser makes the user pick a target app each time instead of
                            // using a default.
                            context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
                // The menu items come from share_del; only its delete and share ids reach a branch
                // above, and any other item does nothing and returns false.
                inflater.inflate(R.menu.share_del, p.getMenu());
                p.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Subtracting the larger units leaves the remainders, e.g. 3,725,000 ms is 1 h, 62 min and
     * 3725 s, giving "01:02:05"; 125,000 ms is under an hour, so hours are dropped: "02:05".
     */
    private String getTime(long milliseconds) {
        return milliseconds >= DateUtils.HOUR_IN_MILLIS ?
                String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(milliseconds),
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)))
                : String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Holds the row's views, looked up once at creation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, more;
        TextView title, size, duration;
        View parent, checkContainer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            imageView = itemView.findViewById(R.id.imageView);
            more = itemView.findViewById(R.id.more);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            duration = itemView.findViewById(R.id.duration);
            checkContainer = itemView.findViewById(R.id.checkContainer);

        }
    }
}

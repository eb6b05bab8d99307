/*
 * Binds one thumbnail per entry of imagePaths into a RecyclerView grid, decoding each file at a
 * reduced sample size, and forwards taps to the ImageClickListener with the item's current adapter
 * position. Both lists are kept by reference, so a caller changes them in place and calls refresh
 * to redraw. imageNames must have an entry for every path, because only imagePaths sets the item
 * count.
 */
package com.valtetec.photoframe.mensuitphotocut.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetec.photoframe.mensuitphotocut.R;
import com.valtetec.photoframe.mensuitphotocut.listener.ImageClickListener;

import java.util.ArrayList;

/**
 * Thumbnails of saved images for the grid in ImageCreation. Null lists (an empty folder) give no
 * items.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
    // Thumbnails are decoded at least this many pixels on their shorter side, and no larger than
    // twice that.
    private static final int THUMBNAIL_SIZE = 200;
    private Context context;
    private ArrayList<String> imageNames;
    private ArrayList<String> imagePaths;
    private ImageClickListener listener;

    public ImageGridAdapter(Context context, ArrayList<String> imageNames, ArrayList<String> imagePaths, ImageClickListener listener) {
        this.context = context;
        this.imageNames = imageNames;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        String path = imagePaths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight. For an unreadable file
        // these are -1, so the loop below stops at once, the second decode returns null and the
        // cell stays empty.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still leaves the shorter side at 200 or
        // more. A 1000x800 photo goes 1, 2, 4 (800/8 is 100, too small) and is decoded at 250x200.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        holder.image.setContentDescription(imageNames.get(position));
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the position when the tap happens rather than the bound one, so the
                // listener gets the item's current place even if the list has shifted since
                // binding.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageGrid_item);
        }
    }
}

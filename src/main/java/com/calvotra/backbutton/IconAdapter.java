/*
 * Fills a grid with square image cells for the entries of ChangeIcon's iconPaths. The adapter
 * reads that list on every call instead of keeping a copy, so a changed list shows up once the
 * grid asks again. Each cell is built or reused in getView. Saved images are decoded in two passes
 * at reduced size, and every other entry is looked up as a drawable by name. The selection mark is
 * read from preferences again for each cell.
 */
package com.calvotra.backbutton;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// The icon grid of ChangeIcon: each entry of iconPaths, a drawable by name or a saved .jpg image,
// with the one saved as tempPath marked.
final class IconAdapter extends BaseAdapter {
    private final Context context;
    private final ChangeIcon activity;
    /**
     * Sixty-four density-independent pixels converted to device pixels, so density 2.0 gives 128.
     */
    private final int cellSize;

    // the caller passes 0 as its third argument, which nothing reads
    IconAdapter(Context context, ChangeIcon activity, int reserved) {
        this.context = context;
        this.activity = activity;
        this.cellSize = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return this.activity.iconPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.iconPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so removing an earlier entry shifts the ids of every entry
        // after it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell passed in by the grid already has its size, scale type and padding, so
        // only a new cell sets them.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pads each side by one eighth of the cell, so a 128 px cell keeps 96 px for the
            // image.
            imageView.setPadding(cellSize / 8, cellSize / 8, cellSize / 8, cellSize / 8);
        }
        String path = (String) getItem(position);
        // Any entry whose text contains "jpg" anywhere is treated as a file path, and every other
        // entry is treated as a drawable name.
        if (path.contains("jpg")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image's width and height and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size is the longer side divided by the cell size, floored at 1. A
            // 4000x3000 photo in a 128 px cell gives 31, which BitmapFactory rounds down to the
            // power of two 16. An image smaller than the cell gives 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / cellSize);
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        } else {
            imageView.setImageResource(this.context.getResources().getIdentifier(path, "drawable", this.context.getPackageName()));
        }
        // The default "null" means that with nothing saved no cell is marked, unless an entry is
        // itself the string "null". The background is set in both cases because a recycled cell
        // may still carry an old mark.
        boolean selected = path.equals(ChangeIcon.getPreference(this.activity, "tempPath", "null"));
        imageView.setBackgroundColor(selected ? Color.DKGRAY : Color.TRANSPARENT);
        return imageView;
    }
}

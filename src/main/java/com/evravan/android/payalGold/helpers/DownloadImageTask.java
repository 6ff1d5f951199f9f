/*
 * Downloads one image URL off the main thread, decodes it to a Bitmap and puts it in an ImageView,
 * with an optional progress bar shown while loading. Built for a grid or list adapter, it also
 * caches the bitmap under its position and shows it only if the view's tag still equals that
 * position. A shown image is also handed to SingletonClass as the big image.
 */
package com.evravan.android.payalGold.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evravan.android.payalGold.adapters.productGridCustomAdapter;
import com.evravan.android.payalGold.adapters.productListCustomAdapter;

import java.io.InputStream;
import java.net.URL;

// Class used for downloading product image

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    private ProgressBar pb1;
    /**
     * pos is both the cache key and the value that the view's tag must equal in onPostExecute.
     */
    private int pos;
    private productGridCustomAdapter adapter;
    private productListCustomAdapter listAdapter;

    /**
     * Clears the view right away so a recycled grid cell shows no older image while loading; the
     * list constructor leaves the view as it is.
     */
    public DownloadImageTask(int pos, ProgressBar progressBar, ImageView imageView, productGridCustomAdapter adp) {
        pb1 = progressBar;
        bmImage = imageView;
        this.pos = pos;
        adapter = adp;
        bmImage.setImageBitmap(null);

    }

    /**
     * With no adapter the result is neither cached nor tag-checked, so any decoded bitmap is
     * shown.
     */
    public DownloadImageTask(ProgressBar progressBar, ImageView imageView) {
        pb1 = progressBar;
        bmImage = imageView;
    }

    public DownloadImageTask(int pos, ProgressBar progressBar, ImageView imageView, productListCustomAdapter adp) {
        pb1 = progressBar;
        bmImage = imageView;
        this.pos = pos;
        listAdapter = adp;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (pb1 != null) {
                pb1.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read, and any extra arguments are ignored.
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        // the stream is closed however the decode or the caching ends
        try (InputStream in = new URL(urldisplay).openStream()) {
            mIcon11 = BitmapFactory.decodeStream(in);
            if (adapter != null) {
                // The key is the position as text, so position 4 is cached under "4".
                adapter.addBitmapToMemoryCache(Integer.toString(pos), mIcon11);
            } else if (listAdapter != null) {
                listAdapter.addBitmapToMemoryCache(Integer.toString(pos), mIcon11);
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        return mIcon11;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A failed or undecodable download keeps the current image and skips setBigImage; the
        // progress bar is hidden either way. A grid or list view recycled for another position
        // (its tag, set by loadBitmap) keeps that position's image.
        if (result != null && (adapter == null && listAdapter == null || Integer.valueOf(pos).equals(bmImage.getTag()))) {
            bmImage.setImageBitmap(result);
            SingletonClass.getinstance().setBigImage(result);
        }
        if (pb1 != null) {
            pb1.setVisibility(View.GONE);
        }
    }
}

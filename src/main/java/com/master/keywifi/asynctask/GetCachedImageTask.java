/*
 * Loads the cached location image, location_img.PNG in the app cache directory as written by
 * SaveImageTask, and shows it in the given ImageView. Decoding happens on the worker thread and
 * the view is updated in onPostExecute on the main thread.
 */
package com.master.keywifi.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.master.keywifi.application.BaseApplication;

import java.io.File;

public class GetCachedImageTask extends AsyncTask<Void,Void,Bitmap> {
    private ImageView locationImg = null;

    public GetCachedImageTask(ImageView imageView){
        this.locationImg = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Bitmap bitmap = null;

        File cacheDir = BaseApplication.getAppContext().getCacheDir();

        if(cacheDir!=null && cacheDir.exists()){

            File imgFile = new File(cacheDir,"location_img.PNG");

            if(imgFile.exists()){

                try {
                    // decodeFile returns null for a file it cannot decode, and OutOfMemoryError is
                    // caught so an oversized image leaves the result null instead of ending the
                    // app.
                    bitmap = BitmapFactory.decodeFile(imgFile.toString());

                } catch (OutOfMemoryError error){
                    error.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // With no bitmap the view keeps whatever it showed before.
        if(bitmap!=null && locationImg!=null){
            locationImg.setImageBitmap(bitmap);
        }
    }
}

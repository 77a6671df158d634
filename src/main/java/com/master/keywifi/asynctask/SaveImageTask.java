/*
 * Writes the given bitmap as PNG to location_img.PNG in the app cache directory on a worker
 * thread, replacing any earlier file; GetCachedImageTask reads the same file back. A null bitmap
 * or cache directory means nothing is written.
 */
package com.master.keywifi.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.master.keywifi.application.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<Void,Void,Void> {

    private Bitmap imgBitmap = null;

    public SaveImageTask(Bitmap bitmap){
        this.imgBitmap = bitmap;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if(imgBitmap!=null) {

            File imgFilePath = BaseApplication.getAppContext().getCacheDir();

            if(imgFilePath != null) {
                if (!imgFilePath.exists()) {
                    // The cache directory is created if it is missing, so the stream below has a
                    // folder to write into.
                    imgFilePath.mkdirs();
                }

                File fileUri = new File(imgFilePath, "location_img.PNG");

                try {

                    FileOutputStream fileOutputStream = new FileOutputStream(fileUri);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (FileNotFoundException e) {
                    // Write errors are only printed; the task returns nothing either way.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}

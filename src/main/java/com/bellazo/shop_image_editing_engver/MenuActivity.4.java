package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

// Image handling of the activity: resizing the bitmap, launching the crop screen,
// building unique file paths, and saving a bitmap either to a file or to the
// shared pictures folder.
public class MenuActivity extends Activity implements View.OnClickListener {

    ImageView image;
    TextView infoView, ScaleinfoView;
    float x,y;
    double scale;
    int imgWidth, imgHeight;
    int dispWidth, dispHeight;
    private Bitmap bmp;

    void DoResize(double w, double h) {
        Bitmap bmp2;
        Matrix matrix = new Matrix();
        // Stepwise shrinking is used only when both factors are below 1. A mixed or enlarging pair
        // such as (0.5, 2) takes the single pass below.
        if(w < 1 && h < 1) {
            // Shrink in four smaller steps (fourth root of the factor each time)
            double col1 = Math.log(w) / 4;
            double r1 = Math.exp(col1);
            double col2 = Math.log(h) / 4;
            double r2 = Math.exp(col2);
            matrix.postScale((float) r1, (float) r2);
            bmp2 = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
            // The first pass above plus these three make four passes of the same matrix, so the
            // total factor is r1^4 = w. For example, w = 0.5 gives r1 ≈ 0.841 per pass, and
            // 0.841^4 ≈ 0.5.
            for(int i = 0; i < 3; i++)
                bmp2 = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
        }
        else {
            matrix.postScale((float) w, (float) h);
            bmp2 = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
        }

        bmp = bmp2;
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        // The offset centres the bitmap on the display and is negative when the image is wider.
        // For example, 1080 - 600 gives an offset of 240.
        x = (int) (dispWidth - imgWidth) / 2;
        y = (int) (dispHeight - imgHeight) / 2;
        image.setImageBitmap(null);
        image.setImageBitmap(bmp);
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(x, y);
        image.setImageMatrix(matrix2);
        // The bitmap itself now has the new size, so the view's zoom starts over at ×1.0.
        scale = 1.0;
        ScaleinfoView.setText("×" + scale);
        infoView.setText(imgWidth + "x" + imgHeight);
    }

    /**
     * Unlike DoResize, this always scales in one pass, whatever the factor.
     */
    void DoResize2(double w, double h) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) w, (float) h);
        bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        x = (int) (dispWidth - imgWidth) / 2;
        y = (int) (dispHeight - imgHeight) / 2;
        image.setImageBitmap(bmp);
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(x, y);
        image.setImageMatrix(matrix2);
        scale = 1.0;
        ScaleinfoView.setText("×" + scale);
        infoView.setText(imgWidth + "x" + imgHeight);
    }

    // Image Trimming
    // "square": regular square,　"disp": display size,　"original": original size,　"free": free
    void startTrim(String input_path, String ratio) {    // input_path: Image path
        Intent i = new Intent(this, CropImage.class);
        // Pass File path
        i.putExtra("image-path", input_path);
        // Scaleable or not
        i.putExtra("scale", true);
        // Aspect-ratio. 1:1 for square, 0, 0 for free
        if(ratio.equals("square")) {
            i.putExtra("aspectX", 1);
            i.putExtra("aspectY", 1);
        }
        else if(ratio.equals("original")) {
            // These are the current bitmap dimensions, so they reflect any earlier resize.
            i.putExtra("aspectX", imgWidth);
            i.putExtra("aspectY", imgHeight);
        }
        else if(ratio.equals("disp")) {
            i.putExtra("aspectX", dispWidth);
            i.putExtra("aspectY", dispHeight);
        }
        else {
            i.putExtra("aspectX", 0);
            i.putExtra("aspectY", 0);
        }
        i.putExtra("return-data", false);
        // Passes URI of pre-cropped image.
        File f = new File(input_path);
        // The output URI is the input file, so the crop result replaces the source image.
        i.putExtra("output", Uri.fromFile(f));
        // Start the crop screen
        startActivityForResult(i, 1010);
    }

    // Check for the presence of files
    String FileCheck(String path) {
        String name = Suffix.getTitle(path);
        // The extension is read once from the original name and reused for every candidate.
        String ext = Suffix.getSuffix(name);            // Copies extension
        // Executed until file does not exist
        while(new File(path).exists()) {
            // Add "_2" for the same path
            path = Suffix.getPath(path) + "/" + Suffix.removeEx(Suffix.getTitle(path)) + "_2." + ext;
        }
        return path;
    }

    // Save Images
    void outputImage(String path, Bitmap bmp) {
        try {
            // Get Extension
            String E = Suffix.getSuffix(Suffix.getTitle(path));
            FileOutputStream fos = new FileOutputStream(new File(path));
            // Only the exact lowercase extensions "jpg" and "png" are written.
            if(E.equals("jpg")) {
                // Quality 100 is the highest JPEG setting; PNG ignores this value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            else if(E.equals("png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            else {
                Toast.makeText(this, "Invalid file format．" + "(" + E + ")", Toast.LENGTH_SHORT).show();
                return;
            }
            fos.close();
        }
        catch(IOException e) {
            Toast.makeText(this, "Failed to save the image．" + "(" + path + ")", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        catch(Exception e) {
            Toast.makeText(this, "There is not enough storage space or the path is invalid." + "(" + path + ")", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    //Save image on android10 and above
    String outputImage(Bitmap bmp) {
            Date date = new Date(); // to get current date and time
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The name has one-second resolution, so two saves in the same second share a display
            // name.
            String fileName = df.format(date);

            String picType, fileType, saveName;
            Bitmap.CompressFormat compressType;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            picType = pref.getString("pic_type", "JPEG");

            if (picType.equals("PNG")){
                fileType = "png";
                compressType = Bitmap.CompressFormat.PNG;
                saveName = "image/png";
            } else if(picType.equals("JPEG")){
                fileType = "jpg";
                compressType = Bitmap.CompressFormat.JPEG;
                saveName = "image/jpeg";
            }
            else {
                fileType = "jpg";
                compressType = Bitmap.CompressFormat.JPEG;
                saveName = "image/jpeg";
            }

            fileName = fileName + "." + fileType;

            //Save with scoped storage for SDK29 or above
            ContentResolver contentResolver = null;
                ContentValues contentValues = null;
                Uri item = null;

                contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, saveName);
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/shop_image_editing/");
                // IS_PENDING = 1 keeps the new entry hidden from other apps until it is cleared
                // after writing.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                contentResolver = getApplicationContext().getContentResolver();
                final String VOLUME_EXTERNAL = "external_primary";
                item = contentResolver.insert(MediaStore.Images.Media.getContentUri(VOLUME_EXTERNAL), contentValues);

                try {
                    OutputStream os = getContentResolver().openOutputStream(item);
                    try {
                        bmp.compress(compressType, 100, os);
                    }
                    catch(Throwable t) {
                        // Close quietly and rethrow the original failure
                        if(os != null) {
                            try {
                                os.close();
                            }
                            catch(Throwable ignored) {
                            }
                        }
                        throw t;
                    }
                    if(os != null)
                        os.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
                // The values are cleared so the update below changes only IS_PENDING.
                contentValues.clear();


            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            // This publishes the entry even when the write above failed with an IOException.
            contentResolver.update(item, contentValues, null, null);

            String path = Environment.DIRECTORY_DCIM + "/shop_image_editing/";

            String saved = path + fileName;
            return saved;
    }
}

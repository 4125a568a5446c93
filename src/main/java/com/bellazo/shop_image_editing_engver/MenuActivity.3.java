package com.bellazo.shop_image_editing_engver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Editing screen whose buttons and dialog options are all dispatched by their String tag through
 * one onClick. It holds the working bitmap and a single undo snapshot.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
    ImageButton trim;
    EditText wid,hei;
    /**
     * torikesi gates the snapshot taken by most edits, including flips, rotations, stamp and icon
     * sizes, and every whole-image effect. When it is false those edits leave bbmp untouched.
     * "screen", the VGA-family sizes and "freeok" copy into bbmp whatever its value.
     */
    boolean torikesi=false;
    double scale;
    /**
     * FScale is the scale restored by "firstplace". x and y are the translation applied after it.
     */
    float FScale;
    float x;
    float y;
    /**
     * cx and cy are the midpoint of the first two pointers, refreshed on every multi-pointer event
     * before the scale detector sees it.
     */
    float cx;
    float cy;
    /**
     * Display size in pixels. It is the target for "screen" and the basis of the preview
     * downscale: 1/9 of dispWidth for light, saturation and hue, and 1/8 for "twoval".
     */
    int dispWidth;
    int dispHeight;
    TextView ScaleinfoView;
    /**
     * bmp is the working image that every edit replaces. bbmp is the one snapshot that "back"
     * restores. Each new snapshot overwrites the previous one.
     */
    private Bitmap bmp,bbmp;
    ImageView image;
    Matrix matrix;
    int imgWidth,imgHeight;
    String tmpPath;
    Uri imageUri;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the most recently shown AlertDialog. Sub-option branches call dialog.cancel() and rely
     * on the menu branch that showed their buttons having stored its dialog here.
     */
    AlertDialog dialog = null;
    /**
     * Created anew each time the "rsize" dialog opens. Every resize branch reads it, so those
     * branches depend on that dialog having been built in this activity instance.
     */
    CheckBox checkBox;


    //タッチ
    private GestureDetector _gesDetect;
    private ScaleGestureDetector _gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(event.getPointerCount()==1) {
            _gesDetect.onTouchEvent(event);

        }
        else{
            CentralPoint(event);
            _gestureDetector.onTouchEvent(event);

        }


        return super.onTouchEvent(event);

    }


    /**
     * Stores the midpoint of the first two pointers in cx and cy. For example, pointers at (100,
     * 200) and (300, 400) give (200, 300). It reads pointer index 1, so it is only called when the
     * count is not 1. Since a MotionEvent always has at least one pointer, that means two or more.
     */
    void CentralPoint(MotionEvent event){
        double p=event.getX(0)+event.getX(1);
        cx=(float)(p/2.);
        double t=event.getY(0)+event.getY(1);
        cy=(float)(t/2.);
    }







    @Override
    public void onClick(View v) {
        // Every view that routes clicks here must carry a String tag. A view with no tag yields
        // null, and the equals call below then throws NullPointerException.
        String Tagname=(String)v.getTag();
        // "back" restores bmp from the single snapshot held in bbmp, then nulls bbmp. Only one
        // level of undo exists: a second "back" finds bbmp null and shows the toast.
        if(Tagname.equals("back")) {
            if (bbmp != null) {
                final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Please wait a moment...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                @SuppressLint("HandlerLeak") Handler handler = new Handler();
                // The worker thread does no image work itself; it only posts back through a
                // Handler made on the main thread. The copy and reset() therefore run on the main
                // thread, after the current click has returned and the spinner has been shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from the copy or reset() is swallowed and the
                                // spinner is still dismissed. If the failure comes before bbmp is
                                // set to null, bbmp keeps its snapshot, so "back" can be pressed
                                // again.
                                try {
                                    bmp = bbmp.copy(Bitmap.Config.ARGB_8888, true);
                                    reset();
                                    bbmp = null;
                                }catch (Exception e){

                                }
                                progressDialog.dismiss();

                            }
                        });
                    }
                }).start();

            } else {
                Toast.makeText(this, "No more undos are possible.", Toast.LENGTH_SHORT).show();
            }


        }

        else if(Tagname.equals("firstplace")){
            // Builds a fresh matrix, scaling first and then translating, so x and y are applied in
            // screen pixels unscaled. With FScale 0.5 and x = 10, y = 0, the image point (100, 0)
            // lands at (60, 10).
            matrix = new Matrix();
            scale=FScale;
            matrix.postScale((float) scale, (float) scale);
            matrix.postTranslate(x, y);
            image.setImageMatrix(matrix);
            // The BigDecimal is built from the decimal string, so rounding follows the printed
            // digits rather than binary float noise. A scale of 0.125 rounds HALF_UP to 0.13 and
            // shows "×0.13". doubleValue drops trailing zeros, so 1.50 shows "×1.5".
            BigDecimal sca=new BigDecimal(String.valueOf(scale));
            ScaleinfoView.setText("×"+sca.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        }

        else if(Tagname.equals("restart")){
            // Relaunches this activity on the same URI and finishes the current one, so bmp, bbmp
            // and the zoom state are all dropped. imageUri must be non-null here.
            Intent intent = new Intent(MenuActivity.this, MenuActivity.class);
            intent.putExtra("URI", imageUri.toString());
            startActivity(intent);
            finish();
        }
        else if(Tagname.equals("save")) {
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Now saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            // File output runs on a worker thread. The outcome is handed back to the main thread
            // through the handler, where the toast, media scan and finish() happen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean su2=false;
                    String Savepath2="";
                    Date now = new Date();
                    // The base name comes from the current time to the second, such as
                    // yyyyMMdd_HHmmss, so two saves within one second produce the same name before
                    // FileCheck is applied.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this);
                    // Only "PNG" and "WEBP" change the extension. Any other stored value, or a
                    // missing one, gives "jpg".
                    String type = sf.getString("pic_type", "JPEG");
                    String name = "";
                    if (type.equals("PNG")) name = "png";
                    else if (type.equals("WEBP")) name = "webp";
                    else name = "jpg";
                    // When "ss" is set, the folder comes from the "SaveFileSelect" preference
                    // rather than the public Pictures directory.
                    boolean sdcard = sf.getBoolean("ss", false);
                    if (sdcard) {
                        String Saveurl = sf.getString("SaveFileSelect", "");
                        Savepath2 = FileCheck(Saveurl + "/" + sdf.format(now) + "." + name);
                        try {
                            // su2 becomes true only if outputImage returns without throwing. A
                            // thrown exception leaves it false and leads to the warning toast.
                            outputImage(Savepath2, bmp);
                            su2=true;
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            // From API 29 the path-less outputImage overload is used, and its
                            // returned string becomes the reported path. Below that, the path is
                            // built under the public Pictures directory.
                            if (Build.VERSION.SDK_INT >= 29) {
                                Savepath2 = outputImage(bmp);
                            }
                            else {
                                Savepath2 = FileCheck(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + sdf.format(now) + "." + name);
                                outputImage(Savepath2, bmp);
                            }
                            su2=true;


                        } catch (Exception e) {

                        }
                    }
                    // Effectively final copies so the posted Runnable can capture the result.
                    boolean finalSu = su2;
                    String finalSavepath = Savepath2;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the file is reported and scanned so galleries pick it up.
                            // The interstitial is shown if loaded, and the activity finishes
                            // either way. On failure the activity stays open with the image
                            // intact.
                            if (finalSu) {
                                Toast.makeText(MenuActivity.this, "Save Image(" + finalSavepath + ")", Toast.LENGTH_SHORT).show();
                                String[] files = {finalSavepath};
                                String[] mimeTypes = {"image/*"};
                                // A single path with a wildcard image MIME type and no completion
                                // callback.
                                MediaScannerConnection.scanFile(getApplicationContext(), files, mimeTypes, null);
                                progressDialog.dismiss();
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(MenuActivity.this);
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }
                                finish();
                            } else {
                                Toast.makeText(MenuActivity.this, "Due to the specifications of Android 10 or later, the folders that can be saved are limited. To use the app, specify the save destination folder in one of the following from the settings. Pictures, Download, DCIM, Documents, etc.", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();


        }
        else if(Tagname.equals("VHFlip")){
            // createBitmap reads the region 0..imgWidth by 0..imgHeight of bmp. These two fields
            // must match bmp's current size: a larger region makes createBitmap throw
            // IllegalArgumentException. A flip keeps the size, so only the ImageView is updated
            // and reset() is not called.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            // Scaling both axes by -1 gives the same pixels as a 180 degree rotation.
            m.postScale(-1,-1);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("VFlip")){
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postScale(1,-1);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("HFlip")){
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postScale(-1,1);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("LRoll")){
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            // In Android's y-down coordinates a negative angle turns counter-clockwise. The output
            // swaps width and height, for example 400x300 becomes 300x400, which is why reset()
            // follows here and not after the flips.
            m.postRotate(-90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            reset();
        }
        else if(Tagname.equals("RRoll")){
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            // A positive angle turns clockwise. As with "LRoll", the output swaps width and
            // height, and reset() follows.
            m.postRotate(90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            reset();
        }
        else if(Tagname.equals("trim")) {
            // The trim dialog's buttons route back into onClick by tag. They are added in the
            // order free, image ratio, display ratio, square, which differs from the order they
            // are created.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            Button btn1 = new Button(this);
            btn1.setTag("free");
            btn1.setText(getString(R.string.free));
            btn1.setOnClickListener(this);

            Button btn2 = new Button(this);
            btn2.setTag("square");
            btn2.setText(getString(R.string.square));
            btn2.setOnClickListener(this);

            Button btn3 = new Button(this);
            btn3.setTag("original");
            btn3.setText(getString(R.string.image_ratio));
            btn3.setOnClickListener(this);

            Button btn4 = new Button(this);
            btn4.setTag("disp");
            btn4.setText(getString(R.string.display_ratio));
            btn4.setOnClickListener(this);

            layout.addView(btn1);
            layout.addView(btn3);
            layout.addView(btn4);
            layout.addView(btn2);

            ScrollView sc=new ScrollView(this);
            sc.addView(layout);

            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.trim)).setView(sc).show();
        }
        else if(Tagname.equals("rsize")) {
            // The aspect-lock box starts checked. When it is checked, every preset uses only the
            // width target for both axes.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            checkBox = new CheckBox(this);
            checkBox.setChecked(true);
            checkBox.setText(getString(R.string.Lock_aspect_ratio));

            Button btn0 = new Button(this);
            btn0.setTag("screen");
            btn0.setText(getString(R.string.wallpaper));
            btn0.setOnClickListener(this);

            Button btn1 = new Button(this);
            btn1.setTag("freesize");
            btn1.setText(getString(R.string.freesize));
            btn1.setOnClickListener(this);

            Button btn2 = new Button(this);
            btn2.setTag("freesize2");
            btn2.setText(getString(R.string.freesize_num));
            btn2.setOnClickListener(this);

            Button btn3 = new Button(this);
            btn3.setTag("s_240_240");
            btn3.setText("Stamp(240x240)");
            btn3.setOnClickListener(this);
            Button btn4 = new Button(this);
            btn4.setTag("s_370_320");
            btn4.setText("Stamp(370x320)");
            btn4.setOnClickListener(this);
            Button btn5 = new Button(this);
            btn5.setTag("s_96_74");
            btn5.setText("Stamp(96x74)");
            btn5.setOnClickListener(this);

            Button btn6 = new Button(this);
            btn6.setTag("x16");
            btn6.setText("Icon(16x16)");
            btn6.setOnClickListener(this);
            Button btn7 = new Button(this);
            btn7.setTag("x32");
            btn7.setText("Icon(32x32)");
            btn7.setOnClickListener(this);
            Button btn8 = new Button(this);
            btn8.setTag("x48");
            btn8.setText("Icon(48x48)");
            btn8.setOnClickListener(this);
            Button btn9 = new Button(this);
            btn9.setTag("x64");
            btn9.setText("Icon(64x64)");
            btn9.setOnClickListener(this);
            Button btn10 = new Button(this);
            btn10.setTag("x96");
            btn10.setText("Icon(96x96)");
            btn10.setOnClickListener(this);
            Button btn11 = new Button(this);
            btn11.setTag("x128");
            btn11.setText("Icon(128x128)");
            btn11.setOnClickListener(this);
            Button btn12 = new Button(this);
            btn12.setTag("x256");
            btn12.setText("Icon(256x256)");
            btn12.setOnClickListener(this);
            Button btn13 = new Button(this);
            btn13.setTag("x512");
            btn13.setText("Icon(512x512)");
            btn13.setOnClickListener(this);

            Button btn14 = new Button(this);
            btn14.setTag("QQVGA");
            btn14.setText("QQVGA(160x120)");
            btn14.setOnClickListener(this);
            Button btn15 = new Button(this);
            btn15.setTag("QVGA");
            btn15.setText("QVGA(320x240)");
            btn15.setOnClickListener(this);
            Button btn16 = new Button(this);
            btn16.setTag("WQVGA");
            btn16.setText("WQVGA(400×240)");
            btn16.setOnClickListener(this);
            Button btn17 = new Button(this);
            btn17.setTag("HVGA");
            btn17.setText("HVGA(640×240)");
            btn17.setOnClickListener(this);
            Button btn18 = new Button(this);
            btn18.setTag("VGA");
            btn18.setText("VGA(640×480)");
            btn18.setOnClickListener(this);
            Button btn19 = new Button(this);
            btn19.setTag("FWVGA");
            btn19.setText("FWVGA(854×480)");
            btn19.setOnClickListener(this);
            Button btn20 = new Button(this);
            btn20.setTag("SVGA");
            btn20.setText("SVGA(800×600)");
            btn20.setOnClickListener(this);
            Button btn21 = new Button(this);
            btn21.setTag("QHD");
            btn21.setText("QHD(960×540)");
            btn21.setOnClickListener(this);
            Button btn22 = new Button(this);
            btn22.setTag("XGA");
            btn22.setText("XGA(1024×768)");
            btn22.setOnClickListener(this);
            Button btn23 = new Button(this);
            btn23.setTag("WXGA");
            btn23.setText("WXGA(1280×768)");
            btn23.setOnClickListener(this);
            Button btn24 = new Button(this);
            btn24.setTag("Quad-VGA");
            btn24.setText("Quad-VGA(1280×960)");
            btn24.setOnClickListener(this);


            // The checkbox comes first, then the wallpaper, free-size and typed-size options,
            // followed by the stamp, icon and VGA-family presets.
            layout.addView(checkBox);
            layout.addView(btn0);
            layout.addView(btn1);
            layout.addView(btn2);
            layout.addView(btn3);
            layout.addView(btn4);
            layout.addView(btn5);
            layout.addView(btn6);
            layout.addView(btn7);
            layout.addView(btn8);
            layout.addView(btn9);
            layout.addView(btn10);
            layout.addView(btn11);
            layout.addView(btn12);
            layout.addView(btn13);
            layout.addView(btn14);
            layout.addView(btn15);
            layout.addView(btn16);
            layout.addView(btn17);
            layout.addView(btn18);
            layout.addView(btn19);
            layout.addView(btn20);
            layout.addView(btn21);
            layout.addView(btn22);
            layout.addView(btn23);
            layout.addView(btn24);

            ScrollView sc=new ScrollView(this);
            sc.addView(layout);

            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.resize)).setView(sc).show();
        }
        else if(Tagname.equals("s_240_240")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                // With the aspect box checked, both factors come from the width. A 480x360 image
                // gives 0.5 and 0.5, so 240x180. Unchecked, it gives 0.5 and 240/360 = 0.667, so
                // 240x240. DoResize and DoResize2 receive the same pair of factors.
                DoResize(((double) 240/(double)imgWidth),((double) 240/(double)imgWidth));
                DoResize2(((double) 240/(double)imgWidth),((double) 240/(double)imgWidth));
            }
            else{
                DoResize(((double) 240/(double)imgWidth),((double) 240/(double)imgHeight));
                DoResize2(((double) 240/(double)imgWidth),((double) 240/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("s_370_320")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 370/(double)imgWidth),((double) 370/(double)imgWidth));
                DoResize2(((double) 370/(double)imgWidth),((double) 370/(double)imgWidth));
            }
            else{
                // Unchecked, width and height targets differ. A 740x640 image gives 370/740 = 0.5
                // and 320/640 = 0.5. Checked, both factors use 370/imgWidth, so the 320 target is
                // ignored.
                DoResize(((double) 370/(double)imgWidth),((double) 320/(double)imgHeight));
                DoResize2(((double) 370/(double)imgWidth),((double) 320/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("s_96_74")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
                DoResize2(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
            }
            else{
                // Unchecked, this asks for 96 by 74. A 192x148 image gives 0.5 on both axes.
                DoResize(((double) 96/(double)imgWidth),((double) 74/(double)imgHeight));
                DoResize2(((double) 96/(double)imgWidth),((double) 74/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }

        else if(Tagname.equals("free")) {
            // The current bmp is written to tmp.png in app-private storage before startTrim gets
            // the path. The trim menu dialog is cancelled afterwards.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"free");
            dialog.cancel();
        }
        else if(Tagname.equals("square")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"square");
            dialog.cancel();
        }
        else if(Tagname.equals("original")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"original");
            dialog.cancel();
        }
        else if(Tagname.equals("disp")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"disp");
            dialog.cancel();
        }
        else if(Tagname.equals("screen")) {
            // This branch snapshots into bbmp regardless of torikesi. Checked, a 1080-pixel-wide
            // display and a 2160-wide image give 0.5 on both axes. Unchecked, height uses
            // dispHeight/imgHeight.
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) dispWidth/(double)imgWidth),((double) dispWidth/(double)imgWidth));
                DoResize2(((double) dispWidth/(double)imgWidth),((double) dispWidth/(double)imgWidth));
            }
            else{
                DoResize(((double) dispWidth/(double)imgWidth),((double) dispHeight/(double)imgHeight));
                DoResize2(((double) dispWidth/(double)imgWidth),((double) dispHeight/(double)imgHeight));

            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("QQVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 160/(double)imgWidth),((double) 160/(double)imgWidth));
                DoResize2(((double) 160/(double)imgWidth),((double) 160/(double)imgWidth));
            }
            else{
                DoResize(((double) 160/(double)imgWidth),((double) 120/(double)imgHeight));
                DoResize2(((double) 160/(double)imgWidth),((double) 120/(double)imgHeight));

            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("QVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 320/(double)imgWidth),((double) 320/(double)imgWidth));
                DoResize2(((double) 320/(double)imgWidth),((double) 320/(double)imgWidth));
            }
            else{
                DoResize(((double) 320/(double)imgWidth),((double) 240/(double)imgHeight));
                DoResize2(((double) 320/(double)imgWidth),((double) 240/(double)imgHeight));

            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("WQVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 400/(double)imgWidth),((double) 400/(double)imgWidth));
                DoResize2(((double) 400/(double)imgWidth),((double) 400/(double)imgWidth));
            }
            else{
                DoResize(((double) 400/(double)imgWidth),((double) 240/(double)imgHeight));
                DoResize2(((double) 400/(double)imgWidth),((double) 240/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("HVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 640/(double)imgWidth),((double) 640/(double)imgWidth));
                DoResize2(((double) 640/(double)imgWidth),((double) 640/(double)imgWidth));
            }
            else{
                DoResize(((double) 640/(double)imgWidth),((double) 240/(double)imgHeight));
                DoResize2(((double) 640/(double)imgWidth),((double) 240/(double)imgHeight));

            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("VGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 640/(double)imgWidth),((double) 640/(double)imgWidth));
                DoResize2(((double) 640/(double)imgWidth),((double) 640/(double)imgWidth));
            }
            else{
                DoResize(((double) 640/(double)imgWidth),((double) 480/(double)imgHeight));
                DoResize2(((double) 640/(double)imgWidth),((double) 480/(double)imgHeight));

            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("FWVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 854/(double)imgWidth),((double) 854/(double)imgWidth));
                DoResize2(((double) 854/(double)imgWidth),((double) 854/(double)imgWidth));
            }
            else{
                DoResize(((double) 854/(double)imgWidth),((double) 480/(double)imgHeight));
                DoResize2(((double) 854/(double)imgWidth),((double) 480/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("SVGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 800/(double)imgWidth),((double) 800/(double)imgWidth));
                DoResize2(((double) 800/(double)imgWidth),((double) 800/(double)imgWidth));
            }
            else{
                DoResize(((double) 800/(double)imgWidth),((double) 600/(double)imgHeight));
                DoResize2(((double) 800/(double)imgWidth),((double) 600/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("QHD")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 960/(double)imgWidth),((double) 960/(double)imgWidth));
                DoResize2(((double) 960/(double)imgWidth),((double) 960/(double)imgWidth));
            }
            else{
                DoResize(((double) 960/(double)imgWidth),((double) 540/(double)imgHeight));
                DoResize2(((double) 960/(double)imgWidth),((double) 540/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("XGA")) {
            // Unconditional snapshot, as in the other VGA-family branches. Unchecked, a 2048x1536
            // image gives 0.5 on both axes.
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 1024/(double)imgWidth),((double) 1024/(double)imgWidth));
                DoResize(((double) 1024/(double)imgWidth),((double) 1024/(double)imgWidth));
            }
            else{
                DoResize(((double) 1024/(double)imgWidth),((double) 768/(double)imgHeight));
                DoResize2(((double) 1024/(double)imgWidth),((double) 768/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("WXGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 1280/(double)imgWidth),((double) 1280/(double)imgWidth));
                DoResize2(((double) 1280/(double)imgWidth),((double) 1280/(double)imgWidth));
            }
            else{
                DoResize(((double) 1280/(double)imgWidth),((double) 768/(double)imgHeight));
                DoResize2(((double) 1280/(double)imgWidth),((double) 768/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("Quad-VGA")) {
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 1280/(double)imgWidth),((double) 1280/(double)imgWidth));
                DoResize2(((double) 1280/(double)imgWidth),((double) 1280/(double)imgWidth));
            }
            else{
                DoResize(((double) 1280/(double)imgWidth),((double) 960/(double)imgHeight));
                DoResize2(((double) 1280/(double)imgWidth),((double) 960/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x16")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 16/(double)imgWidth),((double) 16/(double)imgWidth));
                DoResize2(((double) 16/(double)imgWidth),((double) 16/(double)imgWidth));
            }
            else{
                DoResize(((double) 16/(double)imgWidth),((double) 16/(double)imgHeight));
                DoResize2(((double) 16/(double)imgWidth),((double) 16/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x32")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 32/(double)imgWidth),((double) 32/(double)imgWidth));
                DoResize2(((double) 32/(double)imgWidth),((double) 32/(double)imgWidth));
            }
            else{
                DoResize(((double) 32/(double)imgWidth),((double) 32/(double)imgHeight));
                DoResize2(((double) 32/(double)imgWidth),((double) 32/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x48")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 48/(double)imgWidth),((double) 48/(double)imgWidth));
                DoResize2(((double) 48/(double)imgWidth),((double) 48/(double)imgWidth));
            }
            else{
                DoResize(((double) 48/(double)imgWidth),((double) 48/(double)imgHeight));
                DoResize2(((double) 48/(double)imgWidth),((double) 48/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x64")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 64/(double)imgWidth),((double) 64/(double)imgWidth));
                DoResize2(((double) 64/(double)imgWidth),((double) 64/(double)imgWidth));
            }
            else{
                DoResize(((double) 64/(double)imgWidth),((double) 64/(double)imgHeight));
                DoResize2(((double) 64/(double)imgWidth),((double) 64/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x96")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
                DoResize2(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
            }
            else{
                DoResize(((double) 96/(double)imgWidth),((double) 96/(double)imgHeight));
                DoResize2(((double) 96/(double)imgWidth),((double) 96/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x128")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 128/(double)imgWidth),((double) 128/(double)imgWidth));
                DoResize2(((double) 128/(double)imgWidth),((double) 128/(double)imgWidth));
            }
            else{
                DoResize(((double) 128/(double)imgWidth),((double) 128/(double)imgHeight));
                DoResize2(((double) 128/(double)imgWidth),((double) 128/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x256")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 256/(double)imgWidth),((double) 256/(double)imgWidth));
                DoResize2(((double) 256/(double)imgWidth),((double) 256/(double)imgWidth));
            }
            else{
                DoResize(((double) 256/(double)imgWidth),((double) 256/(double)imgHeight));
                DoResize2(((double) 256/(double)imgWidth),((double) 256/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("x512")) {
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 512/(double)imgWidth),((double) 512/(double)imgWidth));
                DoResize2(((double) 512/(double)imgWidth),((double) 512/(double)imgWidth));
            }
            else{
                DoResize(((double) 512/(double)imgWidth),((double) 512/(double)imgHeight));
                DoResize2(((double) 512/(double)imgWidth),((double) 512/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("freesize2")) {
            // The resize dialog is cancelled first because the dialog field is reassigned to the
            // size-entry dialog below. "freeok" and "freeng" cancel that new one.
            dialog.cancel();
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout wlayout = new LinearLayout(this);
            wlayout.setOrientation(LinearLayout.HORIZONTAL);
            wlayout.setGravity(Gravity.CENTER);

            wid = new EditText(this);
            wid.setHint("width");
            // TYPE_CLASS_NUMBER with a 4-character LengthFilter allows only unsigned whole numbers
            // from 0 to 9999. The 3000 limit in "freeok" narrows this further.
            wid.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] inputFilter=new InputFilter[1];
            inputFilter[0]=new InputFilter.LengthFilter(4);
            wid.setFilters(inputFilter);

            hei = new EditText(this);
            hei.setHint("height");
            hei.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] inputFilter2=new InputFilter[1];
            inputFilter2[0]=new InputFilter.LengthFilter(4);
            hei.setFilters(inputFilter2);

            TextView tv = new TextView(this);
            tv.setText("x");
            tv.setGravity(Gravity.CENTER);

            wlayout.addView(wid);
            wlayout.addView(tv);
            wlayout.addView(hei);

            LinearLayout layout2 = new LinearLayout(this);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            layout2.setGravity(Gravity.CENTER);



            Button btn1 = new Button(this);
            btn1.setTag("freeok");
            btn1.setText("OK");
            btn1.setOnClickListener(this);

            Button btn2 = new Button(this);
            btn2.setTag("freeng");
            btn2.setText("cancel");
            btn2.setOnClickListener(this);

            layout2.addView(btn1);
            layout2.addView(btn2);

            layout.addView(wlayout);
            layout.addView(layout2);

            ScrollView sc=new ScrollView(this);
            sc.addView((layout));


            dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.freesize_num)).setView(sc).show();
        }
        else if(Tagname.equals("freeok")) {
            dialog.cancel();
            try {
                // An empty field makes parseInt throw NumberFormatException, which the catch turns
                // into the "bad input" toast. Any cast failure on getText lands in the same catch.
                int w = Integer.parseInt(((SpannableStringBuilder) wid.getText()).toString());
                int h = Integer.parseInt(((SpannableStringBuilder) hei.getText()).toString());
                System.out.println("w:" + w + "," + h);

                // Either side above 3000 is refused before bbmp or bmp is touched. The early
                // return also skips clearing wid and hei.
                if (w > 3000 || h > 3000) {
                    Toast.makeText(MenuActivity.this, "The value is too large.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The snapshot is taken only after the input has parsed and passed the size check,
                // so a rejected entry leaves bbmp as it was.
                bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                if(checkBox.isChecked()) {
                    // Checked, the typed height is ignored and both axes use w/imgWidth. For
                    // example, w = 600 on a 1200-wide image gives 0.5 on both axes.
                    DoResize(((double) w/(double)imgWidth),((double) w/(double)imgWidth));
                    DoResize2(((double) w/(double)imgWidth),((double) w/(double)imgWidth));
                }
                else{
                    DoResize(((double) w/(double)imgWidth),((double) h/(double)imgHeight));
                    DoResize2(((double) w/(double)imgWidth),((double) h/(double)imgHeight));
                }
                reset();
            } catch (Exception e) {
                Toast.makeText(MenuActivity.this, "It is a bad input.", Toast.LENGTH_SHORT).show();

            }



            // Clearing the fields means the next "freesize2" builds new inputs, and a stray
            // "freeok" finds no old text to reuse.
            wid=null;
            hei=null;
        }
        else if(Tagname.equals("freeng")) {
            dialog.cancel();
            wid=null;
            hei=null;

        }

        else if(Tagname.equals("freesize")) {
            // tmp.png is written off the main thread. The resize screen starts with request code
            // 2222 only if the file exists afterwards. Otherwise the spinner just closes.
            dialog.cancel();
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    outputImage(tmpPath,bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(new File(tmpPath).exists()) {
                                Intent intent = new Intent(MenuActivity.this, ReSizeActivity.class);
                                intent.putExtra("PATH",tmpPath);
                                startActivityForResult(intent,2222);
                            }
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("light")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            // The preview image is shrunk only when wider than one ninth of the display. With
            // dispWidth 1080 the limit is 120. A 960-wide image gets factor 120/960 = 0.125 and
            // becomes 120 wide. Narrower images are written unchanged.
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                // Height uses the width ratio too, so the preview keeps the image's aspect ratio.
                float Height=(float) dispWidth/9/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // The adjustment screen receives only the path of tmp.png. Request code 2211 marks its
            // result as a light change.
            Intent intent = new Intent(MenuActivity.this, ChangeLightActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, 2211);
        }
        else if(Tagname.equals("satu")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            // Same one-ninth preview rule as "light". With dispWidth 1080, anything wider than 120
            // pixels is scaled to 120 wide.
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                float Height=(float) dispWidth/9/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code 1212 marks the result as a saturation change.
            Intent intent = new Intent(MenuActivity.this, ChangeSaturationActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, 1212);
        }
        else if(Tagname.equals("hue")) {
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            // Same one-ninth preview rule as "light" and "satu".
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                float Height=(float) dispWidth/9/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code 1232 marks the result as a hue change.
            Intent intent = new Intent(MenuActivity.this, ChangeHueActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, 1232);
        }



        else if(Tagname.equals("ef")){


            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            Button btn1 = new Button(this);
            btn1.setTag("gray");
            btn1.setText(getString(R.string.grayscale));
            btn1.setOnClickListener(this);

            Button btn2 = new Button(this);
            btn2.setTag("twoval");
            btn2.setText(getString(R.string.baw));
            btn2.setOnClickListener(this);

            Button btn3 = new Button(this);
            btn3.setTag("nega");
            btn3.setText(getString(R.string.invert_colors));
            btn3.setOnClickListener(this);

            Button btn4 = new Button(this);
            btn4.setTag("edge");
            btn4.setText(getString(R.string.contour_extraction_weak));
            btn4.setOnClickListener(this);

            Button btn5 = new Button(this);
            btn5.setTag("edge2");
            btn5.setText(getString(R.string.contour_extraction_strong));
            btn5.setOnClickListener(this);

            Button btn6 = new Button(this);
            btn6.setTag("sharp");
            btn6.setText(getString(R.string.contour_enhancement_weak));
            btn6.setOnClickListener(this);

            Button btn7 = new Button(this);
            btn7.setTag("sharp2");
            btn7.setText(getString(R.string.contour_enhancement_strong));
            btn7.setOnClickListener(this);

            Button btn8 = new Button(this);
            btn8.setTag("ebos");
            btn8.setText(getString(R.string.Emboss));
            btn8.setOnClickListener(this);

            Button btn8_5 = new Button(this);
            btn8_5.setTag("copper");
            btn8_5.setText("Copper");
            btn8_5.setOnClickListener(this);


            Button btn9 = new Button(this);
            btn9.setTag("gradation");
            btn9.setText(getString(R.string.blurred_image_weak));
            btn9.setOnClickListener(this);

            Button btn10 = new Button(this);
            btn10.setTag("gradation2");
            btn10.setText(getString(R.string.blurred_image_strong));
            btn10.setOnClickListener(this);

            Button btn11 = new Button(this);
            btn11.setTag("mosaic");
            btn11.setText("Mosaic(small)");
            btn11.setOnClickListener(this);

            Button btn12 = new Button(this);
            btn12.setTag("mosaic2");
            btn12.setText("Mosaic(Middle)");
            btn12.setOnClickListener(this);

            Button btn13 = new Button(this);
            btn13.setTag("mosaic3");
            btn13.setText("Mosaic(Large)");
            btn13.setOnClickListener(this);

            Button btn14 = new Button(this);
            btn14.setTag("thermography");
            btn14.setText(getString(R.string.thermography));
            btn14.setOnClickListener(this);

            Button btn15 = new Button(this);
            btn15.setTag("sepia");
            btn15.setText(getString(R.string.sepia));
            btn15.setOnClickListener(this);

            Button btn16 = new Button(this);
            btn16.setTag("glass");
            btn16.setText(getString(R.string.glass));
            btn16.setOnClickListener(this);

            Button btn17 = new Button(this);
            btn17.setTag("posterization2");
            btn17.setText("Posterization(2 shades)");
            btn17.setOnClickListener(this);

            Button btn18 = new Button(this);
            btn18.setTag("posterization4");
            btn18.setText("Posterization(4 shades)");
            btn18.setOnClickListener(this);

            Button btn19 = new Button(this);
            btn19.setTag("posterization8");
            btn19.setText("Posterization(8 shades)");
            btn19.setOnClickListener(this);

            Button btn20 = new Button(this);
            btn20.setTag("imp");
            btn20.setText("Impressionistic style");
            btn20.setOnClickListener(this);

            Button btn21 = new Button(this);
            btn21.setTag("dot");
            btn21.setText("Pixel art");
            btn21.setOnClickListener(this);

            Button btn22 = new Button(this);
            btn22.setTag("pen");
            btn22.setText("Pen drawing style");
            btn22.setOnClickListener(this);




            layout.addView(btn1);
            layout.addView(btn2);
            layout.addView(btn3);
            layout.addView(btn4);
            layout.addView(btn5);
            layout.addView(btn6);
            layout.addView(btn7);
            layout.addView(btn8);
            layout.addView(btn8_5);
            layout.addView(btn9);
            layout.addView(btn10);
            layout.addView(btn11);
            layout.addView(btn12);
            layout.addView(btn13);
            layout.addView(btn14);
            layout.addView(btn15);
            layout.addView(btn16);
            layout.addView(btn17);
            layout.addView(btn18);
            layout.addView(btn19);
            layout.addView(btn20);
            layout.addView(btn21);
            layout.addView(btn22);

            ScrollView sc=new ScrollView(this);
            sc.addView(layout);

            // Each button's tag routes back into onClick, where the effect is applied to the whole
            // image.
            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.Effect)).setView(sc).show();
        }
        else if(Tagname.equals("pe")){
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            Button btn1 = new Button(this);
            btn1.setTag("pgray");
            btn1.setText(getString(R.string.grayscale));
            btn1.setOnClickListener(this);

            Button btn2 = new Button(this);
            btn2.setTag("ptwoval");
            btn2.setText(getString(R.string.baw));
            btn2.setOnClickListener(this);

            Button btn3 = new Button(this);
            btn3.setTag("pnega");
            btn3.setText(getString(R.string.invert_colors));
            btn3.setOnClickListener(this);

            Button btn4 = new Button(this);
            btn4.setTag("pedge");
            btn4.setText(getString(R.string.contour_extraction_weak));
            btn4.setOnClickListener(this);

            Button btn5 = new Button(this);
            btn5.setTag("pedge2");
            btn5.setText(getString(R.string.contour_extraction_strong));
            btn5.setOnClickListener(this);

            Button btn6 = new Button(this);
            btn6.setTag("psharp");
            btn6.setText(getString(R.string.contour_enhancement_weak));
            btn6.setOnClickListener(this);

            Button btn7 = new Button(this);
            btn7.setTag("psharp2");
            btn7.setText(getString(R.string.contour_enhancement_strong));
            btn7.setOnClickListener(this);

            Button btn8 = new Button(this);
            btn8.setTag("pebos");
            btn8.setText(getString(R.string.Emboss));
            btn8.setOnClickListener(this);

            Button btn8_5 = new Button(this);
            btn8_5.setTag("pcopper");
            btn8_5.setText("Copper");
            btn8_5.setOnClickListener(this);


            Button btn9 = new Button(this);
            btn9.setTag("pgradation");
            btn9.setText(getString(R.string.blurred_image_weak));
            btn9.setOnClickListener(this);

            Button btn10 = new Button(this);
            btn10.setTag("pgradation2");
            btn10.setText(getString(R.string.blurred_image_strong));
            btn10.setOnClickListener(this);

            Button btn11 = new Button(this);
            btn11.setTag("pmosaic");
            btn11.setText("Mosaic(small)");
            btn11.setOnClickListener(this);

            Button btn12 = new Button(this);
            btn12.setTag("pmosaic2");
            btn12.setText("Mosaic(Middle)");
            btn12.setOnClickListener(this);

            Button btn13 = new Button(this);
            btn13.setTag("pmosaic3");
            btn13.setText("Mosaic(Large)");
            btn13.setOnClickListener(this);

            Button btn14 = new Button(this);
            btn14.setTag("pthermography");
            btn14.setText(getString(R.string.thermography));
            btn14.setOnClickListener(this);

            Button btn15 = new Button(this);
            btn15.setTag("psepia");
            btn15.setText(getString(R.string.sepia));
            btn15.setOnClickListener(this);

            Button btn16 = new Button(this);
            btn16.setTag("pglass");
            btn16.setText(getString(R.string.glass));
            btn16.setOnClickListener(this);

            Button btn17 = new Button(this);
            btn17.setTag("pposterization2");
            btn17.setText("Posterization(2 shades)");
            btn17.setOnClickListener(this);

            Button btn18 = new Button(this);
            btn18.setTag("pposterization4");
            btn18.setText("Posterization(4 shades)");
            btn18.setOnClickListener(this);

            Button btn19 = new Button(this);
            btn19.setTag("pposterization8");
            btn19.setText("Posterization(8 shades)");
            btn19.setOnClickListener(this);

            Button btn20 = new Button(this);
            btn20.setTag("pimp");
            btn20.setText("Impressionistic style");
            btn20.setOnClickListener(this);

            Button btn21 = new Button(this);
            btn21.setTag("pdot");
            btn21.setText("Pixel art");
            btn21.setOnClickListener(this);

            Button btn22 = new Button(this);
            btn22.setTag("ppen");
            btn22.setText("Pen drawing style");
            btn22.setOnClickListener(this);




            layout.addView(btn1);
            layout.addView(btn2);
            layout.addView(btn3);
            layout.addView(btn4);
            layout.addView(btn5);
            layout.addView(btn6);
            layout.addView(btn7);
            layout.addView(btn8);
            layout.addView(btn8_5);
            layout.addView(btn9);
            layout.addView(btn10);
            layout.addView(btn11);
            layout.addView(btn12);
            layout.addView(btn13);
            layout.addView(btn14);
            layout.addView(btn15);
            layout.addView(btn16);
            layout.addView(btn17);
            layout.addView(btn18);
            layout.addView(btn19);
            layout.addView(btn20);
            layout.addView(btn21);
            layout.addView(btn22);

            ScrollView sc=new ScrollView(this);
            sc.addView(layout);

            // The same effects, tagged with a "p" prefix, which the branches below turn into
            // callCropVal numbers instead of whole-image processing.
            dialog =new AlertDialog.Builder(this).setTitle("Rectangle Effects").setView(sc).show();
        }
        else if(Tagname.equals("pimp")) {

            // Each rectangle-effect tag passes its own number to callCropVal. All of them differ
            // from one another and from the request codes 2222, 2211, 1212, 1232 and 1125 used in
            // this class.
            callCropVal(1000);
        }
        else if(Tagname.equals("pgray")) {
            callCropVal(1111);
        }
        else if(Tagname.equals("pnega")) {
            callCropVal(9999);
        }
        else if(Tagname.equals("ptwoval")) {
            callCropVal(9991);
        }
        else if(Tagname.equals("psharp")) {
            callCropVal(9992);
        }
        else if(Tagname.equals("psharp2")) {
            callCropVal(9993);
        }
        else if(Tagname.equals("pedge")) {
            callCropVal(9994);
        }
        else if(Tagname.equals("pedge2")) {
            callCropVal(9995);
        }
        else if(Tagname.equals("pebos")) {
            callCropVal(9996);
        }
        else if(Tagname.equals("pcopper")) {
            callCropVal(9997);
        }
        else if(Tagname.equals("pgradation")) {
            callCropVal(9998);
        }
        else if(Tagname.equals("pgradation2")) {
            callCropVal(9980);
        }
        else if(Tagname.equals("pmosaic")) {
            callCropVal(9981);
        }
        else if(Tagname.equals("pmosaic2")) {
            callCropVal(9982);
        }
        else if(Tagname.equals("pmosaic3")) {
            callCropVal(9983);
        }
        else if(Tagname.equals("pthermography")) {
            callCropVal(9984);
        }
        else if(Tagname.equals("psepia")) {
            callCropVal(9985);
        }
        else if(Tagname.equals("pglass")) {
            callCropVal(9986);
        }
        else if(Tagname.equals("pposterization2")) {
            callCropVal(9987);
        }
        else if(Tagname.equals("pposterization4")) {
            callCropVal(9988);
        }
        else if(Tagname.equals("pposterization8")) {
            callCropVal(9989);
        }
        else if(Tagname.equals("pdot")) {
            callCropVal(9970);
        }
        else if(Tagname.equals("ppen")) {
            callCropVal(9971);
        }

        else if(Tagname.equals("imp")) {
            // The ImageView is cleared before the worker replaces bmp, so it does not keep drawing
            // the bitmap being replaced. The effect and the snapshot both run on the worker
            // thread. reset() runs on the main thread after the post.
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The snapshot is taken on the worker thread, before bmp is reassigned, so
                    // "back" returns to the image as it was before this effect.
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeImp(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("posterization2")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // The three posterization buttons pass 2, 4 and 8, matching the shade counts
                    // in their labels.
                    bmp = EditHSV.changePosterization(bmp,2);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("posterization4")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changePosterization(bmp,4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }


        else if(Tagname.equals("posterization8")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changePosterization(bmp,8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("glass")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeGlass(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("sepia")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeSepia(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("thermography")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeHsv(bmp,0,1f,1f);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("gray")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeGray(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("twoval")) {
            dialog.cancel();

            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            // The binarization preview uses one eighth of the display width, not one ninth. With
            // dispWidth 1080 the limit is 135, so a 540-wide image gets factor 0.25.
            if(imgWidth> (float) dispWidth/8){
                float Width=(float) dispWidth/8/(float) imgWidth;
                float Height=(float) dispWidth/8/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code 1125 marks the result as a binarization change. The menu dialog was
            // already cancelled above.
            Intent intent = new Intent(MenuActivity.this, BinarizationActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, 1125);

        }





        else if(Tagname.equals("nega")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeNega(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("edge")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // Weights sum to 0: a centre of 8 against eight neighbours of -1.
                    double[] d = new double[]{
                            -1,-1,-1,
                            -1,8,-1,
                            -1,-1,-1,
                    };
                    bmp = EditHSV.changeMask(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("edge2")) {

            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // 5x5 weights sum to 0: a centre of 24 against twenty-four neighbours of -1.
                    // The 25-value array goes to changeMask2, while the 3x3 arrays go to
                    // changeMask.
                    double[] d = new double[]{
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,24,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                    };
                    bmp = EditHSV.changeMask2(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("sharp")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // Weights sum to 1: a centre of 9 against eight neighbours of -1. This is the
                    // only difference from the "edge" array.
                    double[] d = new double[]{
                            -1,-1,-1,
                            -1,9,-1,
                            -1,-1,-1,
                    };
                    bmp = EditHSV.changeMask(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("sharp2")) {

            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // 5x5 weights sum to 1: a centre of 25 against twenty-four neighbours of -1.
                    // This is the only difference from the "edge2" array.
                    double[] d = new double[]{
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,25,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                    };
                    bmp = EditHSV.changeMask2(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }



        else if(Tagname.equals("ebos")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // The weights sum to 0: -1 at the top-left and 1 at the centre. This is the
                    // only mask here called with 128 as the third argument; all others pass 0.
                    double[] d = new double[]{
                            -1,0,0,
                            0,1,0,
                            0,0,0,
                    };
                    bmp = EditHSV.changeMask(bmp,d,128);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("gradation")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // Nine equal weights of 1/9 sum to 1.
                    double[] d = new double[]{
                            1.0/9,1.0/9,1.0/9,
                            1.0/9,1.0/9,1.0/9,
                            1.0/9,1.0/9,1.0/9
                    };
                    bmp = EditHSV.changeMask(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("gradation2")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // Twenty-five equal weights of 1/25 sum to 1, over the 5x5 window used by
                    // changeMask2.
                    double[] d = new double[]{
                            1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,
                            1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,
                            1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,
                            1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,
                            1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0,1.0/25.0
                    };
                    bmp = EditHSV.changeMask2(bmp,d,0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }











        else if(Tagname.equals("mosaic")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    // The three mosaic buttons pass 4, 8 and 16, matching the small, middle and
                    // large labels.
                    bmp = EditHSV.changeMosaic(bmp,4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("mosaic2")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeMosaic(bmp,8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }
        else if(Tagname.equals("mosaic3")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeMosaic(bmp,16);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }


        else if(Tagname.equals("dot")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeDot(bmp,8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("pen")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changePen(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("copper")) {
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeCopper(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }




    }


}

/*
 * Loads a picture from the file path given in the launching Intent's "PATH" extra and shows a live
 * preview of EditHSV.changeBinarization applied to it, using the slider value from 0 to 255 as the
 * threshold. OK returns the chosen value to the caller and the back button cancels. The image is
 * drawn through one shared Matrix: onCreate and reset fit and center it, one-finger scrolls
 * translate it, and two-finger pinches scale it about the midpoint that CentralPoint stores in cx
 * and cy. The end flag links the two gesture listeners. Once decoding succeeds, the source file is
 * deleted, so only the in-memory bmp remains.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BinarizationActivity extends Activity implements OnClickListener{
    private String pictPath = "";
    Bitmap bmp = null;
    ImageView image = null;
    /**
     * x and y hold the centering offset from the fit step, and cx and cy hold the latest pinch
     * midpoint in view coordinates.
     */
    float x = 0.0f,y = 0.0f;
    float cx = 0.0f,cy = 0.0f;
    int dispWidth = 0,dispHeight = 0;
    int imgWidth = 0,imgHeight = 0;
    /**
     * Total zoom applied by matrix, starting at the fit ratio; onScale reads it to keep the drawn
     * image between 30 and 3000 pixels per side.
     */
    double scale = 1.0;
    /**
     * Used only for the slider's starting position: 255/2 gives 127 by integer division.
     */
    final int max = 255;
    /**
     * Set when a pinch ends and cleared by the next scroll, so that scroll is ignored.
     */
    boolean end = false;
    Matrix matrix = null;
    ImageButton back = null;
    ImageButton ok = null;
    IconSeekBar WhiteBar = null;
    String state = "Portrait";
    Configuration config = null;
    /**
     * Divisor for the square button size: a 1920-pixel side gives 1920/7 = 274 pixels.
     */
    int bsize = 7;

    private ScaleGestureDetector _gestureDetector;
    private GestureDetector _gesDetect;
    private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            end = true;
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // tempscale is the zoom after this step, but widW and widH use the zoom before it; for
            // example, a 1000-pixel-wide image at scale 0.5 measures 500.
            double tempscale = scale * detector.getScaleFactor();
            int widW = (int)(imgWidth*scale);
            int widH = (int)(imgHeight*scale);
            // zoom freely within bounds, otherwise nudge back toward the allowed range
            if(0.01 < tempscale && tempscale < 50 && 30 < widW && 30 < widH && widW < 3000 && widH < 3000){
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),cx, cy);
                image.setImageMatrix(matrix);
                scale *= detector.getScaleFactor();
            } else if(0.01 >= tempscale || widW <= 30 || widH <= 30) {
                scale *= 1.01f;
                matrix.postScale(1.01f, 1.01f,cx, cy);
                image.setImageMatrix(matrix);
            } else if(50 <= tempscale || widW >= 3000 || widH >= 3000) {
                scale *= 0.99f;
                matrix.postScale(0.99f, 0.99f, cx, cy);
                image.setImageMatrix(matrix);
            }

            // Returning true marks the event handled, so the next getScaleFactor is measured from
            // this event rather than accumulated.
            return true;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the matrix and slider size for the new display size, which discards any pan or
        // zoom.
        reset();
    }

    void reset() {
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            state = "Landscape";

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            state = "Portrait";
        }
        Display disp = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dispWidth = disp.getWidth();
        dispHeight = disp.getHeight();
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        matrix = new Matrix();
        // Fits the width first, then shrinks if the height overflows; for example, a 1000x4000
        // image on a 1080x1920 display gives 1.08, whose 4320 height exceeds 1920, so the ratio
        // becomes 1.08*1920/4320 = 0.48.
        float ratio = (float)dispWidth/(float)imgWidth;
        if((int)(ratio*imgHeight) > dispHeight){
            ratio *= (float)dispHeight/(ratio*imgHeight);
        }
        scale = ratio;
        matrix.postScale(ratio, ratio);
        image.setImageMatrix(matrix);
        // The difference is integer-divided before it becomes a float; for example, (1920-810)/2 =
        // 555.
        x = (dispWidth-(int)(imgWidth*ratio))/2;
        y = (dispHeight-(int)(imgHeight*ratio))/2;
        // postTranslate is applied after postScale, so the offset is in screen pixels and is not
        // scaled.
        matrix.postTranslate(x,y);
        image.setImageMatrix(matrix);
        if(state.equals("Portrait")){
            // The slider is 90% of the display width, for example 972 of 1080 pixels, and its
            // height is one twentieth of the height in portrait or of the width otherwise.
            WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth-dispWidth/10, dispHeight/20));
        } else {
            WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth-dispWidth/10, dispWidth/20));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getResources().getConfiguration();
        //縦or横の判断
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            state = "Landscape";

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            state = "Portrait";
        }

        _gestureDetector = new ScaleGestureDetector(this, _scListener);
        _gesDetect = new GestureDetector(this, this.onGestureListener);
        //データを取得
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            pictPath = extras.getString("PATH");
        }
        //前のActivityから画像のPathをもらってきて画像データを取得する
        try (FileInputStream in = new FileInputStream(pictPath)) {
            //Bitmapを作成
            bmp = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; throwing here sends that case
            // into the same catch as a read failure.
            if (bmp == null) throw new IOException("Not a picture: " + pictPath);
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
            // Leaves before any view is built, so image stays null; onDestroy checks for that.
            finish();
            return;
        }
        image = new ImageView(this);
        image.setImageBitmap(bmp);
        image.setScaleType(ScaleType.MATRIX);
        Display disp = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        //スクリーンサイズの取得
        dispWidth = disp.getWidth();
        dispHeight = disp.getHeight();
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        matrix = new Matrix();
        // Same fit-and-center calculation as reset.
        float ratio = (float)dispWidth/(float)imgWidth;
        if((int)(ratio*imgHeight) > dispHeight){
            ratio *= (float)dispHeight/(ratio*imgHeight);
        }
        scale = ratio;

        //イメージを中心に
        matrix.postScale(ratio, ratio);
        image.setImageMatrix(matrix);
        x = (dispWidth-(int)(imgWidth*ratio))/2;
        y = (dispHeight-(int)(imgHeight*ratio))/2;
        matrix.postTranslate(x,y);
        image.setImageMatrix(matrix);

        LinearLayout airLayout = new LinearLayout(this);
        airLayout.setOrientation(LinearLayout.VERTICAL);
        airLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        WhiteBar = new IconSeekBar(this, "bina");
        WhiteBar.setMax(255);
        WhiteBar.setProgress(max/2);
        WhiteBar.setColor(Color.argb(0, 0, 0, 0));
        WhiteBar.setProgressColor(false);
        WhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change recomputes from the unmodified bmp, so successive thresholds do not
                // compound.
                image.setImageBitmap(EditHSV.changeBinarization(bmp, WhiteBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes once more when the thumb is released.
                image.setImageBitmap(EditHSV.changeBinarization(bmp, WhiteBar.getProgress()));
            }
        });
        if(state.equals("Portrait")){
            airLayout.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth-dispWidth/10, dispHeight/20));
        } else {
            airLayout.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth-dispWidth/10, dispWidth/20));
        }

        FrameLayout butSP = new FrameLayout(this);
        airLayout.addView(butSP);

        LinearLayout backLayout = new LinearLayout(this);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.LEFT);
        butSP.addView(backLayout);

        back = new ImageButton(this);
        back.setImageResource(R.drawable.cancel_button);
        back.setTag("back");
        back.setScaleType(ScaleType.FIT_XY);
        back.setBackgroundColor(Color.argb(0, 255, 255, 255));
        back.setOnClickListener(this);

        LinearLayout okLayout = new LinearLayout(this);
        okLayout.setOrientation(LinearLayout.HORIZONTAL);
        okLayout.setGravity(Gravity.RIGHT);
        butSP.addView(okLayout);

        ok = new ImageButton(this);
        ok.setImageResource(R.drawable.ok_button);
        ok.setTag("ok");
        ok.setScaleType(ScaleType.FIT_XY);
        ok.setBackgroundColor(Color.argb(0, 255, 255, 255));
        ok.setOnClickListener(this);

        if(state.equals("Portrait")) {
            // Buttons are square; in portrait their side is the display height divided by bsize,
            // otherwise the width.
            backLayout.addView(back, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
            okLayout.addView(ok, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
        } else {
            backLayout.addView(back, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
            okLayout.addView(ok, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
        }
        // Children stack in the order added, so the slider and buttons are drawn over the image.
        FrameLayout sv = new FrameLayout(this);
        sv.addView(image);
        sv.addView(airLayout);
        LinearLayout ba = new LinearLayout(this);
        ba.setOrientation(LinearLayout.VERTICAL);
        ba.setGravity(Gravity.TOP);
        sv.addView(ba);
        setContentView(sv);
        // reset needs bmp, image and WhiteBar, so it must run after all three are created.
        reset();
        // The first preview uses the starting threshold of 127.
        image.setImageBitmap(EditHSV.changeBinarization(bmp, WhiteBar.getProgress()));
        // The source file is removed here; after this point bmp is the only copy of the picture.
        File delFile = new File(pictPath);
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Blocks the UI thread for 10 ms on every touch event, which limits how often the
            // gesture listeners run.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // One pointer goes to the scroll detector; with two or more, the midpoint is updated first
        // so that onScale scales about it.
        if(event.getPointerCount() == 1){
            _gesDetect.onTouchEvent(event);
        } else {
            CentralPoint(event);
            _gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses only pointers 0 and 1, which the caller guarantees exist; for example, x values of 100
     * and 300 give cx = 200.
     */
    void CentralPoint(MotionEvent event){
        float tempx = event.getX(0) + event.getX(1);
        float tempy = event.getY(0) + event.getY(1);
        cx = (float)(tempx/2.0);
        cy = (float)(tempy/2.0);
    }

    private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll after a pinch is skipped, so the finger that stays down does not
            // jerk the image.
            if(!end) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                image.setImageMatrix(matrix);
            } else {
                end = false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The tags are the strings set on the two buttons in onCreate; any other tag does nothing.
        String tag = (String)view.getTag();
        if(tag.equals("back")) {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else if(tag.equals("ok")){
            // The caller receives the threshold, 0 to 255, under "bival", not an edited bitmap.
            intent.putExtra("bival",WhiteBar.getProgress());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the view's bitmap and drops references to the views and bmp; image may be null if
        // onCreate finished early.
        super.onDestroy();
        back = null;
        ok = null;
        WhiteBar = null;
        config = null;
        if (image != null) {
            image.setImageBitmap(null);
        }
        bmp = null;
    }



}

/*
 * Decodes an image handed in by URI and shows it in a matrix-scaled ImageView that supports pinch
 * zoom and one-finger panning. The image is edited from a scrolling row of buttons and pop-up
 * option lists. Every button and option goes to onClick, which picks the edit by the view's String
 * tag. Flips, rotations and resizes run inline, while heavy filters run on a worker thread and
 * post reset() back. Adjustable and region edits first write bmp to a temporary PNG and start
 * another screen, and onActivityResult applies that screen's reply by request code. reset() must
 * follow any change to bmp's size, because the fit scale, the offsets and both labels come from
 * it.
 */
package com.bellazo.shop_image_editing_engver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.ScaleGestureDetector;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 呼び出し元アプリからの画像の受け取り及びボタンUIの設置、戻るボタンのリスナー設定を行う
 *
 * Editing screen whose buttons and dialog options are all dispatched by their String tag through
 * one onClick. It holds the working bitmap and a single undo snapshot.
 *
 * Image handling of the activity: resizing the bitmap, launching the crop screen,
 * building unique file paths, and saving a bitmap either to a file or to the
 * shared pictures folder.
 *
 * Main editing screen. Holds the working bitmap bmp and a snapshot bbmp. Each editing step is
 * started with a request code and applied in onActivityResult. Region effects hand bmp to the crop
 * activity through a temporary PNG and get back a rectangle. Slider effects get back a single
 * value. Long-running filters run on a worker thread behind a modal spinner.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the option dialog shown last: the trim, resize, free-size entry, effects or
	 * rectangle-effects menu. Option handlers close it through this field with cancel(). Each of
	 * those tags therefore relies on its menu having been opened first and stored here.
	 */
	AlertDialog dialog = null;
	/**
	 * Built anew each time the resize menu opens, and checked by default. Every preset, "screen"
	 * and "freeok" read it to choose between one factor on both axes and separate factors. Those
	 * tags work only after "rsize" has run and created it.
	 */
	CheckBox checkBox = null;
	/**
	 * The width and height entry boxes of the free-size dialog. "freesize2" creates them, "freeok"
	 * parses them, and both "freeok" and "freeng" set them back to null afterwards.
	 */
	EditText wid = null, hei = null;
	
	//タッチ
	private ScaleGestureDetector _gestureDetector;
	/**
	 * _gestureDetector handles multi-pointer zoom and _gesDetect handles one-pointer drags.
	 * onTouchEvent sends each event to only one of them, depending on how many pointers are down.
	 * Both are created in onCreate before the layout exists.
	 */
	private GestureDetector _gesDetect;

    //定数
    private final int TRIM= 1010;
    /**
     * Request codes for the screens started with startActivityForResult. onActivityResult switches
     * on them, so every value here, TRIM included, must differ from all the others. SCALE_FREE
     * belongs to the free resize screen that the "freesize" option opens.
     */
    private final int SCALE_FREE= 2222;
    /**
     * LIGHT, SATU, HUE and BINARI are used by the single-value adjustment screens. Their results
     * carry one number, and onActivityResult applies it to the full-size bmp, not to the small
     * preview the screen was shown.
     */
    private final int LIGHT= 2211;
    private final int SATU= 1212;
    private final int HUE= 1232;
    private final int BINARI= 1125;
    /**
     * PIMP through PPEN are passed to callCropVal by the rectangle-effect options. Each of them
     * has its own case in onActivityResult, which pairs it with one EditHSV region method and that
     * effect's fixed parameters.
     */
    private final int PIMP= 1000;
    private final int PGRAY= 1111;
    private final int PNEGA= 9999;
    private final int PTWOVAL= 9991;
    private final int PSHARP= 9992;
    private final int PSHARP2= 9993;
    private final int PEDGE= 9994;
    private final int PEDGE2= 9995;
    private final int PEBOS= 9996;
    private final int PCOPPER= 9997;
    private final int PGRADATION= 9998;
    private final int PGRADATION2= 9980;
    private final int PMOSAIC= 9981;
    private final int PMOSAIC2= 9982;
    private final int PMOSAIC3= 9983;
    private final int PTHERMOGRAPHY= 9984;
    private final int PSEPIA= 9985;
    private final int PGLASS= 9986;
    private final int PPOSTERIZATION2= 9987;
    private final int PPOSTERIZATION4= 9988;
    private final int PPOSTERIZATION8= 9989;
    private final int PDOT= 9970;
    private final int PPEN= 9971;
    /**
     * Path of the temporary PNG in the app's files directory. Every write goes through FileCheck,
     * so if a file already sits at tmp.png a suffixed name is used. onActivityResult and onDestroy
     * delete whatever path this field holds, so it must still name the file of the pending
     * request.
     */
    String tmpPath="";
	
	//その他
	Uri       imageUri =null;
	/**
	 * FScale is the scale restored by "firstplace". x and y are the translation applied after it.
	 * cx and cy are the midpoint of the first two pointers, refreshed on every multi-pointer event
	 * before the scale detector sees it.
	 */
	float x=0,y=0,FScale=1,cx=0,cy=0; 
	/**
	 * Display size in pixels. It is the target for "screen" and the basis of the preview
	 * downscale: 1/9 of dispWidth for light, saturation and hue, and 1/8 for "twoval".
	 *
	 * Stored width and height that the resize factors are divided by. They must be non-zero for a
	 * finite factor.
	 */
	int dispWidth=0,dispHeight=0,imgWidth=0,imgHeight=0; 
	/**
	 * Set by onScaleEnd and cleared by the next onScroll. As a result, the first scroll event
	 * after a pinch is dropped instead of moving the image.
	 */
	boolean end;
	//メモリ管理
	/**
	 * bmp is the working image that every edit replaces. bbmp is the one snapshot that "back"
	 * restores. Each new snapshot overwrites the previous one. Both are recycled in onDestroy.
	 *
	 * The current working image. It is replaced, not modified in place, by every accepted edit,
	 * and it is recycled in onDestroy.
	 *
	 * Copy of bmp taken just before an edit, only while torikesi is true. Recycled in onDestroy.
	 */
	private Bitmap bmp = null,bbmp=null;
	/**
	 * disprisize comes from preference "gd" and makes onCreate decode a downsampled image.
	 * torikesi comes from preference "torikesi" and turns on the snapshots into bbmp as well as
	 * the back button. Both default to true when the preference has never been written.
	 */
	boolean disprisize=false,torikesi=true;
	/**
	 * Zoom factor currently applied by matrix, mirrored in ScaleinfoView. stateReset sets it to
	 * the fit scale and onScale multiplies it by every factor it applies. firstplace restores
	 * FScale, and DoResize and DoResize2 set it to 1.
	 */
	double scale=1;
	/**
	 * Either "Portrait" or "Landscape", read from config. It decides which display side sizes the
	 * buttons and the label text. An orientation that is neither leaves the previous value in
	 * place.
	 */
	String state="Portrait";
	
	/**
	 * Kept as fields so onDestroy can drop the references. onClick tells the buttons apart by
	 * their tags, not by these variables.
	 */
	ImageButton back,restart,ef,rsize,trim,save,LRoll,RRoll,light,HFlip,VFlip,VHFlip,satu,hue,pe,firstplace;
	
	/**
	 * infoView shows the pixel size of bmp as width x height. ScaleinfoView shows "×" followed by
	 * the zoom rounded half-up to two decimal places.
	 */
	TextView  infoView=null,ScaleinfoView=null;
	ImageView image=null;				
	/**
	 * Image matrix of the view. reset and firstplace replace it with a fresh scale-then-translate
	 * matrix. onScale and onScroll post changes onto it, so gestures build on whatever it
	 * currently holds.
	 */
	Matrix matrix=null;
	
	/**
	 * Divisor for button size. Toolbox buttons are the display's long side divided by bsize, and
	 * the back/save row divides by bsize+1, which makes that row slightly smaller.
	 */
	int bsize=7;
	
	/**
	 * Configuration that stateReset reads for the orientation. onCreate loads it from the
	 * resources, and onConfigurationChanged replaces it before calling reset.
	 */
	Configuration config=null;
	// admob用
    private InterstitialAd mInterstitialAd = null;
	
	//--------header---------------
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener(){    
		
		//ズーム開始
    	@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());
			// SimpleOnScaleGestureListener returns true here, so the detector goes on to deliver
			// onScale calls for the rest of this gesture.
			return super.onScaleBegin(detector);
		}
    	
    	//指を離した
    	 @Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());	
			// Setting the flag here lets onScroll ignore the stray pan that can follow when the
			// fingers lift.
			end=true;			
			super.onScaleEnd(detector);
		}
	
    	//ズーム動作中
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());
			// On-screen width and height at the zoom before this step, truncated to int. For a
			// 1200x900 image at scale 0.5 they are 600 and 450, and these are the values the size
			// limits below test.
			int w=(int)(imgWidth*scale),h=(int)(imgHeight*scale);
			
			// The pinch factor is used only if the new zoom stays strictly between 0.01 and 50 and
			// the current on-screen size is strictly between 30 and 3000 pixels on both sides.
			// Scaling about cx and cy keeps the point between the fingers fixed on screen.
			if(0.01<scale*detector.getScaleFactor()&&scale*detector.getScaleFactor()<50&&w>30&&h>30&&w<3000&&h<3000){
				matrix.postScale(detector.getScaleFactor(),detector.getScaleFactor(),cx,cy);
				image.setImageMatrix(matrix);
				// The field is updated after the matrix so the two stay in step. The label below
				// is rebuilt from this updated value.
				scale*=detector.getScaleFactor();
				// Built from the string form of the double, then rounded half-up to two places,
				// the same way the label is built in onCreate and reset.
				BigDecimal bd=new BigDecimal(String.valueOf(scale));
				ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
			}else if(0.01<scale*detector.getScaleFactor()&&w>30&&h>30){
				if(50<=scale*detector.getScaleFactor()||w>=3000||h>=3000){
					scale*=0.99f;
					matrix.postScale(0.99f,0.99f,cx,cy);//ちょい縮小
					image.setImageMatrix(matrix);
					BigDecimal bd=new BigDecimal(String.valueOf(scale));
					ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
				}
			}else{
				// Reached when the new zoom would be 0.01 or less, or when a side is already 30
				// pixels or less. The image then grows by 1%, whichever way the user pinches. A
				// 1000-pixel-wide image at scale 0.03 is exactly 30 pixels wide, so it lands here
				// and scale becomes 0.0303.
				scale*=1.01f;
				matrix.postScale(1.01f,1.01f,cx,cy);//ちょい拡大
				image.setImageMatrix(matrix);
				BigDecimal bd=new BigDecimal(String.valueOf(scale));
				ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
				}
			// Returning true marks the event as handled. The detector then measures the next
			// factor from this event instead of accumulating from the start of the gesture, which
			// is why scale is multiplied step by step.
			return true;
		}
		

		
	};
	
	 
	 /**
	  * One-pointer listener. onTouchEvent feeds it only events with a single pointer, so panning
	  * and zooming never act on the same event.
	  */
	 private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		 
		 @Override
		 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (end != true) {
				// distanceX and distanceY are the previous position minus the current one, so
				// negating them moves the image with the finger. postTranslate applies after the
				// existing scale, so the shift is in screen pixels at any zoom.
				matrix.postTranslate(-distanceX, -distanceY);
				image.setImageMatrix(matrix);
				System.out.println("disX:"+-distanceX+",disY:"+-distanceY);
			} else {
				end = false;// ピンチ終了直後のスクロールは動かさずフラグを戻す
			}
			// The parent's result is returned, but onTouchEvent does not use it.
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	
	/**
	 * Reads the display and bmp sizes and picks the fit scale that places the whole image inside
	 * the display. It stores that scale in scale and FScale and computes the centering offsets x
	 * and y. It also refreshes state from config. bmp and config must be set beforehand; the view
	 * and the matrix are left for reset to update.
	 */
	void stateReset() {
		// The default display's width and height are its current size in pixels for the current
		// orientation, so the two swap after a rotation.
		Display disp=getWindowManager().getDefaultDisplay();//現在の画面サイズを取得
         dispWidth=disp.getWidth();
         dispHeight=disp.getHeight();
		 imgWidth=bmp.getWidth();
		 imgHeight=bmp.getHeight();
		// The side that overflows more decides. With a screen 1080x1920 and a 2160x1000 image,
		// scale is 0.5 and the image is drawn 1080x500 at x=0.
		if(imgWidth>dispWidth && (double)imgWidth/dispWidth>=(double)imgHeight/dispHeight){//表示領域外なら(元画像のサイズ>表示領域サイズ)
			 // In this branch the width overflows at least as much as the height, so the width
			 // fixes the scale. A 3240x1000 image on a 1080x1920 display gives scale 1/3 and a
			 // drawn size of 1080x333.
			 double dispw=dispWidth,imgw=imgWidth;
			 
			// w1used equals dispWidth apart from rounding. h1used is the drawn height that y
			// centers vertically.
			int w1used=(int)(imgw*(dispw/imgw)),h1used=(int)(dispw/imgw*imgHeight);
			 scale=dispw/imgw;
			 FScale=(float)scale;//スケールは小数点切り捨て無しのままで、使う必要があるときにキャストする
			 
			// Integer division happens before the value is stored as a float, so an odd leftover
			// is truncated. A leftover of 579 pixels gives an offset of 289, not 289.5.
			x=(dispWidth-w1used)/2;//X座標の端
			y=(dispHeight-h1used)/2;//Y座標の上
            }else if(imgHeight>dispHeight){//画像縦>表示画面縦なら
			 double imgw=imgWidth,imgh=imgHeight;
			 double disph=dispHeight;
			
			 scale=disph/imgh;
			 FScale=(float)scale;
			 
			 int w1used=(int)(imgw*(disph/imgh)),h1used=(int)(disph/imgh*imgHeight);
				x=(dispWidth-w1used)/2;//X座標の端
				y=(dispHeight-h1used)/2;//Y座標の上
				 
		}else {//画像縦横≦画面なら
			// The image fits both ways, so it is shown at natural size and centered. A 500x400
			// image on 1080x1920 gives x = 290 and y = 760.
			scale=1;
			 FScale=1;
			 int w1used=imgWidth,h1used=imgHeight;
			 x=(dispWidth-w1used)/2;//X座標の端
			 y=(dispHeight-h1used)/2;//Y座標の上
			}
		 // The orientation comes from config, not from comparing the display sides. A
		 // configuration that reports neither landscape nor portrait keeps the previous state.
		 if(config.orientation==Configuration.ORIENTATION_LANDSCAPE)
	        {
	            // 横向き
				   state="Landscape";
		 }else if(config.orientation==Configuration.ORIENTATION_PORTRAIT)
	        {
	            // 縦向き
			  state="Portrait";
	        }
	}
	/**
	 * Re-fits the view to bmp. It recomputes the fit, hands the bitmap to the view and builds a
	 * new matrix, then refreshes both labels and their text sizes. Because it touches views it
	 * must run on the main thread, so the worker-thread edits post it back through a Handler.
	 */
	void reset() {//画像の表示を初期状態に戻す
		stateReset();
		// The bitmap is set before the matrix, so the new matrix applies to the new image rather
		// than the old one.
		image.setImageBitmap(bmp);
		matrix=new Matrix();
   	 	// Scaling first and translating second keeps x and y in screen pixels. For a 2160x1000
   	 	// image on 1080x1920 this gives scale 0.5 and y = (1920 − 500) / 2 = 710.
   	 	matrix.postScale((float)scale,(float)scale);
    	 matrix.postTranslate(x,y);
    	 image.setImageMatrix(matrix);
    	 BigDecimal bd=new BigDecimal(String.valueOf(scale));
    	 ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
    	 // Shows the size of bmp after any resize, rotation or reload, since all of those paths
    	 // end in reset.
    	 infoView.setText(imgWidth+"x"+imgHeight); 
    	
    	 // Text is one fortieth of the display height in portrait and of the width otherwise. The
    	 // sizes are in raw pixels, so on a 1920-pixel side the text is 48 pixels tall.
    	 if(state.equals("Portrait")) {
    		 // The unit is pixels, so the text is 1/40 of the display size picked by state.
    		 ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);
          	infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);
    	 }else {
    		 ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispWidth/40);
   		  infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispWidth/40); 
    	 }   	
   	 }
	
	
	//回転時
	@Override
    public void        onConfigurationChanged( Configuration newConfig ) {
        // The parent must handle the change first.
        super.onConfigurationChanged( newConfig );
		// Storing the new configuration before reset lets stateReset see the new orientation, and
		// reset then re-fits the image to the rotated display. Only the image and labels are refit
		// here; the button rows keep the sizes chosen in onCreate.
		config = newConfig;
		reset();
    }
	//-------------onCreate以外-----------



	@Override
	protected void onCreate(Bundle savedInstanceState) {//各種宣言と設定
		// The parent sets up the activity before any ad, view or preference work.
		super.onCreate(savedInstanceState);

		// 広告設定
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			// The initialization callback is empty, so nothing below waits for the Mobile Ads SDK
			// to finish starting up.
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// 全画面広告のユニットIDを指定して広告のロードを行います。
		InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				                new AdRequest.Builder().build(),
					new InterstitialAdLoadCallback() {
						// AdMobのSDKから広告のロードの成功・失敗のコールバックを受け取ります。
						// 成功の場合
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							// The loaded interstitial is kept for the save path. That path shows
							// an ad only if this field is non-null when the save finishes.
							mInterstitialAd = interstitialAd;
							Log.i("admob", "onAdLoaded");
							// The callback is attached before any show() call, so the showing
							// event below can clear the field.
							mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									// 広告が閉じられたときに呼ばれます。
									Log.d("admob", "The ad was dismissed.");
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									// 広告の表示に失敗したときに呼ばれます。
									Log.d("admob", "The ad failed to show.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									// インタースティシャルを表示したら、 null を設定して再表示を行わないようにします。
									mInterstitialAd = null;
									Log.d("admob", "The ad was shown.");
								}
							});
						}
						// 失敗の場合
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// エラーログを吐いておきます。
							Log.i("admob", loadAdError.getMessage());
							// A failed load leaves no ad, so a later save finishes without showing
							// one.
							mInterstitialAd = null;
						}
					});


		// Both detectors exist before any touch can reach onTouchEvent.
		_gestureDetector = new ScaleGestureDetector(this, _scListener);
		_gesDetect = new GestureDetector(this,onGestureListener);
		imageUri = null;

		try{//投げられた画像を取得
			// EXTRA_STREAM is how a share from another app passes the image URI.
			imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		}catch(Exception e){
			imageUri = null;
			e.printStackTrace();
		}

		//////////受け取れなかった場合//////////
		if(imageUri == null){
			// Fallback for launches without a stream: the "URI" string extra, which the restart
			// button sets from imageUri. When there are no extras at all imageUri stays null. The
			// open below then fails and lands in its catch, which closes the screen.
			try{
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					String urist = extras.getString("URI");
					imageUri = Uri.parse(urist);
				}
			}catch(Exception e){
				// Any failure while parsing the extra closes the screen, and the return keeps the
				// rest of the setup from running.
				Toast.makeText(this, "Image could not be selected.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}


		// The configuration at start decides state, and the button layout below depends on that
		// value.
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//////////設定のリサイズボタンONかOFFの結果を受け取る//////////
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences are read with true as the default, so a fresh install downsamples on
		// load and keeps undo enabled.
		disprisize = preferences.getBoolean("gd", true);
		torikesi = preferences.getBoolean("torikesi", true);


		//-----ディスプレイ解析してセット-----//
		Display disp = getWindowManager().getDefaultDisplay();
		// The display size is read before decoding because the sample size below is computed from
		// it.
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();
		//-----イメージ解析してセット-----//
		try {
			// This stream is used only for the size pass. A second stream is opened for the real
			// decode, because the first one has already been read.
			InputStream is = getContentResolver().openInputStream(imageUri);
			if (disprisize) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and
				// allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				imgWidth = options.outWidth;
				imgHeight = options.outHeight;
				is.close();
				is = getContentResolver().openInputStream(imageUri);
				// The sample size comes from the width when the width overflows, and from the
				// height only when the width fits. A 4000x3000 image on 1080x1920 gives
				// round(3.70) = 4. A 1000x2500 image gives round(1.30) = 1, so it is not reduced.
				int inSampleSize = 1;
				if (imgWidth > dispWidth||imgHeight > dispHeight) {
					if (imgWidth > dispWidth) {
						inSampleSize = Math.round((float) imgWidth
								/ (float) dispWidth);
					} else if(imgHeight > dispHeight) {
						inSampleSize = Math.round((float) imgHeight
								/ (float) dispHeight);
					}
				}

				// The second pass decodes real pixels at the chosen sample size. The decoder
				// treats sample sizes as powers of two, so a value of 3 acts as 2.
				options.inJustDecodeBounds = false; // bitmapを返すようにする
				options.inSampleSize = inSampleSize; // リサイズサイズ

				bmp = BitmapFactory.decodeStream(new BufferedInputStream(is),
						null, options);
				// imgWidth and imgHeight still hold the undecoded bounds at this point. stateReset
				// replaces them with the size of the decoded bmp.
				is.close();
			} else {
				// With the preference off, the image is decoded at full resolution in one pass.
				bmp = BitmapFactory.decodeStream(new BufferedInputStream(is));
				is.close();
			}
		} catch (Exception e) {
			// Any failure to open or decode lands here. The screen closes and the return stops the
			// rest of the setup.
			e.printStackTrace();
			bmp = null;
			finish();
			return;
		}

		// Computes the initial fit from the decoded bitmap before the matrix is built from it.
		stateReset();
		//-----マトリックス-----//
		matrix = new Matrix();
		// Uses the same scale-then-translate order as reset, so the first frame already shows the
		// fitted, centered image.
		matrix.postScale((float)scale,(float)scale);
		matrix.postTranslate(x,y);

		//-----ImageView-----//
		image = new ImageView(this);
		image.setImageBitmap(bmp);
		// With the MATRIX scale type the view draws through setImageMatrix. Every other scale type
		// would ignore the matrix.
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageMatrix(matrix);

		//-----info-----//
		LinearLayout infoLayout = new LinearLayout(this);
		// Top-left label row holding the image size.
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setGravity(Gravity.LEFT);

		infoView = new TextView(this);
		infoLayout.addView(infoView);

		infoView.setText(imgWidth+"x"+imgHeight);
		// The starting text size uses the display height. reset, called at the end of onCreate,
		// corrects it for the orientation.
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dispHeight/40);

		//-----ScaleInfo-----//
		LinearLayout ScaleinfoLayout = new LinearLayout(this);
		// Top-right label row holding the zoom factor. It overlays the size row inside the same
		// frame.
		ScaleinfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		ScaleinfoLayout.setGravity(Gravity.RIGHT);

		ScaleinfoView = new TextView(this);
		ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dispHeight/40);
		ScaleinfoLayout.addView(ScaleinfoView);
		// Building from the string avoids the binary expansion of the double. setScale
		// rounds half-up to two places, so 0.56789 shows "×0.57". doubleValue drops trailing
		// zeros, so 1.50 shows "×1.5".
		BigDecimal number = new BigDecimal(String.valueOf(scale));
    	// Rounded half-up to two places before the label is built from its double value.
    	number = number.setScale(2, BigDecimal.ROUND_HALF_UP);
		ScaleinfoView.setText("×"+number.doubleValue());

		//-----ButtomMenu-----//
		LinearLayout bLayout = new LinearLayout(this);
		// Vertical with bottom gravity, so the scrolling tool row sits above the back/save row at
		// the bottom of the screen.
		bLayout.setOrientation(LinearLayout.VERTICAL);
		bLayout.setGravity(Gravity.BOTTOM);

		/**
		 * 多すぎるボタンをスクロールさせてカバーさせるための処置
		 */
		LinearLayout toolbox = new LinearLayout(this);
		// The tool row can be wider than the display. The horizontal scroll view around it lets
		// the user swipe to the remaining buttons.
		toolbox.setOrientation(LinearLayout.HORIZONTAL);
		toolbox.setGravity(Gravity.LEFT);
		HorizontalScrollView hz = new HorizontalScrollView(this);
		hz.addView(toolbox);
		bLayout.addView(hz);

		// All tool buttons follow one pattern. The tag is the key onClick dispatches on, and
		// FIT_XY stretches the drawable to the square size set when the button is added. The fully
		// transparent background leaves only the icon visible.
		trim = new ImageButton(this);
		trim.setImageResource(R.drawable.trim_button);
		trim.setTag("trim");
		trim.setScaleType(ScaleType.FIT_XY);
		trim.setBackgroundColor(Color.argb(0, 255, 255, 255));
		trim.setOnClickListener(this);
		// Returning false lets the touch continue to the button's normal handling, so the click
		// listener still fires.
		trim.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "VHFlip" mirrors the image on both axes.
		VHFlip = new ImageButton(this);
		VHFlip.setImageResource(R.drawable.vhflip_button);
		VHFlip.setTag("VHFlip");
		VHFlip.setScaleType(ScaleType.FIT_XY);
		VHFlip.setBackgroundColor(Color.argb(0, 255, 255, 255));
		VHFlip.setOnClickListener(this);
		VHFlip.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "HFlip" mirrors the image left to right.
		HFlip = new ImageButton(this);
		HFlip.setImageResource(R.drawable.hflip_button);
		HFlip.setTag("HFlip");
		HFlip.setScaleType(ScaleType.FIT_XY);
		HFlip.setBackgroundColor(Color.argb(0, 255, 255, 255));
		HFlip.setOnClickListener(this);
		HFlip.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "VFlip" mirrors the image top to bottom.
		VFlip = new ImageButton(this);
		VFlip.setImageResource(R.drawable.vflip_button);
		VFlip.setTag("VFlip");
		VFlip.setScaleType(ScaleType.FIT_XY);
		VFlip.setBackgroundColor(Color.argb(0, 255, 255, 255));
		VFlip.setOnClickListener(this);
		VFlip.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "LRoll" turns the image a quarter turn counterclockwise.
		LRoll = new ImageButton(this);
		LRoll.setImageResource(R.drawable.lroll_button);
		LRoll.setTag("LRoll");
		LRoll.setScaleType(ScaleType.FIT_XY);
		LRoll.setBackgroundColor(Color.argb(0, 255, 255, 255));
		LRoll.setOnClickListener(this);
		LRoll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "RRoll" turns the image a quarter turn clockwise.
		RRoll = new ImageButton(this);
		RRoll.setImageResource(R.drawable.rroll_button);
		RRoll.setTag("RRoll");
		RRoll.setScaleType(ScaleType.FIT_XY);
		RRoll.setBackgroundColor(Color.argb(0, 255, 255, 255));
		RRoll.setOnClickListener(this);
		RRoll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "rsize" opens the resize menu, which is also where checkBox gets created.
		rsize = new ImageButton(this);
		rsize.setImageResource(R.drawable.resize_button);
		rsize.setTag("rsize");
		rsize.setScaleType(ScaleType.FIT_XY);
		rsize.setBackgroundColor(Color.argb(0, 255, 255, 255));
		rsize.setOnClickListener(this);
		rsize.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "ef" opens the menu of effects that apply to the whole image.
		ef = new ImageButton(this);
		ef.setImageResource(R.drawable.effect_button);
		ef.setTag("ef");
		ef.setScaleType(ScaleType.FIT_XY);
		ef.setBackgroundColor(Color.argb(0, 255, 255, 255));
		ef.setOnClickListener(this);
		ef.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "light" opens the brightness screen on a downscaled copy of the image.
		light = new ImageButton(this);
		light.setImageResource(R.drawable.light_button);
		light.setTag("light");
		light.setScaleType(ScaleType.FIT_XY);
		light.setBackgroundColor(Color.argb(0, 255, 255, 255));
		light.setOnClickListener(this);
		light.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "satu" opens the saturation screen on a downscaled copy of the image.
		satu = new ImageButton(this);
		satu.setImageResource(R.drawable.satu_button);
		satu.setTag("satu");
		satu.setScaleType(ScaleType.FIT_XY);
		satu.setBackgroundColor(Color.argb(0, 255, 255, 255));
		satu.setOnClickListener(this);
		satu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "hue" opens the hue screen on a downscaled copy of the image.
		hue = new ImageButton(this);
		hue.setImageResource(R.drawable.hue_button);
		hue.setTag("hue");
		hue.setScaleType(ScaleType.FIT_XY);
		hue.setBackgroundColor(Color.argb(0, 255, 255, 255));
		hue.setOnClickListener(this);
		hue.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Tag "pe" opens the rectangle-effects menu, whose options go through callCropVal.
		pe = new ImageButton(this);
		pe.setImageResource(R.drawable.pe_button);
		pe.setTag("pe");
		pe.setScaleType(ScaleType.FIT_XY);
		pe.setBackgroundColor(Color.argb(0, 255, 255, 255));
		pe.setOnClickListener(this);
		pe.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Buttons are sized from the display's longer side, height in portrait and width in
		// landscape. With bsize 7, a 1920 px side gives 274 px square buttons. The order of
		// addView calls is the left-to-right order in the scroll row.
		if(state.equals("Portrait")) {	// 縦向きボタン配置
			// Twelve tool buttons, each a square of dispHeight / bsize pixels. The order of these
			// calls is the left-to-right order on screen.
			toolbox.addView(trim, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(rsize, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(HFlip,new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(VFlip, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(VHFlip, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(LRoll, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(RRoll, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(hue, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(satu, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(light, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(ef, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
			toolbox.addView(pe, new LinearLayout.LayoutParams(
					dispHeight/bsize,dispHeight/bsize));
		}else {	// 横向きボタン配置
			// In landscape dispWidth is the longer side, so the buttons keep the same size
			// relative to the long edge.
			toolbox.addView(trim, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(rsize, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(HFlip, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(VFlip, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(VHFlip, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(LRoll, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(RRoll, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(hue, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(satu, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(light, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(ef, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
			toolbox.addView(pe, new LinearLayout.LayoutParams(
					dispWidth/bsize,dispWidth/bsize));
		}

		// 戻るボタン列とセーブボタン列を重ねるフレーム
		FrameLayout wrapback = new FrameLayout(this);
		// backLayout and saveLayout both fill this frame. Left and right gravity put back and
		// firstplace at the left edge and restart and save at the right edge of the same row.
		bLayout.addView(wrapback);

		LinearLayout backLayout = new LinearLayout(this);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setGravity(Gravity.LEFT);
		wrapback.addView(backLayout);

		// Tag "back" restores the single snapshot held in bbmp.
		back = new ImageButton(this);
		back.setImageResource(R.drawable.back_button);
		back.setTag("back");
		back.setScaleType(ScaleType.FIT_XY);
		back.setBackgroundColor(Color.argb(0, 255, 255, 255));
		back.setOnClickListener(this);
		back.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Tag "firstplace" returns the view to the fit zoom and offsets without changing the
		// image.
		firstplace = new ImageButton(this);
		firstplace.setImageResource(R.drawable.firstplace_button);
		firstplace.setTag("firstplace");
		firstplace.setScaleType(ScaleType.FIT_XY);
		firstplace.setBackgroundColor(Color.argb(0, 255, 255, 255));
		firstplace.setOnClickListener(this);
		firstplace.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		if(state.equals("Portrait")) {	// 戻るボタン配置
			// The back button is always created but is placed only when the "torikesi" preference
			// is on. Dividing by bsize+1 makes these buttons smaller than the toolbox ones: 1920/8
			// = 240 px against 274.
			if(torikesi)backLayout.addView(back, new LinearLayout.LayoutParams(
					dispHeight/(bsize+1),dispHeight/(bsize+1)));
			// The fit-view button is placed in both orientations, whatever torikesi is set to.
			backLayout.addView(firstplace, new LinearLayout.LayoutParams(
					dispHeight/(bsize+1),dispHeight/(bsize+1)));
		}else {
			if(torikesi)backLayout.addView(back, new LinearLayout.LayoutParams(
					dispWidth/(bsize+1),dispWidth/(bsize+1)));
			backLayout.addView(firstplace, new LinearLayout.LayoutParams(
					dispWidth/(bsize+1),dispWidth/(bsize+1)));
		}
		LinearLayout saveLayout = new LinearLayout(this);
		saveLayout.setOrientation(LinearLayout.HORIZONTAL);
		saveLayout.setGravity(Gravity.RIGHT);
		wrapback.addView(saveLayout);

		// Tag "save" writes bmp out and then closes the screen.
		save = new ImageButton(this);
		save.setImageResource(R.drawable.save_button);
		save.setTag("save");
		save.setScaleType(ScaleType.FIT_XY);
		save.setBackgroundColor(Color.argb(0, 255, 255, 255));
		save.setOnClickListener(this);
		save.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Tag "restart" reopens this screen on the original URI, which discards all edits.
		restart = new ImageButton(this);
		restart.setImageResource(R.drawable.restart_button);
		restart.setScaleType(ScaleType.FIT_XY);
		restart.setTag("restart");
		restart.setBackgroundColor(Color.argb(0, 255, 255, 255));
		restart.setOnClickListener(this);
		restart.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Restart sits to the left of save inside the right-aligned row.
		if(state.equals("Portrait")) {	// セーブボタン配置
			saveLayout.addView(restart, new LinearLayout.LayoutParams(
					dispHeight/(bsize+1),dispHeight/(bsize+1)));
			saveLayout.addView(save, new LinearLayout.LayoutParams(
					dispHeight/(bsize+1),dispHeight/(bsize+1)));
		}else {
			saveLayout.addView(restart, new LinearLayout.LayoutParams(
					dispWidth/(bsize+1),dispWidth/(bsize+1)));
			saveLayout.addView(save, new LinearLayout.LayoutParams(
					dispWidth/(bsize+1),dispWidth/(bsize+1)));
		}

		//-----レイアウト-----//
		FrameLayout out = new FrameLayout(this);
		// A FrameLayout draws its children in the order they are added, so the button rows and
		// then the labels are drawn over the image.
		out.addView(image);
		out.addView(bLayout);

		// Holds the label frame at the top of the screen.
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP);

		FrameLayout info = new FrameLayout(this);
		// Both label rows fill this frame. Their gravities put the size on the left and the zoom
		// on the right.
		info.addView(infoLayout);
		info.addView(ScaleinfoLayout);
		topLayout.addView(info);
		out.addView(topLayout);

		// The whole view tree is built in code; no layout resource is inflated.
		setContentView(out);

		// Applies the orientation-dependent text sizes and sets the matrix again, now that all the
		// views exist.
		reset();
	}


    /**
     * Activity.onTouchEvent receives touches that no view has consumed, such as those on the
     * image. The buttons consume their own touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // One pointer pans. With two or more, the midpoint is updated before the scale detector
        // sees the event, so onScale pivots at the current midpoint.
        if(event.getPointerCount()==1) {
            _gesDetect.onTouchEvent(event);

        }
        else{
            // Refreshes cx and cy from the first two pointers.
            CentralPoint(event);
            _gestureDetector.onTouchEvent(event);

        }


        // The parent's result is returned; the detectors' return values are not used.
        return super.onTouchEvent(event);

    }



    /**
     * Midpoint of pointers 0 and 1 in view coordinates. Touches at (100, 200) and (300, 600) give
     * cx = 200 and cy = 400. Any pointer beyond the first two is ignored.
     */
    void CentralPoint(MotionEvent event){
        double p=event.getX(0)+event.getX(1);
        cx=(float)(p/2.);
        double t=event.getY(0)+event.getY(1);
        cy=(float)(t/2.);
    }








    /**
     * Single entry point for every button, menu option and dialog button. The tag string chooses
     * the branch, so each view registered with this listener carries a String tag.
     */
    @Override
    public void onClick(View v) {
        String Tagname=(String)v.getTag();
        if(Tagname.equals("back")) {
            // bbmp is null before the first snapshot, when torikesi is off, and after a restore,
            // which clears it. So only one step can ever be undone.
            if (bbmp != null) {
                final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Please wait a moment...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Created on the main thread, so anything posted to it runs on the main thread.
                @SuppressLint("HandlerLeak") Handler handler = new Handler();
                // The thread only posts back. The copy and reset therefore run on the main thread
                // after the spinner has appeared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A copy of the snapshot becomes bmp and reset re-fits it.
                                    // bbmp is then cleared, so a second "back" reports that
                                    // nothing is left.
                                    bmp = bbmp.copy(Bitmap.Config.ARGB_8888, true);
                                    reset();
                                    bbmp = null;
                                }catch (Exception e){

                                }
                                // The spinner is dismissed whether or not the restore threw.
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
            // Rebuilds the view from FScale and the x and y offsets that stateReset last computed.
            // The bitmap itself is not touched.
            matrix = new Matrix();
            scale=FScale;
            matrix.postScale((float) scale, (float) scale);
            matrix.postTranslate(x, y);
            image.setImageMatrix(matrix);
            BigDecimal sca=new BigDecimal(String.valueOf(scale));
            ScaleinfoView.setText("×"+sca.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        }

        else if(Tagname.equals("restart")){
            // Passes the original URI as the "URI" extra, which onCreate reads when there is no
            // stream. It then finishes, so the edited state is dropped.
            Intent intent = new Intent(MenuActivity.this, MenuActivity.class);
            intent.putExtra("URI", imageUri.toString());
            startActivity(intent);
            finish();
        }
        else if(Tagname.equals("save")) {
            // The save runs on a worker thread behind a spinner that cannot be cancelled. The
            // result is reported from a runnable posted back to the main thread.
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Now saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set only when the write call returns without throwing.
                    boolean su2=false;
                    String Savepath2="";
                    Date now = new Date();
                    // The file name is the current time to the second, so FileCheck is what keeps
                    // two saves in the same second from colliding.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(MenuActivity.this);
                    // Preference "pic_type" chooses the extension: "png", "webp", or "jpg" for
                    // anything else.
                    String type = sf.getString("pic_type", "JPEG");
                    String name = "";
                    if (type.equals("PNG")) name = "png";
                    else if (type.equals("WEBP")) name = "webp";
                    else name = "jpg";
                    // With preference "ss" on, the image goes into the folder stored under
                    // "SaveFileSelect".
                    boolean sdcard = sf.getBoolean("ss", false);
                    if (sdcard) {
                        String Saveurl = sf.getString("SaveFileSelect", "");
                        Savepath2 = FileCheck(Saveurl + "/" + sdf.format(now) + "." + name);
                        try {
                            outputImage(Savepath2, bmp);
                            su2=true;
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            // On Android 10 and later the image goes through MediaStore, and the
                            // returned string names its relative location. Earlier versions write
                            // a file into the public Pictures directory.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
                    // Effectively final copies, so the posted runnable can read them.
                    boolean finalSu = su2;
                    String finalSavepath = Savepath2;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the path is shown and the file is handed to the media
                            // scanner. The screen then closes, after showing the interstitial if
                            // one was loaded.
                            if (finalSu) {
                                Toast.makeText(MenuActivity.this, "Save Image(" + finalSavepath + ")", Toast.LENGTH_SHORT).show();
                                String[] files = {finalSavepath};
                                String[] mimeTypes = {"image/*"};
                                // The scanner gets the path and a wildcard image type, with no
                                // completion callback.
                                MediaScannerConnection.scanFile(getApplicationContext(), files, mimeTypes, null);
                                progressDialog.dismiss();
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(MenuActivity.this);
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }
                                finish();
                            } else {
                                // On failure the spinner closes and the screen stays open, so the
                                // user can change the folder and try again.
                                Toast.makeText(MenuActivity.this, "Due to the specifications of Android 10 or later, the folders that can be saved are limited. To use the app, specify the save destination folder in one of the following from the settings. Pictures, Download, DCIM, Documents, etc.", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();


        }
        else if(Tagname.equals("VHFlip")){
            // Scaling by −1 on both axes is a half turn. The size does not change, so the current
            // matrix and zoom are kept and reset is not needed.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postScale(-1,-1);
            // createBitmap with a matrix returns a new bitmap built from all imgWidth x imgHeight
            // pixels, so those fields must match bmp.
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("VFlip")){
            // Scaling the y axis by −1 mirrors the image top to bottom. Size and view matrix stay
            // the same.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postScale(1,-1);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("HFlip")){
            // Scaling the x axis by −1 mirrors the image left to right. Size and view matrix stay
            // the same.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postScale(-1,1);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            image.setImageBitmap(bmp);
        }
        else if(Tagname.equals("LRoll")){
            // A −90 degree rotation swaps width and height, so an 800x600 image becomes 600x800.
            // reset is called because the fit must be recomputed.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postRotate(-90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            reset();
        }
        else if(Tagname.equals("RRoll")){
            // A 90 degree rotation. As with LRoll the sides swap, so reset re-fits the image.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            Matrix m = new Matrix();
            m.postRotate(90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, m, true);
            reset();
        }
        else if(Tagname.equals("trim")) {
            // Trim menu. Each option writes tmp.png and opens the crop screen with one aspect
            // rule.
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

            // The display order is free, image ratio, display ratio, square, which differs from
            // the order the buttons were created.
            layout.addView(btn1);
            layout.addView(btn3);
            layout.addView(btn4);
            layout.addView(btn2);

            ScrollView sc=new ScrollView(this);
            sc.addView(layout);

            // Stored so the chosen option can close the menu.
            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.trim)).setView(sc).show();
        }
        else if(Tagname.equals("rsize")) {
            // Resize menu: the aspect-lock box, then the display-size, free and preset sizes.
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            checkBox = new CheckBox(this);
            // Checked by default, so presets keep the aspect ratio unless the user unticks the
            // box.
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


            // The box comes first, then the buttons in the order they were created.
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

            // Stored so each preset can close the menu after resizing.
            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.resize)).setView(sc).show();
        }
        else if(Tagname.equals("s_240_240")) {
            // A snapshot is taken only when torikesi is on. With the lock on, both factors are 240
            // / imgWidth; with it off, the height factor is 240 / imgHeight. For 960x720 that
            // gives 0.25 and 0.25 locked, or 0.25 and 0.333 unlocked.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                // Both calls receive the two factors computed here. Each reads imgWidth and
                // imgHeight as the previous step left them.
                DoResize(((double) 240/(double)imgWidth),((double) 240/(double)imgWidth));
                DoResize2(((double) 240/(double)imgWidth),((double) 240/(double)imgWidth));
            }
            else{
                DoResize(((double) 240/(double)imgWidth),((double) 240/(double)imgHeight));
                DoResize2(((double) 240/(double)imgWidth),((double) 240/(double)imgHeight));
            }
            // reset re-fits the new size, and then the resize menu closes.
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("s_370_320")) {
            // Target 370x320. Locked uses 370 / imgWidth on both axes; unlocked uses 370 /
            // imgWidth and 320 / imgHeight.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 370/(double)imgWidth),((double) 370/(double)imgWidth));
                DoResize2(((double) 370/(double)imgWidth),((double) 370/(double)imgWidth));
            }
            else{
                DoResize(((double) 370/(double)imgWidth),((double) 320/(double)imgHeight));
                DoResize2(((double) 370/(double)imgWidth),((double) 320/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("s_96_74")) {
            // Target 96x74. Locked uses 96 / imgWidth on both axes; unlocked uses 96 / imgWidth
            // and 74 / imgHeight.
            if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
                DoResize2(((double) 96/(double)imgWidth),((double) 96/(double)imgWidth));
            }
            else{
                DoResize(((double) 96/(double)imgWidth),((double) 74/(double)imgHeight));
                DoResize2(((double) 96/(double)imgWidth),((double) 74/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }

        else if(Tagname.equals("free")) {
            // Writes bmp to a free name based on tmp.png in the files directory; the .png
            // extension makes outputImage use PNG. The crop screen then allows any aspect.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"free");
            dialog.cancel();
        }
        else if(Tagname.equals("square")) {
            // Same as "free", but the crop is held to 1:1.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"square");
            dialog.cancel();
        }
        else if(Tagname.equals("original")) {
            // Same as "free", but the crop keeps the ratio of bmp's current size.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"original");
            dialog.cancel();
        }
        else if(Tagname.equals("disp")) {
            // Same as "free", but the crop keeps the ratio of the display in its current
            // orientation.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            outputImage(tmpPath,bmp);
            startTrim(tmpPath,"disp");
            dialog.cancel();
        }
        else if(Tagname.equals("screen")) {
            // Here the snapshot is taken whether or not torikesi is on, as in the named
            // display-size presets below. Locked uses dispWidth / imgWidth on both axes, so a
            // 2160x1000 image on a 1080-wide display gives 0.5. Unlocked, the height factor is
            // dispHeight / imgHeight.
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
            // Target 160x120. Locked uses 160 / imgWidth on both axes; unlocked uses 160 /
            // imgWidth and 120 / imgHeight.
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
            // Target 320x240. Locked uses 320 / imgWidth on both axes; unlocked uses 320 /
            // imgWidth and 240 / imgHeight.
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
            // Target 400x240. Locked uses 400 / imgWidth on both axes; unlocked uses 400 /
            // imgWidth and 240 / imgHeight.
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
            // Target 640x240. Locked uses 640 / imgWidth on both axes; unlocked uses 640 /
            // imgWidth and 240 / imgHeight.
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
            // Target 640x480. Locked uses 640 / imgWidth on both axes; unlocked uses 640 /
            // imgWidth and 480 / imgHeight.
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
            // Target 854x480. Locked uses 854 / imgWidth on both axes; unlocked uses 854 /
            // imgWidth and 480 / imgHeight.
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
            // Target 800x600. Locked uses 800 / imgWidth on both axes; unlocked uses 800 /
            // imgWidth and 600 / imgHeight.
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
            // Target 960x540. Locked uses 960 / imgWidth on both axes; unlocked uses 960 /
            // imgWidth and 540 / imgHeight.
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
            // Target 1024x768. Locked uses 1024 / imgWidth on both axes; unlocked uses 1024 /
            // imgWidth and 768 / imgHeight.
            bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
            if(checkBox.isChecked()) {
                DoResize(((double) 1024/(double)imgWidth),((double) 1024/(double)imgWidth));
                DoResize2(((double) 1024/(double)imgWidth),((double) 1024/(double)imgWidth));
            }
            else{
                DoResize(((double) 1024/(double)imgWidth),((double) 768/(double)imgHeight));
                DoResize2(((double) 1024/(double)imgWidth),((double) 768/(double)imgHeight));
            }
            reset();
            dialog.cancel();
        }
        else if(Tagname.equals("WXGA")) {
            // Target 1280x768. Locked uses 1280 / imgWidth on both axes; unlocked uses 1280 /
            // imgWidth and 768 / imgHeight.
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
            // Target 1280x960. Locked uses 1280 / imgWidth on both axes; unlocked uses 1280 /
            // imgWidth and 960 / imgHeight.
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
            // The square icon presets take a snapshot only when torikesi is on. Locked, 16 /
            // imgWidth is used on both axes, so a non-square image keeps its ratio. Unlocked, the
            // height factor becomes 16 / imgHeight, which gives a square.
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
            // Icon 32. Locked uses 32 / imgWidth on both axes; unlocked uses 32 / imgWidth and 32
            // / imgHeight.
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
            // Icon 48, with the same rule as the other square icons.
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
            // Icon 64, with the same rule as the other square icons.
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
            // Icon 96, with the same rule as the other square icons.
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
            // Icon 128, with the same rule as the other square icons.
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
            // Icon 256, with the same rule as the other square icons.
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
            // Icon 512, with the same rule as the other square icons.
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
            // The resize menu closes first, and the field is then reused for the number entry
            // dialog. checkBox keeps the state ticked in the resize menu, and "freeok" reads it.
            dialog.cancel();
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout wlayout = new LinearLayout(this);
            wlayout.setOrientation(LinearLayout.HORIZONTAL);
            wlayout.setGravity(Gravity.CENTER);

            wid = new EditText(this);
            wid.setHint("width");
            // The number input type allows digits only, so no sign or decimal point can be
            // entered.
            wid.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] inputFilter=new InputFilter[1];
            // At most four digits, so 9999 is the largest possible value; "freeok" rejects
            // anything above 3000.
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
            sc.addView(layout);


            // Stored so that "freeok" and "freeng" can close it.
            dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.freesize_num)).setView(sc).show();
        }
        else if(Tagname.equals("freeok")) {
            // The dialog closes before parsing, so it goes away whatever the outcome.
            dialog.cancel();
            try {
                // An empty field throws here and lands in the catch below.
                int w = Integer.parseInt(((SpannableStringBuilder) wid.getText()).toString());
                int h = Integer.parseInt(((SpannableStringBuilder) hei.getText()).toString());
                System.out.println("w:" + w + "," + h);

                // Checked before the snapshot, so a rejected size leaves bbmp and bmp untouched.
                // The early return also skips the nulling of wid and hei.
                if (w > 3000 || h > 3000) {
                    Toast.makeText(MenuActivity.this, "The value is too large.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The snapshot is taken whether or not torikesi is on.
                bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                if(checkBox.isChecked()) {
                    // Locked uses the width ratio on both axes, so a width of 500 on a 1000-wide
                    // image gives 0.5 and 0.5, and the height entry is ignored.
                    DoResize(((double) w/(double)imgWidth),((double) w/(double)imgWidth));
                    DoResize2(((double) w/(double)imgWidth),((double) w/(double)imgWidth));
                }
                else{
                    DoResize(((double) w/(double)imgWidth),((double) h/(double)imgHeight));
                    DoResize2(((double) w/(double)imgWidth),((double) h/(double)imgHeight));
                }
                reset();
            } catch (Exception e) {
                // Any failure from parsing or resizing shows this message.
                Toast.makeText(MenuActivity.this, "It is a bad input.", Toast.LENGTH_SHORT).show();

            }



            // Cleared so the next free-size dialog starts with new boxes.
            wid=null;
            hei=null;
        }
        else if(Tagname.equals("freeng")) {
            // Closes the entry dialog without changing the image.
            dialog.cancel();
            wid=null;
            hei=null;

        }

        else if(Tagname.equals("freesize")) {
            // tmp.png is written off the main thread. The resize screen starts with request code
            // SCALE_FREE only if the file exists afterwards. Otherwise the spinner just closes.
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
                            // The resize screen opens only if the write left a file. Either way
                            // the spinner is dismissed.
                            if(new File(tmpPath).exists()) {
                                Intent intent = new Intent(MenuActivity.this, ReSizeActivity.class);
                                intent.putExtra("PATH",tmpPath);
                                startActivityForResult(intent, SCALE_FREE);
                            }
                            progressDialog.dismiss();

                        }
                    });
                }
            }).start();
        }

        else if(Tagname.equals("light")) {
            // The adjustment screen gets a small preview. When bmp is wider than one ninth of the
            // display width, it is scaled so its width becomes that ninth. On a 1080-wide display
            // a 2400x1600 image gets a factor of 120 / 2400 = 0.05.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                float Height=(float) dispWidth/9/(float) imgWidth;

                // The width-derived factor is passed for both axes, so the preview keeps the
                // image's ratio.
                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // The adjustment screen receives only the path of tmp.png. Request code LIGHT marks its
            // result as a light change.
            Intent intent = new Intent(MenuActivity.this, ChangeLightActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, LIGHT);
        }
        else if(Tagname.equals("satu")) {
            // Uses the same preview rule as "light": a width of at most one ninth of the display
            // width.
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                float Height=(float) dispWidth/9/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code SATU marks the result as a saturation change.
            Intent intent = new Intent(MenuActivity.this, ChangeSaturationActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, SATU);
        }
        else if(Tagname.equals("hue")) {
            // Uses the same preview rule as "light".
            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            if(imgWidth> (float) dispWidth/9){
                float Width=(float) dispWidth/9/(float) imgWidth;
                float Height=(float) dispWidth/9/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code HUE marks the result as a hue change.
            Intent intent = new Intent(MenuActivity.this, ChangeHueActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, HUE);
        }



        else if(Tagname.equals("ef")){


            // Effects menu. Every option here applies to the whole image.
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




            // Buttons appear in the order they were created, with copper placed after emboss.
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

            // Stored so the chosen effect can close the menu.
            dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.Effect)).setView(sc).show();
        }
        else if(Tagname.equals("pe")){
            // Rectangle-effects menu. It offers the same effects as "ef", with each tag prefixed
            // by "p" and sent through callCropVal so the user first picks a region.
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

            // Stored so callCropVal can close the menu.
            dialog =new AlertDialog.Builder(this).setTitle("Rectangle Effects").setView(sc).show();
        }
        else if(Tagname.equals("pimp")) {

            // Each rectangle-effect tag passes its own request code to callCropVal. All of them
            // differ from one another and from SCALE_FREE, LIGHT, SATU, HUE and BINARI.
            callCropVal(PIMP);
        }
        else if(Tagname.equals("pgray")) {
            // Each of these branches only chooses the request code. callCropVal writes the temp
            // file and closes this menu.
            callCropVal(PGRAY);
        }
        else if(Tagname.equals("pnega")) {
            callCropVal(PNEGA);
        }
        else if(Tagname.equals("ptwoval")) {
            // Region binarization uses a fixed threshold of 80 in onActivityResult rather than a
            // slider screen.
            callCropVal(PTWOVAL);
        }
        else if(Tagname.equals("psharp")) {
            callCropVal(PSHARP);
        }
        else if(Tagname.equals("psharp2")) {
            callCropVal(PSHARP2);
        }
        else if(Tagname.equals("pedge")) {
            callCropVal(PEDGE);
        }
        else if(Tagname.equals("pedge2")) {
            callCropVal(PEDGE2);
        }
        else if(Tagname.equals("pebos")) {
            callCropVal(PEBOS);
        }
        else if(Tagname.equals("pcopper")) {
            callCropVal(PCOPPER);
        }
        else if(Tagname.equals("pgradation")) {
            callCropVal(PGRADATION);
        }
        else if(Tagname.equals("pgradation2")) {
            callCropVal(PGRADATION2);
        }
        else if(Tagname.equals("pmosaic")) {
            // The region mosaic block sizes are 4, 8 and 16 for PMOSAIC, PMOSAIC2 and PMOSAIC3.
            callCropVal(PMOSAIC);
        }
        else if(Tagname.equals("pmosaic2")) {
            callCropVal(PMOSAIC2);
        }
        else if(Tagname.equals("pmosaic3")) {
            callCropVal(PMOSAIC3);
        }
        else if(Tagname.equals("pthermography")) {
            callCropVal(PTHERMOGRAPHY);
        }
        else if(Tagname.equals("psepia")) {
            callCropVal(PSEPIA);
        }
        else if(Tagname.equals("pglass")) {
            callCropVal(PGLASS);
        }
        else if(Tagname.equals("pposterization2")) {
            callCropVal(PPOSTERIZATION2);
        }
        else if(Tagname.equals("pposterization4")) {
            callCropVal(PPOSTERIZATION4);
        }
        else if(Tagname.equals("pposterization8")) {
            callCropVal(PPOSTERIZATION8);
        }
        else if(Tagname.equals("pdot")) {
            callCropVal(PDOT);
        }
        else if(Tagname.equals("ppen")) {
            callCropVal(PPEN);
        }

        else if(Tagname.equals("imp")) {
            // All whole-image filters share one pattern. The view lets go of bmp, the menu closes
            // and a spinner that cannot be cancelled blocks input. A worker thread then takes the
            // snapshot and replaces bmp before posting reset back to the main thread.
            image.setImageBitmap(null);
            dialog.cancel();
            final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The Handler is created here on the main thread, so the posted reset runs there.
            @SuppressLint("HandlerLeak") Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The snapshot is taken on the worker thread, just before the filter replaces
                    // bmp.
                    if(torikesi)bbmp=bmp.copy(Bitmap.Config.ARGB_8888,true);
                    bmp = EditHSV.changeImp(bmp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // reset re-fits and redraws the new bitmap; only then is the spinner
                            // removed.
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
                    // Posterization with a level count of 2.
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
                    // Posterization with a level count of 4.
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
                    // Posterization with a level count of 8.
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
                    // The glass effect takes only the bitmap.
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
                    // The sepia effect takes only the bitmap.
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
                    // Passes 0, 1f and 1f. The brightness and saturation results call the same
                    // method with the returned value in one slot and 0 in the other.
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
                    // Grayscale takes only the bitmap.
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
            // Unlike the other effects, this option opens the binarization screen instead of
            // filtering right away.
            dialog.cancel();

            tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
            // Preview rule with one eighth of the display width. On a 1080-wide display a
            // 2700-wide image gets a factor of 135 / 2700 = 0.05 on both axes.
            if(imgWidth> (float) dispWidth/8){
                float Width=(float) dispWidth/8/(float) imgWidth;
                float Height=(float) dispWidth/8/(float) imgWidth;

                outputImage(tmpPath,EditHSV.Resize(bmp,imgWidth,imgHeight,Width,Height));
            }
            else
                outputImage(tmpPath,bmp);
            // Request code BINARI marks the result as a binarization change. The menu dialog was
            // already cancelled above.
            Intent intent = new Intent(MenuActivity.this, BinarizationActivity.class);
            intent.putExtra("PATH", tmpPath);
            startActivityForResult(intent, BINARI);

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
                    // Inversion takes only the bitmap.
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
                    // 3x3 weights with 8 in the middle and −1 around it, which sum to 0.
                    double[] d = new double[]{
                            -1,-1,-1,
                            -1,8,-1,
                            -1,-1,-1,
                    };
                    // changeMask takes the nine weights and an offset, here 0.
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
                    // 5x5 weights with 24 in the middle and −1 everywhere else, which sum to 0.
                    double[] d = new double[]{
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,24,-1,-1,
                            -1,-1,-1,-1,-1,
                            -1,-1,-1,-1,-1,
                    };
                    // changeMask2 takes the 25 weights of a 5x5 grid and an offset, here 0.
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
                    // Same layout as the weak edge weights but with 9 in the middle, so the
                    // weights sum to 1.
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
                    // 25 in the middle and twenty-four weights of −1, which sum to 1.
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
                    // Only two non-zero weights, −1 at the top left and 1 in the middle, which sum
                    // to 0.
                    double[] d = new double[]{
                            -1,0,0,
                            0,1,0,
                            0,0,0,
                    };
                    // The offset of 128 makes this the only whole-image mask call with a non-zero
                    // offset.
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
                    // Nine equal weights of 1/9, which sum to 1.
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
                    // Twenty-five equal weights of 1/25, which sum to 1.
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
                    // Mosaic with a block size of 4.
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
                    // Mosaic with a block size of 8.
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
                    // Mosaic with a block size of 16.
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
                    // Pixel-art effect, called with 8.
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
                    // The pen effect takes only the bitmap.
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
                    // The copper effect takes only the bitmap.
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


    /**
     * Scales bmp by w on x and h on y, replaces bmp and updates imgWidth and imgHeight, then shows
     * the result centered at zoom 1. When both factors are below 1, the shrink is applied in four
     * smaller steps. The field matrix is not changed here; callers follow with reset(), which
     * rebuilds it.
     */
    void DoResize(double w, double h) {
        Bitmap bmp2;
        Matrix matrix = new Matrix();
        // Only a shrink on both axes is split into steps. Any enlargement, or a mix of shrinking
        // and enlarging, is done in one step.
        if(w < 1 && h < 1) {
            // Shrink in four smaller steps (fourth root of the factor each time)
            double col1 = Math.log(w) / 4;
            // exp(log(w) / 4) is the fourth root of w, so four steps of r1 multiply to w. For w =
            // 0.0625, r1 = 0.5, and a 1600-wide image goes to 800, 400, 200 and then 100.
            double r1 = Math.exp(col1);
            double col2 = Math.log(h) / 4;
            double r2 = Math.exp(col2);
            matrix.postScale((float) r1, (float) r2);
            // The first step reads bmp using imgWidth and imgHeight, which must still match bmp at
            // this point.
            bmp2 = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
            // Three more steps on the intermediate result with the same matrix. Each step's size
            // is rounded, so the final size can differ by a pixel from a one-step result.
            for(int i = 0; i < 3; i++)
                bmp2 = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
        }
        else {
            // One step, used for enlargement or mixed factors.
            matrix.postScale((float) w, (float) h);
            bmp2 = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
        }

        // The new size is read from the bitmap itself, not computed from the factors.
        bmp = bmp2;
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        // Centered at natural size, with integer division as in stateReset. A 100x100 result on
        // 1080x1920 sits at x = 490 and y = 910.
        x = (dispWidth - imgWidth) / 2;
        y = (dispHeight - imgHeight) / 2;
        image.setImageBitmap(null);
        image.setImageBitmap(bmp);
        // A translate-only matrix, so the view shows the result at zoom 1.
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(x, y);
        image.setImageMatrix(matrix2);
        scale = 1.0;
        // Shows "×1.0", because the double 1.0 is concatenated directly without rounding.
        ScaleinfoView.setText("×" + scale);
        infoView.setText(imgWidth + "x" + imgHeight);
    }


    /**
     * One-step version of DoResize with the same bookkeeping: a new bmp, its new size, centering
     * at zoom 1 and refreshed labels.
     */
    void DoResize2(double w, double h) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) w, (float) h);
        // imgWidth and imgHeight must match bmp when this runs, since createBitmap reads that full
        // rectangle.
        bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
        imgWidth = bmp.getWidth();
        imgHeight = bmp.getHeight();
        x = (dispWidth - imgWidth) / 2;
        y = (dispHeight - imgHeight) / 2;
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
        // Opens the crop screen on input_path. The aspect pair depends on ratio, and 0 and 0 leave
        // the crop free. The result is written back over the same file, so under TRIM
        // onActivityResult reloads it from tmpPath.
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
            // Uses the current bmp size as the ratio, so a 1200x800 image gives 1200:800.
            i.putExtra("aspectX", imgWidth);
            i.putExtra("aspectY", imgHeight);
        }
        else if(ratio.equals("disp")) {
            // Uses the display size in its current orientation, so the ratio flips after a
            // rotation.
            i.putExtra("aspectX", dispWidth);
            i.putExtra("aspectY", dispHeight);
        }
        else {
            i.putExtra("aspectX", 0);
            i.putExtra("aspectY", 0);
        }
        // false means the cropped image comes back through the output file, not inside the result
        // intent.
        i.putExtra("return-data", false);
        // Passes URI of pre-cropped image.
        File f = new File(input_path);
        // The output URI points at the input file itself.
        i.putExtra("output", Uri.fromFile(f));
        // Start the crop screen
        startActivityForResult(i, TRIM);
    }


    // Check for the presence of files
    String FileCheck(String path) {
        // Returns path unchanged if nothing exists there. Otherwise it keeps rebuilding the name
        // with "_2" before the extension until a free name turns up, so each taken name adds one
        // more "_2".
        String name = Suffix.getTitle(path);
        // The extension is taken once from the first name and reused for every candidate.
        String ext = Suffix.getSuffix(name);            // Copies extension
        // Executed until file does not exist
        while(new File(path).exists()) {
            // Add "_2" for the same path
            path = Suffix.getPath(path) + "/" + Suffix.removeEx(Suffix.getTitle(path)) + "_2." + ext;
        }
        // Returns the first candidate that does not exist.
        return path;
    }


    // Save Images
    void outputImage(String path, Bitmap bmp) {
        // Writes bmp to path, choosing the format from the file extension: "jpg" gives JPEG and
        // "png" gives PNG. Failures show a toast and are not thrown to the caller.
        try {
            // Get Extension
            String ext = Suffix.getSuffix(Suffix.getTitle(path));
            // Opening the stream creates or truncates the file before the extension is checked.
            FileOutputStream fos = new FileOutputStream(new File(path));
            // The comparison is exact, so "JPG" or "jpeg" fall into the else branch.
            if(ext.equals("jpg")) {
                // JPEG at quality 100.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            else if(ext.equals("png")) {
                // PNG is lossless, so the quality value is ignored.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            else {
                // Any other extension: the empty file is closed and deleted, and a toast names the
                // extension.
                fos.close();
                new File(path).delete();
                Toast.makeText(this, "Invalid file format．" + "(" + ext + ")", Toast.LENGTH_SHORT).show();
                return;
            }
            fos.close();
        }
        catch(IOException e) {
            // Covers write and close failures.
            Toast.makeText(this, "Failed to save the image．" + "(" + path + ")", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        catch(Exception e) {
            // Covers any other failure, such as a path that cannot be opened.
            Toast.makeText(this, "There is not enough storage space or the path is invalid." + "(" + path + ")", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    //Save image on android10 and above
    String outputImage(Bitmap bmp) throws IOException {
            // Saves bmp through MediaStore into Pictures/shop_image_editing/ on the primary
            // external volume and returns that relative location plus the file name. The entry is
            // inserted as pending, written, then marked not pending. A failed write removes the
            // entry and rethrows.
            Date date = new Date(); // to get current date and time
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = df.format(date);

            String picType, fileType, mimeType;
            Bitmap.CompressFormat compressType;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            // "PNG" gives PNG. "JPEG" and any other value, "WEBP" included, give JPEG.
            picType = pref.getString("pic_type", "JPEG");

            if (picType.equals("PNG")){
                fileType = "png";
                compressType = Bitmap.CompressFormat.PNG;
                mimeType = "image/png";
            } else if(picType.equals("JPEG")){
                fileType = "jpg";
                compressType = Bitmap.CompressFormat.JPEG;
                mimeType = "image/jpeg";
            }
            else {
                fileType = "jpg";
                compressType = Bitmap.CompressFormat.JPEG;
                mimeType = "image/jpeg";
            }

            // The name is the timestamp plus the extension; this method makes no uniqueness check.
            fileName = fileName + "." + fileType;

            //Save with scoped storage for SDK29 or above
                ContentValues contentValues = new ContentValues();
                // DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH place the file. IS_PENDING set to 1
                // hides it from other apps while it is being written.
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/shop_image_editing/");
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                // insert returns the content URI of the new entry, which both the stream and the
                // later update use.
                Uri item = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);

                try {
                    OutputStream os = getContentResolver().openOutputStream(item);
                    try {
                        // Any throwable from compress closes the stream quietly and is rethrown,
                        // so the outer catch can react.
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
                    // The stream is closed normally once compress has returned.
                    if(os != null)
                        os.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                    // A failed write is not published: the entry is removed and the save reports
                    // the failure.
                    contentResolver.delete(item, null, null);
                    throw e;
                }
                // Cleared so the update below changes only IS_PENDING.
                contentValues.clear();


            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            // This publishes the entry once the write above has succeeded.
            contentResolver.update(item, contentValues, null, null);

            // The return value is this relative folder plus the name, not an absolute file path.
            // The save branch shows it and passes it to the media scanner.
            String path = Environment.DIRECTORY_PICTURES + "/shop_image_editing/";

            return path + fileName;
    }



	/** Handles the results of the editing activities. **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code chooses the effect. TRIM reloads a whole image from the temp file.
		// SCALE_FREE resizes. LIGHT, SATU, HUE and BINARI apply a single returned value to the whole
		// image. The P codes apply a fixed effect to the returned rectangle. Every code
		// deletes the temp file on both the OK and the non-OK path.
		switch (requestCode)
		{
			// Under TRIM, the crop screen has written the cropped image over the file at tmpPath.
			case TRIM:
				if (resultCode == RESULT_OK)
				{
					// The snapshot is taken before bmp is replaced.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// Reload the edited image from the temporary file
					try
					{
						FileInputStream in = new FileInputStream(tmpPath);
						// The whole cropped image is decoded at full size.
						bmp = BitmapFactory.decodeStream(in);
						in.close();
					} catch (final Exception e)
					{
						e.printStackTrace();
						// On failure bmp becomes null.
						bmp = null;
					}
					// reset re-fits the view to the cropped size.
					reset();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							// After the file is deleted, any video media entry whose DATA column
							// equals tmpPath is also deleted through the content resolver.
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
							// One of two fixed console messages reports whether the delete
							// succeeded.
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						}
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				} else
				{

					// On a cancelled crop, bmp and bbmp stay as they were.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						}
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case SCALE_FREE:
				if (resultCode == RESULT_OK)
				{
					// The snapshot is taken before resizing.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// The width and height from the resize screen, or 0 when no extras came back.
					int w = 0, h = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						w = extra.getInt("W");
						h = extra.getInt("H");
					}
					// Each factor is the target size over the current size, so W = 600 on a
					// 1200-wide image gives 0.5.
					DoResize((double) w / imgWidth, (double) h / imgHeight);
					DoResize2((double) w / imgWidth, (double) h / imgHeight);
					// reset re-fits the view after resizing, before the temp file is deleted.
					reset();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				} else
				{

					// On cancel, bmp and bbmp stay as they were.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case LIGHT:
				if (resultCode == RESULT_OK)
				{
					// The snapshot is taken on the main thread, before the worker starts.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// The brightness value from the screen, or 0 when no extras came back.
					float lightval = 0.0f;

					Bundle extra = data.getExtras();
					if (extra != null)
						lightval = extra.getFloat("lightval");
					// A final copy for the worker's runnable.
					final float lightf = lightval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					// A main-thread Handler for posting the redraw back.
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The value chosen on the preview is applied to the full-size bmp. It
							// goes in the third argument of changeHsv, with 0 in the second.
							bmp = EditHSV.changeHsv(bmp, 0, 0.0f, lightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// The temp file is deleted only after the new image has been
									// shown.
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					// On cancel, bmp and bbmp stay as they were.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case SATU:
				if (resultCode == RESULT_OK)
				{
					// The snapshot is taken on the main thread, before the worker starts.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// The saturation value, or 0 when no extras came back.
					float satuval = 0.0f;

					Bundle extra = data.getExtras();
					if (extra != null)
						satuval = extra.getFloat("satuval");
					final float satuf = satuval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Saturation goes in the second argument with 0 in the third, the
							// mirror image of the brightness case.
							bmp = EditHSV.changeHsv(bmp, 0, satuf, 0.0f);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case HUE:
				if (resultCode == RESULT_OK)
				{
					// The snapshot is taken before the worker starts.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// Hue is read as an int, or 0 when no extras came back.
					int hueval = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
						hueval = extra.getInt("hueval");
					final int huef = hueval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// changeH takes the hue value on its own.
							bmp = EditHSV.changeH(bmp, huef);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case BINARI:
				if (resultCode == RESULT_OK)
				{
					// Unlike the other slider results, this case has the view let go of bmp before
					// the work starts.
					image.setImageBitmap(null);
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// The threshold from the binarization screen, or 0 when no extras came back.
					int bival = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
						bival = extra.getInt("bival");
					final int bif = bival;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The threshold is applied to the full-size bmp.
							bmp = EditHSV.changeBinarization(bmp, bif);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			// Region effects read the rectangle as left, top, width and height, each 0 when no
			// extras came back. The snapshot is taken on the worker thread. The temp file is
			// deleted right after the thread starts, because the worker reads bmp, not the file.
			case PIMP:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					// callCropVal has already closed the menu, so this second cancel has no
					// further effect.
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// pchangeImp receives the bitmap and the four rectangle values.
							bmp = EditHSV.pchangeImp(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					// This delete runs on the main thread while the worker may still be busy.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					// On a cancelled region pick, bmp and bbmp stay as they were.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region grayscale.
			case PGRAY:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// pchangeGray takes the bitmap and the rectangle only.
							bmp = EditHSV.pchangeGray(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region inversion.
			case PNEGA:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// pchangeNega takes the bitmap and the rectangle only.
							bmp = EditHSV.pchangeNega(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region weak blur using the 3x3 averaging weights.
			case PGRADATION:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 averaging (blur) kernel
							double[] filter =
									{1d / 9d, 1d / 9d, 1d / 9d,
											1d / 9d, 1d / 9d, 1d / 9d,
											1d / 9d, 1d / 9d, 1d / 9d
									};
							// The nine weights sum to 1 with offset 0, matching the whole-image
							// "gradation".
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region copper.
			case PCOPPER:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// pchangeCopper takes the bitmap and the rectangle only.
							bmp = EditHSV.pchangeCopper(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			// Region emboss.
			case PEBOS:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Emboss kernel, offset by 128
							double[] filter =
									{-1, 0, 0, 0, 1, 0, 0, 0, 0};

							// Uses the same weights and the same offset of 128 as the whole-image
							// emboss.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 128);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region strong edge extraction.
			case PEDGE2:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 edge detection kernel
							double[] filter =
									{-1, -1, -1, -1, -1, -1, -1, -1, -1,
											-1, -1, -1, 24, -1, -1, -1, -1,
											-1, -1, -1, -1, -1, -1, -1, -1
									};

							// 25 weights in one flat list. 24 sits at index 12, the middle of a
							// 5x5 grid, so the weights sum to 0 as in the whole-image "edge2".
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region weak edge extraction.
			case PEDGE:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 edge detection kernel
							double[] filter =
									{-1, -1, -1, -1, 8, -1, -1, -1, -1};
							// The nine weights sum to 0 (8 minus eight ones), with offset 0.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			// Region strong sharpening.
			case PSHARP2:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 sharpening kernel
							double[] filter =
									{-1, -1, -1, -1, -1, -1, -1, -1, -1,
											-1, -1, -1, 25, -1, -1, -1, -1,
											-1, -1, -1, -1, -1, -1, -1, -1
									};

							// 25 at index 12 and −1 everywhere else, summing to 1, as in the
							// whole-image "sharp2".
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			// Region weak sharpening.
			case PSHARP:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 sharpening kernel
							double[] filter =
									{-1, -1, -1, -1, 9, -1, -1, -1, -1};
							// A center of 9 and eight weights of −1, summing to 1.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			// Region black and white.
			case PTWOVAL:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// The threshold is fixed at 80 here, whereas the whole-image version
							// takes it from the binarization screen.
							bmp = EditHSV.pchangeBinarization(bmp, leftf, topf, widthf, heightf, 80);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			// Region posterization with a level count of 8.
			case PPOSTERIZATION8:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// pchangePosterization takes the rectangle followed by the level
							// count.
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 8);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region posterization with a level count of 4.
			case PPOSTERIZATION4:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 4);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region posterization with a level count of 2.
			case PPOSTERIZATION2:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 2);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region glass.
			case PGLASS:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeGlass(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region sepia.
			case PSEPIA:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeSepia(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region thermography.
			case PTHERMOGRAPHY:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Passes the same 0, 1.0f and 1.0f as the whole-image "thermography".
							bmp = EditHSV.pchangeHsv(bmp, leftf, topf, widthf, heightf, 0, 1.0f, 1.0f);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region mosaic with a block size of 16.
			case PMOSAIC3:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 16);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region mosaic with a block size of 8.
			case PMOSAIC2:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 8);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region mosaic with a block size of 4.
			case PMOSAIC:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 4);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region strong blur.
			case PGRADATION2:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 averaging (blur) kernel
							double[] filter =
									{0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04
									};

							// Twenty-five weights of 0.04, which is 1/25, summing to 1.
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region pen drawing.
			case PPEN:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

							bmp = EditHSV.pchangePen(bmp, leftf, topf, widthf, heightf);

							handler.post(new Runnable() {
								@Override
								public void run() {
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			// Region pixel art with 8, matching the whole-image "dot".
			case PDOT:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

							bmp = EditHSV.pchangeDot(bmp, leftf, topf, widthf, heightf, 8);

							handler.post(new Runnable() {
								@Override
								public void run() {
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
		}
	}


	/** Releases the bitmaps and views and removes the temporary file. **/
	@Override
	protected void onDestroy()
	{
		// The parent runs first; then the references are dropped and the bitmaps recycled.
		super.onDestroy();
		infoView = null;
		ScaleinfoView = null;
		// The view lets go of the bitmap before that bitmap is recycled below.
		if (image!=null)
		image.setImageBitmap(null);
		if (bmp!=null) {
			// recycle frees the pixel memory, and the field is nulled so nothing later reaches the
			// recycled bitmap.
			bmp.recycle();
			bmp = null;
		}
		if (bbmp!=null) {
			bbmp.recycle();
			bbmp = null;
		}
		image=null;

		matrix=null;
		trim=null;
		VHFlip=null;
		HFlip=null;
		VFlip=null;
		LRoll=null;
		RRoll=null;
		rsize=null;
		ef=null;
		light=null;
		satu=null;
		hue=null;
		back=null;
		firstplace=null;
		save=null;
		restart=null;


		// Removes any temp file still left over from a request that never completed.
		File file = new File(tmpPath);
		if (file.exists())
		{
			if (file.delete())
			{
				System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
			}
			else
			System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
		}
	}


	/**
	 * Only the back key is handled: it raises a confirmation dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(getString(R.string.edit_cancel))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							// Yes closes the dialog and the screen, dropping unsaved edits.
							finish();
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// No just closes the dialog, and editing continues.
							dialog.cancel();

						}
					}).show();
		}
		// false is returned for every key, back included, and the parent handler is not called.
		return false;
	}


	/**
	 * requestCode selects the matching case in onActivityResult.
	 */
	private void callCropVal(int requestCode) {
		// Writes bmp to a free temp PNG, closes the rectangle-effects menu and opens the region
		// picker. The aspect is free (0 and 0). return-data is true, so the rectangle comes back
		// as extras.
		tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/tmp.png");
		outputImage(tmpPath, bmp);
		dialog.cancel();
		Intent intent = new Intent(MenuActivity.this, CropImageVal.class);
		intent.putExtra("image-path", tmpPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("return-data", true);
		// The picker gets the pixel size of bmp, which is the image the temp file holds.
		intent.putExtra("imageX", bmp.getWidth());
		intent.putExtra("imageY", bmp.getHeight());

		startActivityForResult(intent, requestCode);
	}
}

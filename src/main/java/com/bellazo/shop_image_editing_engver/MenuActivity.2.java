package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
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
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 呼び出し元アプリからの画像の受け取り及びボタンUIの設置、戻るボタンのリスナー設定を行う
 */

public class MenuActivity extends Activity implements OnClickListener{//各種変数とリスナーの宣言

	// admob用
	private InterstitialAd mInterstitialAd;

	private ScaleGestureDetector _gestureDetector;
	private GestureDetector _gesDetect;
	private SimpleOnScaleGestureListener _scListener;
	private final GestureDetector.SimpleOnGestureListener onGestureListener;
	private Bitmap bmp;
	ImageView image;
	ImageButton back;
	ImageButton save;
	ImageButton firstplace;
	ImageButton restart;
	ImageButton rsize;
	ImageButton ef;
	ImageButton trim;
	ImageButton VHFlip;
	ImageButton HFlip;
	ImageButton VFlip;
	ImageButton LRoll;
	ImageButton RRoll;
	ImageButton hue;
	ImageButton satu;
	ImageButton light;
	ImageButton pe;
	TextView infoView;
	TextView ScaleinfoView;
	Matrix matrix;

	double scale;
	float x;
	float y;

	int dispWidth;
	int dispHeight;
	int imgWidth;
	int imgHeight;
	int bsize;

	Uri imageUri;

	Configuration config;
	String state;
	boolean disprisize;
	boolean torikesi;


	@Override
	protected void onCreate(Bundle savedInstanceState) {//各種宣言と設定
		// Builds the whole screen in code. The order matters: the image is decoded first, then
		// stateReset runs, then the matrix and views are built, and reset runs last.
		super.onCreate(savedInstanceState);

		// 広告設定
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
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
							// The loaded ad is kept in this field until it is shown. It is cleared
							// once shown or when loading fails, so it appears at most once per
							// load and must be null-checked before use.
							mInterstitialAd = interstitialAd;
							Log.i("admob", "onAdLoaded");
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
							mInterstitialAd = null;
						}
					});


		_gestureDetector = new ScaleGestureDetector(this, _scListener);
		_gesDetect = new GestureDetector(this,onGestureListener);
		imageUri = null;

		try{//投げられた画像を取得
			// The shared image arrives in EXTRA_STREAM. A wrong extra type fails the cast and
			// falls through to the "URI" string fallback below.
			imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		}catch(Exception e){
			imageUri = null;
			e.printStackTrace();
		}

		//////////受け取れなかった場合//////////
		if(imageUri == null){
			// Uri.parse throws on a missing "URI" string, which leads to the toast and finish.
			// With no extras at all, imageUri stays null and the open below fails instead.
			try{
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					String urist = extras.getString("URI");
					imageUri = Uri.parse(urist);
				}
			}catch(Exception e){
				Toast.makeText(this, "Image could not be selected.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}


		// Only landscape and portrait are mapped. The button layout later compares state with
		// "Portrait".
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//////////設定のリサイズボタンONかOFFの結果を受け取る//////////
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences default to true: downsampling to the display size is on, and the back
		// button is shown.
		disprisize = preferences.getBoolean("gd", true);
		torikesi = preferences.getBoolean("torikesi", true);


		//-----ディスプレイ解析してセット-----//
		Display disp = getWindowManager().getDefaultDisplay();
		// Display size in pixels for the current orientation. It drives both the decode sample
		// size and all button and text sizes.
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();
		//-----イメージ解析してセット-----//
		try {
			InputStream is = getContentResolver().openInputStream(imageUri);
			if (disprisize) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This pass reads only the dimensions. It consumes the stream, which is why the
				// stream is closed and reopened before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				// These are the file's full dimensions, taken before sampling, so the size label
				// shows the source size rather than the decoded bitmap size.
				imgWidth = options.outWidth;
				imgHeight = options.outHeight;
				is.close();
				is = getContentResolver().openInputStream(imageUri);
				int inSampleSize = 1;
				// Width wins whenever it overflows. Height is used only when the width fits.
				// Example: a 4000x3000 image on a 1080x1920 display gives round(3.70) = 4, so the
				// bitmap is 1000x750. A ratio below 1.5 rounds to 1, which means no downsampling.
				if (imgWidth > dispWidth||imgHeight > dispHeight) {
					if (imgWidth > dispWidth) {
						inSampleSize = Math.round((float) imgWidth
								/ (float) dispWidth);
					} else if(imgHeight > dispHeight) {
						inSampleSize = Math.round((float) imgHeight
								/ (float) dispHeight);
					}
				}

				options.inJustDecodeBounds = false; // bitmapを返すようにする
				// BitmapFactory rounds inSampleSize down to a power of two, so a computed 3
				// decodes like 2.
				options.inSampleSize = inSampleSize; // リサイズサイズ

				bmp = BitmapFactory.decodeStream(new BufferedInputStream(is),
						null, options);
			} else {
				// With downsampling off, the image decodes at full resolution.
				bmp = BitmapFactory.decodeStream(new BufferedInputStream(is));
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
			finish();
			return;
		}

		// Must run before the matrix and button sizes, which read scale, x, y and bsize.
		stateReset();
		//-----マトリックス-----//
		matrix = new Matrix();
		// Scale first, then translate, so the offset stays in screen pixels. The reverse order
		// would scale the offset too.
		matrix.postScale((float)scale,(float)scale);
		matrix.postTranslate(x,y);

		//-----ImageView-----//
		image = new ImageView(this);
		image.setImageBitmap(bmp);
		// The image matrix is honored only with ScaleType.MATRIX.
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageMatrix(matrix);

		//-----info-----//
		LinearLayout infoLayout = new LinearLayout(this);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setGravity(Gravity.LEFT);

		infoView = new TextView(this);
		infoLayout.addView(infoView);

		infoView.setText(imgWidth+"x"+imgHeight);
		// The size is in raw pixels with integer division. A 1920 px tall display gives 48 px
		// text.
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dispHeight/40);

		//-----ScaleInfo-----//
		LinearLayout ScaleinfoLayout = new LinearLayout(this);
		ScaleinfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		ScaleinfoLayout.setGravity(Gravity.RIGHT);

		ScaleinfoView = new TextView(this);
		ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dispHeight/40);
		ScaleinfoLayout.addView(ScaleinfoView);
		// Building from the string avoids the binary expansion of the double. setScale(2, 4)
		// rounds half-up to two places, so 0.56789 shows "×0.57". doubleValue drops trailing
		// zeros, so 1.50 shows "×1.5".
		BigDecimal number = new BigDecimal(String.valueOf(scale));
    	number = number.setScale(2, 4);
		ScaleinfoView.setText("×"+number.doubleValue());

		//-----ButtomMenu-----//
		LinearLayout bLayout = new LinearLayout(this);
		bLayout.setOrientation(LinearLayout.VERTICAL);
		bLayout.setGravity(Gravity.BOTTOM);

		/**
		 * 多すぎるボタンをスクロールさせてカバーさせるための処置
		 */
		LinearLayout toolbox = new LinearLayout(this);
		toolbox.setOrientation(LinearLayout.HORIZONTAL);
		toolbox.setGravity(Gravity.LEFT);
		HorizontalScrollView hz = new HorizontalScrollView(this);
		hz.addView(toolbox);
		bLayout.addView(hz);

		trim = new ImageButton(this);
		trim.setImageResource(R.drawable.trim_button);
		trim.setTag("trim");
		trim.setScaleType(ScaleType.FIT_XY);
		// A fully transparent background removes the default button frame, so only the drawable
		// shows.
		trim.setBackgroundColor(Color.argb(0, 255, 255, 255));
		trim.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the click listener still fires. The same
		// holds for every button below.
		trim.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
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
		// landscape. With bsize 8, a 1920 px side gives 240 px square buttons. The order of
		// addView calls is the left-to-right order in the scroll row.
		if(state.equals("Portrait")) {	// 縦向きボタン配置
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
		bLayout.addView(wrapback);

		LinearLayout backLayout = new LinearLayout(this);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setGravity(Gravity.LEFT);
		wrapback.addView(backLayout);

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
			// is on. Dividing by bsize+1 makes these buttons smaller than the toolbox ones: 1920/9
			// = 213 px against 240.
			if(torikesi)backLayout.addView(back, new LinearLayout.LayoutParams(
					dispHeight/(bsize+1),dispHeight/(bsize+1)));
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
		// FrameLayout draws later children on top. Adding the image first keeps the menus and info
		// labels above it.
		out.addView(image);
		out.addView(bLayout);

		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP);

		FrameLayout info = new FrameLayout(this);
		info.addView(infoLayout);
		info.addView(ScaleinfoLayout);
		topLayout.addView(info);
		out.addView(topLayout);

		setContentView(out);

		// Called after setContentView, so every view it might touch already exists.
		reset();
	}
}

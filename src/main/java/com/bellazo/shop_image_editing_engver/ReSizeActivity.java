/*
 * Lets the user pick a new pixel size for an image by pinching and dragging it on screen, then
 * hands that size back to the calling activity. onCreate decodes the file named by the "PATH"
 * extra, builds the whole view tree in code and shows the bitmap through a Matrix. onTouchEvent
 * sends one-finger events to a GestureDetector for panning, and sends multi-finger events to a
 * ScaleGestureDetector after storing the finger midpoint in cx, cy. The scale listener keeps the
 * shared scale field, cimgWidth, cimgHeight and both labels in step, and onClick returns those
 * sizes as "W" and "H". reset() rebuilds the matrix from scale at start-up and on every
 * configuration change.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * No new bitmap is made here; the only result is the width and height put in the result Intent.
 */
public class ReSizeActivity extends Activity implements OnClickListener {
	private String pictPath = "";	//パス名

	Bitmap bmp = null;	//加工する画像
	ImageView image = null;	//画像の表示設定
	float x = 0.0f;	//画像のx座標
	float y = 0.0f;	//画像のy座標
	float cx =0.0f;	//ピンチの中心点x座標
	float cy =0.0f;	//ピンチの中心点y座標
	int dispWidth = 0;	//ディスプレイの横幅
	int dispHeight=0;	//ディスプレイの高さ
	int imgWidth = 0;	//画像の横幅
	int imgHeight = 0;	//画像の高さ
	/**
	 * Running product of every factor applied to the matrix; reset() and the size labels are
	 * derived from it alone.
	 */
	double scale = 1.000000;	//縮尺率
	boolean end = false;	//マルチタッチ終了直後のスクロールを無視するためのフラグ
	Matrix matrix = null;	//アフィン変換用の行列

	TextView infoView = null;
	TextView ScaleinfoView = null;
	/**
	 * These start at the bitmap size, change only in the scale listener, and are what onClick
	 * checks and returns.
	 */
	int cimgWidth = 0;	//現在の横幅
	int cimgHeight = 0;	//現在の高さ
	String state = "Portrait";	//縦か横か
	Configuration config = null;	//表示状態
	/**
	 * Divisor for the square button side, for example 1920 / 7 = 274 px on a 1920 px tall portrait
	 * display.
	 */
	int bsize = 7;	//ボタンの大きさ

	/**
	 * スケールのみ
	 */
	private ScaleGestureDetector _gestureDetector;
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener =
			new ScaleGestureDetector.SimpleOnScaleGestureListener(){
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		System.out.println( "onScale : " + detector.getScaleFactor());
		return super.onScaleBegin(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		System.out.println( "onScale : " + detector.getScaleFactor());
		// The next onScroll sees this flag, skips its move once and clears it.
		end = true;
		super.onScaleEnd(detector);
	}

	// Applies the pinch factor while both the result and the current size stay in range, and
	// otherwise nudges the scale 1% back toward range.
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		//スケールの変更
		System.out.println( "onScale : " + detector.getScaleFactor());

		//スケールを掛け合わせて、0.01から50までに制限して、なおかつ大きさが30から3000までに制限
		// These limits use the size before this event's factor is applied. One step can therefore
		// end past 3000, and the next event then takes the shrink branch.
		int checkWidth = (int)(scale * imgWidth);
		int checkHeight = (int)(scale * imgHeight);

		// Example: at scale 1.0 a 1000x800 image with factor 1.05 gives 1.05, and both sides lie
		// between 30 and 3000, so the factor is applied around the pinch midpoint.
		if(0.01 < (scale * detector.getScaleFactor()) && (scale * detector.getScaleFactor()) < 50
				&& checkWidth > 30 && checkHeight > 30 && checkWidth < 3000 && checkHeight < 3000){
			matrix.postScale( detector.getScaleFactor(),
					detector.getScaleFactor(), cx, cy);
			image.setImageMatrix(matrix);
			// Multiplied by the same factor given to the matrix, so the labels describe what is
			// drawn.
			scale *= detector.getScaleFactor();

			//右上に表示するための変数を用意
			BigDecimal bi_s = new BigDecimal(String.valueOf(scale));
			//少数第二位まで出力
			bi_s = bi_s.setScale(2,BigDecimal.ROUND_HALF_UP);
			//右上に表示
			ScaleinfoView.setText("×"+bi_s.doubleValue());

			// The int cast truncates, so 1000 * 1.0499 gives 1049.
			cimgWidth=(int)(imgWidth*scale);	//現在の横幅の設定
			cimgHeight=(int)(imgHeight*scale);	//現在の高さの設定
			//左上に表示
			infoView.setText(cimgWidth+"x"+cimgHeight);
		}
		else if(0.01 < (scale * detector.getScaleFactor()) && checkWidth > 30 && checkHeight > 30){
			//大きすぎる場合は少し縮小する
			if(50 <= (scale * detector.getScaleFactor()) || checkWidth >= 3000 || checkHeight >= 3000){
				// Shrinks by a fixed 1% rather than the gesture factor, pivoting on the stored
				// image offset x, y instead of the pinch midpoint.
				scale *= 0.99f;
				matrix.postScale( 0.99f, 0.99f, x, y);
				image.setImageMatrix(matrix);

				//右上に表示するための変数を用意
				BigDecimal bi_s = new BigDecimal(String.valueOf(scale));
				//少数第二位まで出力
				bi_s = bi_s.setScale(2,BigDecimal.ROUND_HALF_UP);
				//右上に表示
				ScaleinfoView.setText("×"+bi_s.doubleValue());

				cimgWidth=(int)(imgWidth*scale);	//現在の横幅の設定
				cimgHeight=(int)(imgHeight*scale);	//現在の高さの設定
				//左上に表示
				infoView.setText(cimgWidth+"x"+cimgHeight);
			}
		}else{
			//小さすぎる場合は少し拡大する
			scale *= 1.01f;
			// Reached when the product is 0.01 or less or a current side is 30 or less, for
			// example an 800 px height at scale 0.035 gives 28; each event then grows the image 1%
			// around the midpoint.
			matrix.postScale( 1.01f, 1.01f,
					cx, cy);
			image.setImageMatrix(matrix);

			//右上に表示するための変数を用意
			BigDecimal bi_s = new BigDecimal(String.valueOf(scale));
			//少数第二位まで出力
			bi_s = bi_s.setScale(2,BigDecimal.ROUND_HALF_UP);
			//右上に表示
			ScaleinfoView.setText("×"+bi_s.doubleValue());

			cimgWidth=(int)(imgWidth*scale);	//現在の横幅の設定
			cimgHeight=(int)(imgHeight*scale);	//現在の高さの設定
			//左上に表示
			infoView.setText(cimgWidth+"x"+cimgHeight);
		}

		// Returning true tells the detector the factor was used, so the next factor is measured
		// from this event.
		return true;
	}};


	/**
	 * ドラックのみのリスナー
	 */
	private GestureDetector _gesDetect;
	private final SimpleOnGestureListener onGestureListener =
			new SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent event, MotionEvent event1,
				float distanceX, float distanceY) {
			//画像の移動
			if(!end){
				// distanceX and distanceY are the old position minus the new one, so negating them
				// moves the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				image.setImageMatrix(matrix);
				System.out.println("disX:"+(-distanceX)+",disY:"+(-distanceY));
			}else{
				end = false;
			}
			return super.onScroll(event, event1, distanceX, distanceY);
		}
	};


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// reset() takes the orientation from the config field read in onCreate, not from
		// newConfig.
		reset();
	}

	/**
	 * Builds a fresh matrix of scale followed by the centring offset, so any earlier panning is
	 * discarded. It needs bmp, image and both labels, so it can only run after onCreate's view
	 * setup.
	 */
	void reset(){
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			state = "Landscape";
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//スクリーンの大きさ、解像度を取得
		Display display = getWindowManager().getDefaultDisplay();
		dispWidth = display.getWidth();
		dispHeight = display.getHeight();

		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();

		matrix = new Matrix();
		matrix.postScale((float)scale, (float)scale);
		image.setImageMatrix(matrix);

		// The offset is halved in int arithmetic. For example (1080 - 801) / 2 = 139. It is
		// negative when the scaled image is larger than the display.
		x = (dispWidth - (int)(scale*imgWidth))/2;
		y = (dispHeight - (int)(scale*imgHeight))/2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		if(state.equals("Portrait")){
		// Text is 1/40 of the longer-axis size in use, for example 48 px on a 1920 px tall
		// display.
		ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);
		}else{
			ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispWidth/40);
			infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispWidth/40);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//状態の取得
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			state = "Landscape";
		}
		else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//スケールとドラックの定義
		_gestureDetector = new ScaleGestureDetector(this, _scListener);
		_gesDetect = new GestureDetector(this, onGestureListener);

		//前画面の画像パス名の取得
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pictPath = extras.getString("PATH");
		}

		//FileInputStreamで加工対象の画像ファイルを読み込み
		FileInputStream input = null;
		try {
			input = new FileInputStream(pictPath);
			// FileInputStreamからbitmapの取得
			bmp = BitmapFactory.decodeStream(input);
			input.close();
			// decodeStream returns null instead of throwing for data it cannot decode, so that
			// case is turned into an IOException and leaves through the same exit.
			if (bmp == null) throw new IOException("Not a picture: " + pictPath);
		} catch (IOException e1) {
			e1.printStackTrace();
			bmp = null;
			// A missing file, or one that is not a picture, ends the screen. finish() plus return
			// skips all view setup.
			finish();
			return;
		}

		//ImageViewに設定
		image = new ImageView(this);
		image.setImageBitmap(bmp);
		// With MATRIX scaling the view draws through setImageMatrix, which every later move and
		// zoom depends on.
		image.setScaleType(ScaleType.MATRIX);

		//スクリーンの大きさ、解像度を取得
		Display display = getWindowManager().getDefaultDisplay();
		dispWidth = display.getWidth();
		dispHeight = display.getHeight();
		
		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();
		
		cimgWidth=imgWidth;
		cimgHeight=imgHeight;
		
		//画像の左上の座標
		x = (dispWidth - imgWidth)/2;
		y = (dispHeight - imgHeight)/2;

		//アフィン変換行列を設定
		matrix = new Matrix();
		// This matrix is replaced when reset() runs at the end of onCreate.
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		//左上に表示するための変数を用意
		LinearLayout leftup = new LinearLayout(this);
		leftup.setOrientation(LinearLayout.HORIZONTAL);
		leftup.setGravity(Gravity.LEFT);
		infoView = new TextView(this);
		leftup.addView(infoView);
		infoView.setText(imgWidth+"x"+imgHeight);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);


		//右上に表示するための変数を用意
		LinearLayout rightup = new LinearLayout(this);
		rightup.setOrientation(LinearLayout.HORIZONTAL);
		rightup.setGravity(Gravity.RIGHT);
		ScaleinfoView = new TextView(this);
		rightup.addView(ScaleinfoView);
		// scale is still 1.0 here, so the label reads ×1.0.
		ScaleinfoView.setText("×"+scale);
		ScaleinfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dispHeight/40);

		//下部のボタン配置
		LinearLayout bottomframe = new LinearLayout(this);
		bottomframe.setOrientation(LinearLayout.VERTICAL);
		bottomframe.setGravity(Gravity.BOTTOM);
		// Overlaying ll and ll2 in one FrameLayout puts the cancel button at the left and OK at
		// the right of the same row.
		FrameLayout lbottomframe = new FrameLayout(this);
		bottomframe.addView(lbottomframe);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.LEFT);
		lbottomframe.addView(ll);

		//戻るボタンを定義
		ImageButton btnc = new ImageButton(this);
		btnc.setImageResource(R.drawable.cancel_button);
		// onClick tells the buttons apart by these tags.
		btnc.setTag("back");
		btnc.setScaleType(ScaleType.FIT_XY);
		// Alpha 0 makes the button background fully transparent.
		btnc.setBackgroundColor(Color.argb(0, 255, 255, 255));
		btnc.setOnClickListener(this);

		LinearLayout ll2 = new LinearLayout(this);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.RIGHT);
		lbottomframe.addView(ll2);
		
		//OKボタンを定義
		ImageButton btnk = new ImageButton(this);
		btnk.setImageResource(R.drawable.ok_button);
		btnk.setTag("ok");
		btnk.setScaleType(ScaleType.FIT_XY);
		btnk.setBackgroundColor(Color.argb(0, 255, 255, 255));
		btnk.setOnClickListener(this);

		if(state.equals("Portrait")){
		ll.addView(btnc,new LinearLayout.LayoutParams(dispHeight/bsize, dispHeight/bsize));
		ll2.addView(btnk,new LinearLayout.LayoutParams(dispHeight/bsize, dispHeight/bsize));
		}else{
		ll.addView(btnc,new LinearLayout.LayoutParams(dispWidth/bsize, dispWidth/bsize));
		ll2.addView(btnk,new LinearLayout.LayoutParams(dispWidth/bsize, dispWidth/bsize));	
		}

		//左上と右上に表示するもの
		FrameLayout leftupframe = new FrameLayout(this);
		leftupframe.addView(leftup);
		leftupframe.addView(rightup);

		//上部に表示するもの
		LinearLayout upframe = new LinearLayout(this);
		upframe.setOrientation(LinearLayout.VERTICAL);
		upframe.setGravity(Gravity.TOP);
		upframe.addView(leftupframe);

		//全てを統括して表示
		FrameLayout frame = new FrameLayout(this);
		frame.addView(image);
		frame.addView(bottomframe);
		frame.addView(upframe);

		setContentView(frame);
		reset();
	}

	/**
	 * 移動・スケールの時のイベント制限
	 */
	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		try {
			// Blocks the UI thread 10 ms on every touch event, which limits how often the
			// detectors run.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Each detector gets only the events with its pointer count, never the full stream.
		if(ev.getPointerCount() == 1){
			_gesDetect.onTouchEvent(ev);
			System.out.println("X:"+ev.getX(0) + ",Y:"+ ev.getY(0));
		}else{
			//二本の場合は中心点を取得し、それを焦点とする
			CentralPoint(ev);
			// cx, cy were just set from pointers 0 and 1, so onScale pivots on this event's
			// midpoint; any further pointers play no part in it.
			_gestureDetector.onTouchEvent(ev);
			System.out.println("X:"+ev.getX(0) + ",Y:"+ ev.getY(0)+",X1:"+ev.getX(1) + ",Y1:"+ ev.getY(1));
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * 中心点の取得
	 * @param ev
	 */
	void CentralPoint(MotionEvent ev){
		// Example: pointers at x 100 and 300 give cx 200.
		cx = (float)((ev.getX(0)+ev.getX(1))/2.0);
		cy = (float)((ev.getY(0)+ev.getY(1))/2.0);
	}

	/**
	 * ボタンをクリックした時のイベント
	 */
	@Override
	public void onClick(View v) {
		String tagNo = (String) v.getTag();

		//左側のボタンは終了、画像の変更はせず終わる
		if ( tagNo.equals("back") ) {
			Intent intent = new Intent();
			// Cancel still sends W and H of 10 with RESULT_CANCELED.
			intent.putExtra("W", 10);
			intent.putExtra("H", 10);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		//OKボタンは大きさを確認して終わる
		else if (tagNo.equals("ok")){
			// Checked in order: a side under 5 or over 3000 shows a toast and stays, a side over
			// 2000 asks for confirmation, and anything else returns at once. For example,
			// 2500x1000 opens the dialog.
			if(cimgWidth < 5 || cimgHeight < 5){
				Toast.makeText(this,
						"変換後のサイズが小さすぎます．",
						Toast.LENGTH_SHORT).show();
			}else if(cimgWidth > 3000 || cimgHeight > 3000){
				Toast.makeText(this,
						"変換後のサイズが大きすぎます．",
						Toast.LENGTH_SHORT).show();
			}else if(cimgWidth > 2000 || cimgHeight > 2000){
				//画像サイズが大きすぎて，メモリが追いつかない場合がある
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("Caution!");
				ad.setMessage("The image after resizing has become quite large."
						+ "There is a possibility that does not work properly "
						+ "on the relationship between the memory．");
				ad.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// Reads cimgWidth and cimgHeight when OK is pressed, not when the dialog
						// was built.
						intent.putExtra("W", cimgWidth);
						intent.putExtra("H", cimgHeight);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				ad.setNegativeButton("NG",
				new DialogInterface.OnClickListener() {
					// NG only closes the dialog; the screen stays open for more resizing.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				// Back or an outside touch also dismisses it without returning a result.
				ad.setCancelable(true);
				ad.create().show();
			}
			else{
				Intent intent = new Intent();
				intent.putExtra("W", cimgWidth);
				intent.putExtra("H", cimgHeight);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a picture loaded from the file path passed in the "PATH" extra and lets the user preview a
 * brightness change with a seek bar. The source file is deleted once decoded. Each seek bar move
 * redraws the display from the same loaded bitmap through EditHSV.changeHsv, so changes never
 * stack. One finger pans and two fingers pinch, and both edit one shared Matrix that reset()
 * rebuilds whenever the configuration changes. OK returns the chosen value as the "lightval" extra
 * with RESULT_OK, and the back button returns RESULT_CANCELED with no data.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//明るさ変更の画面の処理
public class ChangeLightActivity extends Activity implements View.OnClickListener {

	/**
	 * The seek bar value maps to (progress - max/2) * 0.02, so with 100 the midpoint 50 gives 0
	 * and the ends give -1.0 and +1.0.
	 */
	final int max = 100; //シークバーの最大値

	// ピンチング用
	private ScaleGestureDetector _gestureDetector;
	private GestureDetector _gesDetect;

	private String pictPath = ""; //画像が保存されているパス
	Bitmap bmp = null; //画像
	ImageView image = null; //画像を表示させるView

	/**
	 * Offsets that center the fitted image, recomputed in onCreate and reset().
	 */
	float x = 0, y = 0; //画像の初期位置
	float cx = 0, cy = 0; //ピンチングの中心
	int dispWidth = 0, dispHeight = 0; //画面のサイズ
	int imgWidth = 0, imgHeight = 0; //画像のサイズ
	/**
	 * Running product of every factor applied to matrix, which onScale uses to judge the zoom
	 * limits.
	 */
	double scale = 1.0; //画像の拡大・縮小の倍率
	/**
	 * Set when a pinch ends so that onScroll skips exactly one following scroll event.
	 */
	boolean end = false; //ピンチングが終わったかを判断
	/**
	 * Shared by both gesture listeners and replaced by reset(), which discards any pan or zoom the
	 * user made.
	 */
	Matrix matrix = null;

	IconSeekBar WhiteBar = null; //変更する値を動かすシークバー

	String state = "Portrait"; //現在、画面の向きはどうか
	Configuration config = null; //現在、画面の向きはどうなっているかを判断する

	ImageButton back = null; //元に戻る（変更なし）のボタン
	ImageButton ok = null; //OK（変更あり）のボタン
	int bsize = 7; //ボタンの大きさの変更

	// ピンチングの処理
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());

			return super.onScaleBegin(detector);
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());
			end = true;
			super.onScaleEnd(detector);
		}

		public boolean onScale(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());

			// checkScale is the zoom after this step, but checkWidth and checkHeight use the zoom
			// before it.
			double checkScale = scale * detector.getScaleFactor();

			int checkWidth = (int) (imgWidth * scale);
			int checkHeight = (int) (imgHeight * scale);

			// Inside all limits the pinch factor is applied around the finger midpoint (cx, cy).
			// Otherwise the pinch is ignored and the image is nudged back: grown 1% if too small,
			// shrunk 1% if too large. For example, a 1000 px wide image at scale 0.03 gives
			// checkWidth 30, which fails "> 30", so each onScale call multiplies scale by 1.01
			// whatever the fingers do.
			if (0.01 < checkScale && checkScale < 50 && checkWidth > 30
					&& checkHeight > 30 && checkWidth < 3000
					&& checkHeight < 3000) {
				// 倍率とサイズが範囲内のとき
				matrix.postScale(detector.getScaleFactor(),
						detector.getScaleFactor(), cx, cy);
				image.setImageMatrix(matrix);
				scale *= detector.getScaleFactor();
				// 現在の倍率を更新
			} else if (0.01 >= checkScale || checkWidth <= 30 || checkHeight <= 30) {
				// 倍率とかから見て小さいとき
				scale *= 1.01f;
				// 現在の倍率を更新
				matrix.postScale(1.01f, 1.01f, cx, cy);
				image.setImageMatrix(matrix);
			} else if (50 <= checkScale || checkWidth >= 3000 || checkHeight >= 3000) {
				// 倍率とかから見て大きいとき
				scale *= 0.99f;
				// 現在の倍率を更新
				matrix.postScale(0.99f, 0.99f, cx, cy);
				image.setImageMatrix(matrix);
			}

			// Returning true tells the detector the event was consumed.
			return true;
		}
	};

	// 移動
	private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(
				MotionEvent e1,
				MotionEvent e2,
				float distanceX,
				float distanceY) {
			// 画像の移動
			if (!end) {
				// Scroll distances are last position minus new position, so they are negated to
				// move the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				image.setImageMatrix(matrix);

				System.out.println("disX:" + -distanceX + ",disY:" + -distanceY);
			} else {
				// This scroll event is dropped and panning resumes on the next one.
				end = false;
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The view is refitted to the new display size, so the current zoom and pan are lost.
		reset();
	}

	// 画面の向きが変わったときに、画面の大きさを変更
	void reset() {

		// 現在の向きは縦長？横長？
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		// 画面のサイズを指定
		Display disp = getWindowManager().getDefaultDisplay();
		// Display size is read again because width and height swap when the device rotates.
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();

		// 画像の大きさ
		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();

		// 画像のポジションをスケーリング
		matrix = new Matrix();

		// The image is fitted to the display width, then shrunk if its height would overflow. For
		// example, 1000x3000 on a 1080x1920 display gives 1.08; 3000*1.08 = 3240 > 1920, so it
		// becomes 1.08 * 1920/3240 = 0.64, exactly 1920 px tall.
		float disScale = (float) dispWidth / (float) imgWidth;
		// 画像の縦が画面からはみ出した場合に縦の画角に合わせる
		if ((int) (imgHeight * disScale) > dispHeight) {
			System.out.println();
			disScale *= (float) dispHeight / (imgHeight * disScale);
		}

		// 現在の倍率を更新
		scale = disScale;

		// 画像を中心に寄せる
		matrix.postScale(disScale, disScale);
		image.setImageMatrix(matrix);
		// Integer division on the pixel sizes, so an odd leftover loses half a pixel. In the
		// example above x = (1080 - 640) / 2 = 220 and y = 0.
		x = (dispWidth - (int) (imgWidth * disScale)) / 2;
		y = (dispHeight - (int) (imgHeight * disScale)) / 2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		// シークバーのサイズ
		if (state.equals("Portrait")) {
			// The bar is 90% of the display width and one twentieth of the display height in
			// portrait or of its width in landscape.
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth
					- (dispWidth / 10), dispHeight / 20));
		} else {
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth
					- (dispWidth / 10), dispWidth / 20));
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 現在の向きは縦長？横長？
		config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		// ピンチング
		_gestureDetector = new ScaleGestureDetector(this, _scListener);
		_gesDetect = new GestureDetector(this, onGestureListener);

		// 直前に選んでいた画像のpathを取得
		Bundle extras = this.getIntent().getExtras();
		// With no extras pictPath stays empty, so opening the file fails and the screen closes.
		if (extras != null) {
			pictPath = extras.getString("PATH");
		}

		// 画像を表示
		FileInputStream fb = null;
		// A missing file or data BitmapFactory cannot decode both end the activity here before any
		// view exists, which onDestroy has to allow for.
		try {
			fb = new FileInputStream(pictPath);
			bmp = BitmapFactory.decodeStream(fb);
			fb.close();
			if (bmp == null) throw new IOException("Not a picture: " + pictPath);
		} catch (IOException e) {
			e.printStackTrace();
			bmp = null;
			finish();
			return;
		}
		// MATRIX scale type is needed for setImageMatrix to control drawing.
		image = new ImageView(this);
		image.setImageBitmap(bmp);
		image.setScaleType(ImageView.ScaleType.MATRIX);

		// 画面のサイズを指定
		Display disp = getWindowManager().getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();

		// 画像の大きさ
		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();

		matrix = new Matrix();

		float disScale = (float) dispWidth / (float) imgWidth;
		// 画像の縦が画面からはみ出した場合に縦の画角に合わせる
		if ((int) (imgHeight * disScale) > dispHeight) {
			System.out.println();
			disScale *= (float) dispHeight / (imgHeight * disScale);
		}

		// 現在の倍率を更新
		scale  *= disScale;

		// 画像を中心に寄せる
		matrix.postScale(disScale, disScale);
		image.setImageMatrix(matrix);
		x = (dispWidth - (int) (imgWidth * disScale)) / 2;
		y = (dispHeight - (int) (imgHeight * disScale)) / 2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		// リニアレイアウト
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

		// 画像編集ボタンの配置
		WhiteBar = new IconSeekBar(this, "exp");

		WhiteBar.setMax(max);
		// The midpoint maps to a brightness value of 0, so the preview starts unchanged.
		WhiteBar.setProgress(max / 2);
		WhiteBar.setColor(0);
		WhiteBar.setProgressColor(false);

		WhiteBar.setMinimumHeight(dispHeight / 5);
		WhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(
					SeekBar seekBar,
					int progress,
					boolean fromUser) {
				// Always filters the original bmp rather than the shown image, so moving the bar
				// back restores the earlier look. For example, progress 75 gives (75 - 50) * 0.02
				// = 0.5, passed as the last argument with the other two at 0.
				image.setImageBitmap(EditHSV.changeHsv
						(bmp,
								0,
								0,
								(float)((WhiteBar.getProgress()-max/2)*0.02)));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				image.setImageBitmap(EditHSV.changeHsv
						(bmp,
								0,
								0,
								(float)((WhiteBar.getProgress()-max/2)*0.02)));
			}
		});
		// Same sizing as in reset(), which runs again at the end of onCreate.
		if (state.equals("Portrait")) {
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth
					- (dispWidth / 10), dispHeight / 20));
		} else {
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth
					- (dispWidth / 10), dispWidth / 20));
		}

		// フレームレイアウト
		FrameLayout fl = new FrameLayout(this);
		// fl holds two full-width rows that overlap, so the left-gravity and right-gravity rows
		// put back and ok at opposite edges of one row under the seek bar.
		ll.addView(fl);

		// 左寄せ
		LinearLayout takeLeft = new LinearLayout(this);
		takeLeft.setOrientation(LinearLayout.HORIZONTAL);
		takeLeft.setGravity(Gravity.LEFT);
		fl.addView(takeLeft);

		// 左のボタンの配置
		back = new ImageButton(this);
		back.setImageResource(R.drawable.cancel_button);
		back.setTag("back");
		back.setScaleType(ImageView.ScaleType.FIT_XY);
		back.setBackgroundColor(Color.argb(0, 255, 255, 255));
		back.setOnClickListener(this);

		// 右寄せ
		LinearLayout takeRight= new LinearLayout(this);
		takeRight.setOrientation(LinearLayout.HORIZONTAL);
		takeRight.setGravity(Gravity.RIGHT);
		fl.addView(takeRight);

		// 右ボタンの配置
		ok = new ImageButton(this);
		ok.setImageResource(R.drawable.ok_button);
		ok.setTag("ok");
		ok.setScaleType(ImageView.ScaleType.FIT_XY);
		ok.setBackgroundColor(Color.argb(0, 255, 255, 255));
		ok.setOnClickListener(this);

		// ボタンのサイズ
		if (state.equals("Portrait")) {
			// Buttons are square, one seventh of the display height in portrait or of its width in
			// landscape.
			takeLeft.addView(back, new LinearLayout.LayoutParams(dispHeight/bsize, dispHeight/bsize));
			takeRight.addView(ok, new LinearLayout.LayoutParams(dispHeight/bsize, dispHeight/bsize));
		} else {
			takeLeft.addView(back, new LinearLayout.LayoutParams(dispWidth/bsize, dispWidth/bsize));
			takeRight.addView(ok, new LinearLayout.LayoutParams(dispWidth/bsize, dispWidth/bsize));
		}

		// The image is added first so the controls layout draws over it, and bottom gravity keeps
		// the controls at the bottom edge.
		FrameLayout fl2 = new FrameLayout(this);
		fl2.addView(image);
		fl2.addView(ll);

		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.TOP);
		fl2.addView(topLayout);

		setContentView(fl2);

		//画面のサイズに合わせて配置を更新
		reset();
		// reset() refits the layout, then the image is drawn through the filter at the starting
		// value.
		image.setImageBitmap(EditHSV.changeHsv
				(bmp,
						0,
						0,
						(float)((WhiteBar.getProgress()-max/2)*0.02)));

		// 選んだ画像のファイルを削除
		File file = new File(pictPath);

		// ファイルが存在するか確認
		if (file.exists()) {
			//ファイルの削除
			if (file.delete()) {
				// The bitmap is already in memory, so the file is not needed again. A failed
				// delete is only logged and the screen stays open.
				System.out.println("ファイル削除成功");
			} else {
				System.out.println("ファイル削除失敗");
			}
		}
	}

	// タッチした位置を送る
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		try {
			// Blocks the UI thread for 10 ms on every touch event before it is handled.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// タッチしている指が1本の場合
		if (motionEvent.getPointerCount() == 1) {
			// Single-finger events go only to the pan detector, so pinch and pan never run on the
			// same event.
			_gesDetect.onTouchEvent(motionEvent);

			System.out.println("X:" + motionEvent.getX(0) + ",Y:" + motionEvent.getY(0));

		} // タッチしている指が2本以上の場合
		else {
			// 中心点を定義
			CentralPoint(motionEvent);

			// The pivot is updated before the scale detector runs so that onScale zooms around the
			// current finger midpoint.
			_gestureDetector.onTouchEvent(motionEvent);

			System.out.println("X:" + motionEvent.getX(0) + ",Y:" + motionEvent.getY(0) +
					",X1:" + motionEvent.getX(1) + ",Y1:" + motionEvent.getY(1));
		}

		return super.onTouchEvent(motionEvent);
	}

	// 中心点を定義
	void CentralPoint(MotionEvent motionEvent) {
		// Only the first two pointers count, so any third finger does not move the pivot.
		cx = (float) ((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0);
		cy = (float) ((motionEvent.getY(0) + motionEvent.getY(1)) / 2.0);
	}

	// ボタンを押したときの処理
	@Override
	public void onClick(View view) {
		// Only the back and ok buttons register this listener, and each carries a string tag set
		// in onCreate.
		String tag = (String) view.getTag();
		if (tag.equals("back")) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (tag.equals("ok")) {

			Intent intent = new Intent();
			// 返したい情報
			intent.putExtra("lightval", (float)((WhiteBar.getProgress()-max/2)*0.02));

			// lightval uses the same formula as the preview, e.g. progress 30 returns (30 - 50) *
			// 0.02 = -0.4.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// View and bitmap references are dropped so the activity no longer holds them after
		// destruction.
		back = null;
		ok = null;
		WhiteBar = null;
		config = null;
		// 画像の読み込みに失敗して終了した場合はViewが作られていない
		if (image != null) {
			// Detaches the bitmap from the view before the field is cleared.
			image.setImageBitmap(null);
		}
		bmp = null;
	}
}

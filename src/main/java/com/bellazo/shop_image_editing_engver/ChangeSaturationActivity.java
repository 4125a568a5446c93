/*
 * Lets the user change the saturation of one picture and returns the chosen amount to the caller.
 * onCreate reads the file named by the "PATH" extra into bmp, deletes that file, and fits and
 * centres the image with matrix. It then lays a seek bar and back and ok buttons over the image.
 * Each bar move renders EditHSV.changeHsv of bmp into image; ok returns the offset as "satuval"
 * with RESULT_OK, and back returns RESULT_CANCELED. Pinch zoom and one-finger drag share the
 * matrix, scale, cx, cy and end fields, and reset refits everything when the configuration
 * changes.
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

//彩度を変更する
public class ChangeSaturationActivity extends Activity implements View.OnClickListener {

	/**
	 * Bar range. Progress max / 2 means no change and each step is worth 0.02, so 0 gives -1.0, 75
	 * gives +0.5 and 100 gives +1.0.
	 */
	final int max = 100;

	private ScaleGestureDetector _gestureDetector;//スケール変更探知クラス
	/**
	 * Detects one-finger scrolls, used to drag the image.
	 */
	private GestureDetector _gesDetect;

	private String pictPath = "";
	Bitmap bmp = null;
	ImageView image = null;

	/**
	 * x and y hold the offset that centres the fitted image; cx and cy hold the midpoint of the
	 * first two pointers, used as the pinch pivot.
	 */
	float x = 0;
	float y = 0;
	float cx = 0;
	float cy = 0;

	int dispWidth = 0;
	int dispHeight = 0;

	int imgWidth = 0;
	int imgHeight = 0;
	/**
	 * Total zoom that matrix applies relative to the bitmap's own pixels; onScale multiplies it by
	 * each step and tests it against its limits.
	 */
	double scale = 1;
	/**
	 * Set when a pinch ends; onScroll then skips one scroll and clears it.
	 */
	boolean end = false;
	Matrix matrix = null;
	IconSeekBar WhiteBar = null;

	String state = "Portrait";

	Configuration config = null;
	ImageButton back = null;
	ImageButton ok = null;

	/**
	 * For example, a 1920-pixel side gives buttons 1920 / 7 = 274 pixels square.
	 */
	int bsize = 7; //ボタンの大きさの目安。ボタンの大きさは
	//画面の大きさ/bsize

	//画面の向きを変えた時、画像を補正必要
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// reset reads the orientation from the config stored in onCreate and builds a new matrix,
		// so any zoom or drag is discarded.
		reset();
	}

	//横向き、縦向きを考慮してビューを再構築
	void reset() {
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//ビューのリセット

		//画像の大きさを端末に収まるように設定
		Display disp = getWindowManager().getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();

		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();

		//画像を中央にセット
		matrix = new Matrix();
		// Start from the width-fitting factor and shrink it if the height overflows. For a
		// 1080x1920 display and a 2000x4000 image, sc = 0.54 makes the height 2160 > 1920, so sc
		// becomes 0.54 * 1920 / 2160 = 0.48.
		float sc = (float) dispWidth / (float) imgWidth;
		//縦方向に収まらないないとき、縦方向に収まるように
		if ((int) (imgHeight * sc) > dispHeight) {
			System.out.println();
			sc *= (float) dispHeight / (imgHeight * sc);
		}
		scale = sc;
		matrix.postScale(sc, sc);
		image.setImageMatrix(matrix);
		// The spare space is halved with integer division; in the example above, x = (1080 - 960)
		// / 2 = 60 and y = 0.
		x = (dispWidth - (int) (imgWidth * sc)) / 2;
		y = (dispHeight - (int) (imgHeight * sc)) / 2;

		// Translating after scaling keeps the offset in screen pixels.
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		// The bar spans 90% of the width; its height is a twentieth of the display height in
		// portrait and of the display width in landscape.
		if (state.equals("Portrait")) {
			//彩度変更バー
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth - (dispWidth / 10), dispHeight / 20));
		} else {
			//彩度変更バー
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth - (dispWidth / 10), dispWidth / 20));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			state = "Landscape";
		}
		else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			state = "Portrait";
		}

		//ズーム用のイベント取得設定
		_gestureDetector = new ScaleGestureDetector(this, _scListener);
		//画像移動用,画像ポジごとイベント取得設定
		_gesDetect = new GestureDetector(this, onGestureListener);

		//Intentからパスを受け取る
		Bundle extras = getIntent().getExtras();

		//選択されたビットマップのパスをもらう
		if (extras != null) pictPath = extras.getString("PATH");

		//もらったビットマップ
		try (FileInputStream in = new FileInputStream(pictPath)) {
			// A missing file, or one that is not a picture, ends the activity before image is
			// created; onDestroy checks for that.
			bmp = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode; throwing sends that case through
			// the same catch as a read failure.
			if (bmp == null) throw new IOException("Not a picture: " + pictPath);
		} catch (IOException e1) {
			e1.printStackTrace();

			bmp = null;

			//前の画面に戻る
			finish();
			// Returning here keeps the rest of onCreate from running with a null bmp.
			return;
		}

		//画面いっぱいに画像を表示
		image = new ImageView(this);
		image.setImageBitmap(bmp);
		image.setScaleType(ImageView.ScaleType.MATRIX);//これで移動・拡大をマトリクスにより処理可能

		//画像の大きさを端末に収まるように設定
		Display disp = getWindowManager().getDefaultDisplay();
		dispWidth = disp.getWidth();
		dispHeight = disp.getHeight();

		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();

		//画像を中央にセット
		matrix = new Matrix();
		float sc = (float) dispWidth / (float) imgWidth;
		//縦方向に収まらないないとき、縦方向に収まるように
		if ((int) (imgHeight * sc) > dispHeight){
			System.out.println();
			sc *= (float)dispHeight / (imgHeight * sc);
		}
		// scale starts at 1, so it now equals sc.
		scale *= sc;
		matrix.postScale(sc, sc);
		image.setImageMatrix(matrix);
		x = (dispWidth - (int) (imgWidth * sc)) / 2;
		y = (dispHeight - (int) (imgHeight * sc)) / 2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		//////////////////////////////////////////////////////////////////////////////////////////

		//彩度変更のためのツール

		//全体を包括するレイアウト
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		//彩度バー
		WhiteBar = new IconSeekBar(this,"rainbow");
		WhiteBar.setMax(max);
		// The bar starts in the middle, which is an offset of 0.
		WhiteBar.setProgress(max / 2);
		WhiteBar.setColor(Color.TRANSPARENT);
		WhiteBar.setProgressColor(false);
		WhiteBar.setMinimumHeight(dispHeight / 5);

		//値の変更を検知
		WhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Each change passes the loaded bmp rather than the bitmap currently shown, so every
			// render starts from the same source.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				//画像に加工を加える
				//彩度 0~50% -1 ~ 0、51~100% +0 ~ +1に正規化
				image.setImageBitmap(EditHSV.changeHsv(bmp, 0, (float)((WhiteBar.getProgress() - (max / 2)) * 0.02), 0));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			// Renders once more from the position where the finger was lifted.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//画像に加工を加える
				//彩度 0~50% -1 ~ 0、51~100% +0 ~ +1に正規化
				image.setImageBitmap(EditHSV.changeHsv(bmp, 0, (float)((WhiteBar.getProgress() - (max / 2)) * 0.02), 0));
			}
		});

		if (state.equals("Portrait")) {
			//縦向き
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth - (dispWidth / 10), dispHeight / 20));
		} else {
			//横向き
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth - (dispWidth / 10), dispWidth / 20));
		}

		//取り消し、決定ボタン用のフレームレイアウト
		FrameLayout fl = new FrameLayout(this);
		// fl stacks llb1 and llb2 on top of each other, so their LEFT and RIGHT gravity puts back
		// and ok at opposite ends of one row.
		ll.addView(fl);

		//取り消し

		//フレームワーク内のリニアレイアウトに取り消し決定ボタンを配置するときに左に配置
		LinearLayout llb1 = new LinearLayout(this);
		llb1.setOrientation(LinearLayout.HORIZONTAL);
		llb1.setGravity(Gravity.LEFT);
		fl.addView(llb1);

		back = new ImageButton(this);
		back.setImageResource(R.drawable.cancel_button);
		// onClick tells the two buttons apart by these tag strings.
		back.setTag("back");
		back.setScaleType(ImageView.ScaleType.FIT_XY);
		// A zero alpha leaves only the drawable visible.
		back.setBackgroundColor(Color.argb(0, 255, 255, 255));

		back.setOnClickListener(this);

		/////////////////////////////////////////////////////////////////////////////////////////
		//決定

		//フレームワーク内のリニアレイアウトに取り消し決定ボタンを配置するときに右に配置
		LinearLayout llb2 = new LinearLayout(this);
		llb2.setOrientation(LinearLayout.HORIZONTAL);
		llb2.setGravity(Gravity.RIGHT);
		fl.addView(llb2);

		ok = new ImageButton(this);

		ok.setImageResource(R.drawable.ok_button);
		ok.setTag("ok");
		ok.setScaleType(ImageView.ScaleType.FIT_XY);
		ok.setBackgroundColor(Color.argb(0, 255, 255, 255));

		ok.setOnClickListener(this);

		// Buttons are square, sized from the height in portrait and from the width in landscape.
		if (state.equals("Portrait")) {
			//縦向き
			llb1.addView(back, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
			llb2.addView(ok, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
		} else {
			//横向き
			llb1.addView(back, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
			llb2.addView(ok, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
		}

		//////////////////////////////////////////////////////////////////////

		FrameLayout nfl = new FrameLayout(this);
		// Later children draw on top, so the controls sit over the image.
		nfl.addView(image);
		nfl.addView(ll);

		//mainのレイアウトの最上部にレイアウト追加
		LinearLayout maintl = new LinearLayout(this);
		maintl.setOrientation(LinearLayout.VERTICAL);
		maintl.setGravity(Gravity.TOP);
		nfl.addView(maintl);

		// reset then repeats the fit, replacing matrix, setting scale to the fit factor and
		// resizing the bar, before the first render at offset 0.
		setContentView(nfl);

		//画面リセット
		reset();

		///////////////////////////////////////////////////////////////////////

		// 彩度
		// 0~50% -1 ~ 0、51~100% +0 ~ +1に正規化
		image.setImageBitmap(EditHSV.changeHsv(bmp, 0, (float)((WhiteBar.getProgress() - (max / 2)) * 0.02), 0));

		//処理終了後入力された画像を削除
		File f = new File(pictPath);

		// bmp is already decoded, so the input file is removed and the activity works from memory
		// from here on.
		if(f.exists()){
			if(f.delete()){
				System.out.println("ファイル削除成功");
			}else{
				System.out.println("ファイル削除失敗");
			}
		}
	}

	//ズームのタッチイベント取得
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		public boolean onScaleBegin (ScaleGestureDetector detector){
			//zoom開始時に呼ばれる
			System.out.println("onScale : " + detector.getScaleFactor());

			return super.onScaleBegin(detector);
		}

		//ズームのおわり
		public void onScaleEnd (ScaleGestureDetector detector){
			System.out.println("onScale : " + detector.getScaleFactor());

			//スクロール投げるで答えた部分を無視するためフラグを立てる
			end = true;

			super.onScaleEnd(detector);
		}

		//ズームしてる途中の処理、大きさとかマトリクス使って処理
		public boolean onScale(ScaleGestureDetector detector) {

			// A step is applied only if the new total stays between 0.01 and 50 and the current
			// scaled size is between 30 and 3000 pixels on both axes. The size test uses scale
			// before the step, so one step can go past it. For example, a 1000-pixel-wide image at
			// scale 0.031 is 31 pixels wide and passes, and a factor of 0.9 takes it to 27.
			System.out.println("onScale : " + detector.getScaleFactor());
			//マトリクスのスケール変更
			//倍率は0.01~50、画像サイズは30~3000ピクセルの範囲内のみ
			if ((0.01 < scale * detector.getScaleFactor()) && (scale * detector.getScaleFactor() < 50)
					&& ((int)(imgWidth * scale) > 30) && ((int)(imgHeight * scale) > 30)
					&& ((int)(imgWidth * scale) < 3000) && ((int)(imgHeight * scale) < 3000)) {
					// Scaling about the pinch midpoint keeps that point still on screen.
					matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), cx, cy);
					image.setImageMatrix(matrix);

					scale *= detector.getScaleFactor();
				} else if ((0.01 >= scale * detector.getScaleFactor()) || ((int)(imgWidth * scale) <= 30) || ((int)(imgHeight * scale) <= 30)) {
					//下限を超えたので少し拡大して戻す
					scale *= 1.01f;

					// Below the lower limit, each event grows the image by 1%, so the 27-pixel
					// example climbs back over 30 across later events.
					matrix.postScale(1.01f, 1.01f, cx, cy);
					image.setImageMatrix(matrix);
				} else if ((50 <= scale * detector.getScaleFactor()) || ((int)(imgWidth * scale) >= 3000) || ((int)(imgHeight * scale) >= 3000)){
					//上限を超えたので少し縮小して戻す
					scale *= 0.99f;

					// Above the upper limit, each event shrinks the image by 1% instead.
					matrix.postScale(0.99f, 0.99f, cx, cy);
					image.setImageMatrix(matrix);
				}

			// Returning true makes the next getScaleFactor relative to this event, which is why
			// scale is multiplied at every step.
			return true;
		}

	};

	//central point
	void CentralPoint(MotionEvent event){

		// Only called when there are two or more pointers; any pointers past the second are
		// ignored.
		cx = (event.getX(0) + event.getX(1)) / 2;
		cy = (event.getY(0) + event.getY(1)) / 2;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////

	//画像移動用のタッチイベント取得
	private final GestureDetector.SimpleOnGestureListener onGestureListener =
		new GestureDetector.SimpleOnGestureListener() {
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				//一つのポイントで押したとき,スケーリングが終わってから移動
				if(!end) {

					// distanceX and distanceY are the previous position minus the current one, so
					// negating them moves the image with the finger.
					matrix.postTranslate(-distanceX, -distanceY);
					image.setImageMatrix(matrix);
					System.out.println("disX:" + -distanceX + ",disY:" + -distanceY);

				}
				else {
					// The first scroll after a pinch is dropped and the flag is cleared.
					end = false;
				}

				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		};

	//////////////////////////////////////////////////////////////////////////////////////////////////////


	// 画面をタッチした時、以下のイベントが実行される
	public boolean onTouchEvent(MotionEvent event) {

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// One pointer drives dragging; two or more update the pivot and feed the scale detector,
		// so the scroll detector never receives multi-touch events.
		if(event.getPointerCount() == 1) {
			_gesDetect.onTouchEvent(event);
			System.out.println("X:" + event.getX(0) + ",Y:" +  event.getY(0));
		}
		else {
			CentralPoint(event);
			_gestureDetector.onTouchEvent(event);


			System.out.println("X:" + event.getX(0) + ",Y:" +  event.getY(0) + ",X1:" + event.getX(1) + ",Y1:" + event.getY(1));
		}

		return super.onTouchEvent(event);
	}


	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {

		// Only back and ok are registered with this listener, and both carry String tags.
		String tag = (String)v.getTag();


		if (tag.equals("back")) {
			///////////////////////////////////////////////////////////////
			//取り消し

			setResult(RESULT_CANCELED, new Intent());

			//終了
			finish();
			return;
		}

		if (tag.equals("ok")) {


			///////////////////////////////////////////////////////////////
			//決定

			Intent intent = new Intent();

			//彩度
			//0~50% -1 ~ 0、51~100% +0 ~ +1に正規化
			intent.putExtra("satuval", (float)((WhiteBar.getProgress() - (max / 2)) * 0.02));

			// The offset uses the same mapping as the bar listener; for example, progress 25 gives
			// -0.5.
			setResult(RESULT_OK, intent);

			//終了
			finish();
			return;
		}
	}

	//メモリクリア
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		
		// Drops the references to the views and the bitmap once the activity is destroyed.
		back = null;
		ok = null;
		WhiteBar = null;
		config = null;
		//画像の読み込みに失敗して終了した場合はimageが未生成
		if (image != null) image.setImageBitmap(null);
		bmp = null;
	}

}

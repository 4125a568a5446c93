/*
 * Shows a picture loaded from the file path in the "PATH" extra and lets the user shift its hue
 * with a 0–360 slider. Each slider change previews EditHSV.changeH applied to the original bitmap.
 * The picture is fitted and centred through a shared Matrix: one finger drags it, and two fingers
 * pinch-zoom it around their midpoint within size limits. OK finishes with RESULT_OK and the
 * slider value under "hueval", and back finishes with RESULT_CANCELED. The fields matrix, scale,
 * cx, cy and end are shared by the gesture listeners and the touch handler, so CentralPoint has to
 * run before the scale detector sees each event.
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
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ChangeHueActivity extends Activity implements OnClickListener
{
	/**
	 * Slider maximum, so progress runs from 0 to 360 and is passed unchanged to EditHSV.changeH
	 * and returned as "hueval".
	 */
	final int max = 360;
	private String pictPath = "";
	Bitmap bmp = null;
	ImageView image = null;
	float x = 0;
	float y = 0;
	float cx = 0;
	float cy = 0;
	int dispWidth = 0;
	int dispHeight = 0;
	int imgWidth = 0;
	int imgHeight = 0;
	/**
	 * Total on-screen scale of the bitmap, which is the fit factor times every zoom step, so
	 * imgWidth * scale is the displayed width in pixels.
	 */
	double scale = 1;
	/**
	 * Set by onScaleEnd and cleared by the next onScroll.
	 */
	boolean end = false;
	Matrix matrix = null;

	IconSeekBar WhiteBar = null;
	
	String state = "Portrait";
	Configuration config = null;

	ImageButton back = null;
	ImageButton ok = null;
	/**
	 * Divisor for the square button side, taken from the screen's long side in both orientations,
	 * e.g. 1920 / 7 = 274 px.
	 */
	int bsize = 7;

	private ScaleGestureDetector _gestureDetector;
	private GestureDetector _gesDetect;
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			System.out.println("onScale : " + detector.getScaleFactor());
            return super.onScaleBegin(detector);
		}
		
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			System.out.println("onScale : " + detector.getScaleFactor());
			end = true;
			super.onScaleEnd(detector);
		}
	
		public boolean onScale(ScaleGestureDetector detector)
		{
			System.out.println("onScale : " + detector.getScaleFactor());
			// The displayed size before this step, which the limits below test; the new factor is
			// tested only through scale * factor.
			int w = (int) (imgWidth * scale);
			int h = (int) (imgHeight * scale);
			// Zoom freely inside the limits, otherwise nudge the image back towards them
			if(0.01 < scale * detector.getScaleFactor() && scale * detector.getScaleFactor() < 50 && w > 30 && h > 30 && w < 3000 && h < 3000)
			{
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), cx, cy);
				image.setImageMatrix(matrix);
				scale = scale * detector.getScaleFactor();
			}
			else if(!(0.01 >= scale * detector.getScaleFactor()) && w > 30 && h > 30)
			{
				// Reached when the new scale would be 50 or more or a side already shows 3000 px
				// or more. The image then shrinks 1% per event whatever the pinch direction: a
				// 1000 px wide image at scale 3.19 shows 3190 px and steps to about 3.158.
				if(50 <= scale * detector.getScaleFactor() || w >= 3000 || h >= 3000)
				{
					scale = scale * 0.99f;
					matrix.postScale(0.99f, 0.99f, cx, cy);
					image.setImageMatrix(matrix);
				}
			}
			else
			{
				// Reached when the new scale would be 0.01 or less or a side shows 30 px or less,
				// so the image grows 1% per event until it is back inside the limits.
				scale = scale * 1.01f;
				matrix.postScale(1.01f, 1.01f, cx, cy);
				image.setImageMatrix(matrix);
			}
			return true;
		}
	};

	private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float disX, float disY)
	    {
	        // The first scroll after a pinch is ignored
	        if(!end)
	        {
	            // disX and disY are the distance scrolled since the previous event, so they are
	            // negated to make the image follow the finger.
	            matrix.postTranslate(-disX, -disY);
	            image.setImageMatrix(matrix);
	            System.out.println("disX:" + -disX +",disY:" + -disY);
	        }
	        else
	        	end = false;
	        return super.onScroll(e1, e2, disX, disY);
	    }
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{  
		super.onConfigurationChanged(newConfig);

		// Any zoom and pan are discarded, because the image is refitted to the new display size.
		reset();
	}

	/**
	 * Reads the display size again, rebuilds the matrix from scratch, and resizes the slider to a
	 * height of 1/20 of the screen's long side, e.g. 1920 / 20 = 96 px.
	 */
	void reset()
	{
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			state = "Landscape";
		else if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
			state = "Portrait";
		
		Display display = getWindowManager().getDefaultDisplay(); 
		dispWidth = display.getWidth(); 
		dispHeight = display.getHeight(); 
		
		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();
		matrix = new Matrix();
		// Fit the image to the screen width, or to its height if it would overflow
		float scale = (float)dispWidth / imgWidth;
		// Example on a 1080x1920 display with a 2000x4000 image: the width fit is 0.54, giving a
		// height of 2160 > 1920, so the scale becomes 0.54 * 1920 / 2160 = 0.48, the image shows
		// at 960x1920, and it is offset by x = 60, y = 0.
		if((int) (imgHeight * scale)>dispHeight)
		{
			System.out.println();
			scale *= (dispHeight / (imgHeight * scale));
		}
		this.scale = scale;
		matrix.postScale(scale, scale);
		image.setImageMatrix(matrix);
		// Integer division, so an odd leftover pixel is dropped from the centring offset.
		x = (dispWidth - (int) (imgWidth * scale)) / 2;
		y = (dispHeight - (int) (imgHeight * scale)) / 2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);

		if(state.equals("Portrait"))
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth-(dispWidth/10), dispHeight/20));
		else
			WhiteBar.setLayoutParams(new LinearLayout.LayoutParams(dispWidth-(dispWidth/10), dispWidth/20));
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			state = "Landscape";
		else if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
			state = "Portrait";
		
		_gestureDetector  = new ScaleGestureDetector(this, _scListener);
		_gesDetect = new GestureDetector(this, onGestureListener);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			pictPath = bundle.getString("PATH");

		try (FileInputStream in = new FileInputStream(pictPath))
		{
			bmp = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode, and that is handled like a read
			// failure.
			if (bmp == null) throw new IOException("Not a picture: " + pictPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bmp = null;
			// The return stops onCreate before any view is built, which is why onDestroy checks
			// image for null.
			finish();
			return;
		}

		image = new ImageView(this);

		image.setImageBitmap(bmp);
		image.setScaleType(ScaleType.MATRIX);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		dispWidth = display.getWidth(); 
		dispHeight = display.getHeight(); 
		
		imgWidth = bmp.getWidth();
		imgHeight = bmp.getHeight();
		matrix = new Matrix();
		float scale = (float)dispWidth / imgWidth;
		if((int) (imgHeight * scale)>dispHeight)
		{
			System.out.println();
			scale *= (dispHeight / (imgHeight * scale));
		}
		// scale starts at 1, so this multiplication sets it to the fit factor.
		this.scale *= scale;
		matrix.postScale(scale, scale);
		image.setImageMatrix(matrix);
		x = (dispWidth - (int) (imgWidth * scale)) / 2;
		y = (dispHeight - (int) (imgHeight * scale)) / 2;
		matrix.postTranslate(x, y);
		image.setImageMatrix(matrix);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		WhiteBar = new IconSeekBar(this, "hue");
		WhiteBar.setMax(max);
		// The slider starts in the middle of its range.
		WhiteBar.setProgress(180);
		WhiteBar.setColor(0);
		WhiteBar.setProgressColor(false);
		WhiteBar.setMinimumHeight(dispHeight / 5);
		WhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// The shift is always applied to the loaded bmp rather than to the shown image, so
				// successive moves do not add up.
				image.setImageBitmap(EditHSV.changeH(bmp, WhiteBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				image.setImageBitmap(EditHSV.changeH(bmp, WhiteBar.getProgress()));
			}
		});

		if(state.equals("Portrait"))
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth-(dispWidth/10), dispHeight/20));
		else
			ll.addView(WhiteBar, new LinearLayout.LayoutParams(dispWidth-(dispWidth/10), dispWidth/20));
		
		FrameLayout fl = new FrameLayout(this);

		// fl overlays two full-width rows, one left-aligned for back and one right-aligned for ok,
		// putting the buttons at opposite edges below the slider.
		ll.addView(fl);
		
		LinearLayout ll2 = new LinearLayout(this);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.LEFT);
		fl.addView(ll2);

		back = new ImageButton(this);
		back.setImageResource(R.drawable.cancel_button);
		back.setTag("back");
		back.setScaleType(ScaleType.FIT_XY);
		back.setBackgroundColor(Color.argb(0, 255, 255, 255));
		back.setOnClickListener(this);
		LinearLayout rightLayout = new LinearLayout(this);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.RIGHT);
		fl.addView(rightLayout);

		ok = new ImageButton(this);
		ok.setImageResource(R.drawable.ok_button);
		ok.setTag("ok");
		ok.setScaleType(ScaleType.FIT_XY);
		ok.setBackgroundColor(Color.argb(0, 255, 255, 255));
		ok.setOnClickListener(this);
		if(state.equals("Portrait"))
		{
			ll2.addView(back, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
			rightLayout.addView(ok, new LinearLayout.LayoutParams(dispHeight / bsize, dispHeight / bsize));
		}
		else
		{
			ll2.addView(back, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
			rightLayout.addView(ok, new LinearLayout.LayoutParams(dispWidth / bsize, dispWidth / bsize));
		}
		
		// The image is added first, so the controls are drawn over it.
		FrameLayout ll3 = new FrameLayout(this);
		ll3.addView(image);
		ll3.addView(ll);
		
		LinearLayout ll4 = new LinearLayout(this);
		ll4.setOrientation(LinearLayout.VERTICAL);
		ll4.setGravity(Gravity.TOP);
		ll3.addView(ll4);

		setContentView(ll3);

		// Refits the image and resizes the slider in the same way as after a configuration change.
		reset();
		
		// The first preview uses the slider's starting value, so it matches what OK would return
		// untouched.
		image.setImageBitmap(EditHSV.changeH(bmp, WhiteBar.getProgress()));

		// The source picture is a temporary file and is removed once loaded
		File file = new File(pictPath);
		// The file is deleted only after the bitmap is in memory; later hue changes work from bmp
		// alone.
		if(file.exists())
		{
			if(file.delete())
				System.out.println("ファイル削除成功");
			else
				System.out.println("ファイル削除失敗");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// With one pointer only the scroll detector runs, so dragging and pinching never both move
		// the matrix in the same event.
		if(event.getPointerCount() == 1)
		{
			_gesDetect.onTouchEvent(event);
			System.out.println("X:" + event.getX(0) +",Y:" + event.getY(0));
		}
		else
		{
			// Sets the pivot before the scale detector calls onScale, which reads cx and cy;
			// getX(1) is valid because this branch has at least two pointers.
			CentralPoint(event);
			_gestureDetector.onTouchEvent(event);
			System.out.println("X:" + event.getX(0) +",Y:" + event.getY(0) + ",X1:" + event.getX(1) +",Y1:" + event.getY(1));
		}

		return super.onTouchEvent(event);
	}

	void CentralPoint(MotionEvent event)
	{
		cx = (float) ((event.getX(0) + event.getX(1)) / 2.0);
		cy = (float) ((event.getY(0) + event.getY(1)) / 2.0);
	}

	@Override
	public void onClick(View v)
	{
		// Each button is told apart by the string tag set on it in onCreate.
		String tag = (String) v.getTag();
		if(tag.equals("back"))
		{
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
		else if(tag.equals("ok"))
		{
			Intent intent = new Intent();
			// The returned value is the raw slider progress from 0 to 360.
			intent.putExtra("hueval", WhiteBar.getProgress());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		back = null;
		ok = null;
		WhiteBar = null;
		config = null;
		// image stays null when the picture failed to load in onCreate.
		if(image != null)
			image.setImageBitmap(null);
		bmp = null;
	}
}

/*
 * Crop screen that returns a rectangle instead of saving an image. On save it scales mCrop's
 * rectangle from mBitmap's size to the size given by the "imageX" and "imageY" extras. It then
 * clamps the rectangle and returns left, top, width and height with RESULT_OK. onCreate removes
 * the two rotate buttons from the inherited layout.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.LinearLayout;

public class CropImageVal extends CropImage {

    @Override
    void onSaveClicked() throws Exception {
        // mSaving blocks a second run; with no crop view, nothing is returned.
        if (mSaving) return;
        if (mCrop == null) {
            return;
        }
        mSaving = true;
        //切り抜き領域
        Rect r = mCrop.getCropRect();

        Intent intent = getIntent();
        int tmpwidth = mBitmap.getWidth();
        int tmpheight = mBitmap.getHeight();
        if (intent != null) {
        	// Without these extras the target size is the bitmap's own, so rw and rh are 1.
        	tmpwidth = intent.getIntExtra("imageX", tmpwidth);
        	tmpheight = intent.getIntExtra("imageY", tmpheight);
        }

        System.out.println("TESTC:" + "width=" + r.width() + ",height=" + r.height() + ",x=" + r.left + ",y=" + r.top + ",mwidth:" + mBitmap.getWidth() + ",mheight:" + mBitmap.getHeight()
        		+ ",rwidth:" + tmpwidth + ",rheight:" + tmpheight);

        //縦横比
        double rw = (double)tmpwidth / mBitmap.getWidth();
        // For example, a bitmap 500 pixels wide with imageX 2000 gives rw = 4, so r.left 100 maps
        // to 400.
        double rh = (double)tmpheight / mBitmap.getHeight();

        //切り抜き領域
        int left = (int)(r.left * rw);
        int top = (int)(r.top * rh);
        int width = (int)(r.width() * rw);
        int height = (int)(r.height() * rh);

        // left is held to the last column, and a target width of 0 or less gives 0.
        if ((tmpwidth - 1) < left) {
        	if ((tmpwidth - 1) < 0) {
	        	left = 0;
        	}
        	else {
        		left = tmpwidth - 1;
        	}
        }
        if ((tmpheight - 1) < top) {
        	if ((tmpheight - 1) < 0) {
        		top = 0;
        	}
        	else {
        		top = tmpheight - 1;
        	}
        }
        // width and height are capped at the full target size.
        if (tmpwidth < width)  width = tmpwidth;
        if (tmpheight < height) height = tmpheight;

        System.out.println("TEST=" + "rw:" + rw + ",rh:" + rh + ",left:" + left + ",top:" + top + ",width:" + width + ",height:" + height);

        // A fresh intent carries only the four ints.
        intent = new Intent();
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("width", width);
        intent.putExtra("height", height);

        setResult(RESULT_OK, intent);

        finish();
    }
	
	  @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);

	        LinearLayout ll = findViewById(R.id.rl);
	        ll.removeViewInLayout(findViewById(R.id.rotateLeft));
	        ll.removeViewInLayout(findViewById(R.id.rotateRight));
	    }
}

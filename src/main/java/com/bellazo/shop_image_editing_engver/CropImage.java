/*
 * Lets the user cut a part out of a picture file and write it out. onCreate decodes the file into
 * mBitmap before it builds the CropView, whose rectangle comes from mBitmap's size and the aspect
 * fields. rotate swaps in a rotated mBitmap and resets the rectangle, so the rectangle always
 * stays in the current bitmap's pixels. onSaveClicked cuts mBitmap by that rectangle and streams
 * it to mSaveUri, and any exception on that path ends the screen as cancelled.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.OutputStream;

/**
 * Crop screen. Shows the picture of "image-path" fitted to the screen with a crop rectangle over
 * it. "aspectX" and "aspectY" fix the rectangle's ratio (0 and 0 is free). Save writes the cropped
 * part as PNG to the "output" Uri and returns RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

    boolean mSaving = false;
    Bitmap mBitmap;
    CropView mCrop;
    int mAspectX, mAspectY;
    Uri mSaveUri;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.cropimage);
        findViewById(R.id.discard).setOnClickListener(this);
        findViewById(R.id.rotateLeft).setOnClickListener(this);
        findViewById(R.id.rotateRight).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        Intent intent = getIntent();
        mAspectX = intent.getIntExtra("aspectX", 0);
        mAspectY = intent.getIntExtra("aspectY", 0);
        mSaveUri = intent.getParcelableExtra("output");
        mBitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        // A missing or undecodable file leaves mBitmap null; finishing before mCrop is made means
        // rotate and onSaveClicked, which return on a null mCrop, never touch the null bitmap.
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCrop = new CropView(this);
        ((FrameLayout) findViewById(R.id.image)).addView(mCrop);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.discard) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.rotateLeft) {
            rotate(-90);
        } else if (id == R.id.rotateRight) {
            rotate(90);
        } else if (id == R.id.save) {
            try {
                onSaveClicked();
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Replaces mBitmap with a filtered, rotated copy; at 90 or -90 degrees the width and height
     * swap, so the old rectangle could fall outside and reset rebuilds it, e.g. 100x80 becomes
     * 80x100 with the rectangle (8,10,72,90).
     */
    void rotate(float degrees) {
        if (mCrop == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        mCrop.reset();
        mCrop.invalidate();
    }

    void onSaveClicked() throws Exception {
        // mSaving stays true after the first call, so repeated taps write only once.
        if (mSaving) return;
        if (mCrop == null) {
            return;
        }
        mSaving = true;
        // getCropRect rounds each float edge to whole pixels, e.g. 10.4 to 89.6 becomes 10 to 90.
        Rect r = mCrop.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        OutputStream out = getContentResolver().openOutputStream(mSaveUri);
        try {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the stream is released even when compress throws; the exception
            // still reaches onClick, which cancels.
            out.close();
        }
        setResult(RESULT_OK, new Intent().setData(mSaveUri));
        finish();
    }

    /**
     * The picture fitted to the view with the crop rectangle, kept in mBitmap's pixels. A drag
     * inside the rectangle moves it; a drag at an edge or a corner moves that edge or corner.
     */
    class CropView extends View {
        /**
         * Bit flags kept in mEdges: one side edge and one top or bottom edge can combine into a
         * corner, e.g. RIGHT|BOTTOM = 10, while MOVE is only used alone.
         */
        static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8, MOVE = 16;
        /** How near an edge, in screen pixels, a touch grabs it. */
        static final float GRAB = 24;

        /**
         * Crop rectangle in mBitmap's pixels, not screen pixels; onDraw and onTouchEvent convert
         * with scale and the offsets.
         */
        RectF mRect;
        /**
         * Chosen on ACTION_DOWN and used by the moves that follow; 0 means the touch grabbed
         * nothing and its moves change nothing.
         */
        int mEdges;
        float mLastX, mLastY;
        final Paint mPaint = new Paint();

        CropView(Context context) {
            super(context);
            reset();
        }

        /** Four fifths of the picture, centred, narrowed to the ratio when one is set. */
        void reset() {
            // For 100x80 with no ratio: w=80, h=64, l=10, t=8, giving (10,8,90,72); with 1:1, 80 >
            // 64 narrows w to 64, giving (18,8,82,72).
            float w = mBitmap.getWidth() * 4 / 5f, h = mBitmap.getHeight() * 4 / 5f;
            if (mAspectX > 0 && mAspectY > 0) {
                if (w * mAspectY > h * mAspectX) w = h * mAspectX / mAspectY;
                else h = w * mAspectY / mAspectX;
            }
            float l = (mBitmap.getWidth() - w) / 2, t = (mBitmap.getHeight() - h) / 2;
            mRect = new RectF(l, t, l + w, t + h);
        }

        Rect getCropRect() {
            return new Rect(Math.round(mRect.left), Math.round(mRect.top),
                    Math.round(mRect.right), Math.round(mRect.bottom));
        }

        float scale() {
            if (getWidth() == 0 || getHeight() == 0) return 1;
            // Largest factor that shows the whole picture; before layout the view has no size, and
            // 1 keeps the touch conversion from dividing by zero. E.g. 100x80 in a 400x400 view
            // gives min(4, 5) = 4.
            return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        }

        /**
         * Centres the scaled picture; along the axis that limited the scale this is 0, and in that
         * example offsetY = (400 - 320) / 2 = 40.
         */
        float offsetX(float s) {
            return (getWidth() - mBitmap.getWidth() * s) / 2;
        }

        float offsetY(float s) {
            return (getHeight() - mBitmap.getHeight() * s) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = scale();
            canvas.translate(offsetX(s), offsetY(s));
            canvas.scale(s, s);
            canvas.drawBitmap(mBitmap, 0, 0, null);
            // The save and restore limit the clip-out to the dimming fill, so the border drawn
            // afterwards is not clipped.
            canvas.save();
            canvas.clipOutRect(mRect);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mPaint);
            canvas.restore();
            mPaint.setStyle(Paint.Style.STROKE);
            // Divided by s so the border stays two screen pixels wide under the canvas scale.
            mPaint.setStrokeWidth(2 / s);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(mRect, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float s = scale();
            // Touch position in mBitmap's pixels.
            float x = (event.getX() - offsetX(s)) / s, y = (event.getY() - offsetY(s)) / s;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The margin in picture pixels, e.g. 24 / 4 = 6 at scale 4.
                float grab = GRAB / s;
                // An edge is grabbed only within its span plus the margin, so a touch far along
                // the line of an edge does not catch it.
                boolean alongY = y > mRect.top - grab && y < mRect.bottom + grab;
                boolean alongX = x > mRect.left - grab && x < mRect.right + grab;
                mEdges = 0;
                // Each axis takes at most one edge, left before right and top before bottom, so on
                // a rectangle thinner than twice the margin the left or top edge wins.
                if (alongY && Math.abs(x - mRect.left) < grab) mEdges |= LEFT;
                else if (alongY && Math.abs(x - mRect.right) < grab) mEdges |= RIGHT;
                if (alongX && Math.abs(y - mRect.top) < grab) mEdges |= TOP;
                else if (alongX && Math.abs(y - mRect.bottom) < grab) mEdges |= BOTTOM;
                // Only a touch that grabs no edge and lies inside the rectangle moves it.
                if (mEdges == 0 && mRect.contains(x, y)) mEdges = MOVE;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving takes the step since the last event; resizing takes the absolute point.
                if (mEdges == MOVE) move(x - mLastX, y - mLastY);
                else if (mEdges != 0) resize(x, y);
                invalidate();
            }
            // Updated on every action, ACTION_DOWN included, so the first move's step starts at
            // the down point.
            mLastX = x;
            mLastY = y;
            return true;
        }

        void move(float dx, float dy) {
            // Shortens the step so the rectangle stops at the picture's border without changing
            // size, e.g. left 10 and dx -15 gives dx -10.
            dx = Math.max(-mRect.left, Math.min(dx, mBitmap.getWidth() - mRect.right));
            dy = Math.max(-mRect.top, Math.min(dy, mBitmap.getHeight() - mRect.bottom));
            mRect.offset(dx, dy);
        }

        /** Moves the grabbed edges to (x, y), inside the picture, keeping the ratio when set. */
        void resize(float x, float y) {
            x = Math.max(0, Math.min(x, mBitmap.getWidth()));
            y = Math.max(0, Math.min(y, mBitmap.getHeight()));
            RectF r = new RectF(mRect);
            // Each grabbed edge stays at least one pixel from the opposite edge, so the rectangle
            // cannot flip or collapse.
            if ((mEdges & LEFT) != 0) r.left = Math.min(x, r.right - 1);
            if ((mEdges & RIGHT) != 0) r.right = Math.max(x, r.left + 1);
            if ((mEdges & TOP) != 0) r.top = Math.min(y, r.bottom - 1);
            if ((mEdges & BOTTOM) != 0) r.bottom = Math.max(y, r.top + 1);
            if (mAspectX > 0 && mAspectY > 0) {
                // The width leads unless only the top or the bottom edge is grabbed; the sides
                // that are not grabbed stay where they are.
                float ratio = (float) mAspectX / mAspectY;
                float w = r.width(), h = r.height();
                // Example, 1:1 on 100x80, dragging the RIGHT|BOTTOM corner of (18,8,82,72) to
                // (99,79): r is (18,8,99,79) and w=81, so h=81; maxW=82 keeps w, maxH=72 cuts h to
                // 72 and w to 72, giving (18,8,90,80).
                if ((mEdges & (LEFT | RIGHT)) != 0) h = w / ratio;
                else w = h * ratio;
                // Room from the fixed side to the picture's border in the direction the grabbed
                // side moves; the width limit is applied before the height limit, and the height
                // limit only shrinks w further, so both limits hold and the ratio is kept.
                float maxW = (mEdges & LEFT) != 0 ? r.right : mBitmap.getWidth() - r.left;
                float maxH = (mEdges & TOP) != 0 ? r.bottom : mBitmap.getHeight() - r.top;
                if (w > maxW) {
                    w = maxW;
                    h = w / ratio;
                }
                if (h > maxH) {
                    h = maxH;
                    w = h * ratio;
                }
                if ((mEdges & LEFT) != 0) r.left = r.right - w;
                else r.right = r.left + w;
                if ((mEdges & TOP) != 0) r.top = r.bottom - h;
                else r.bottom = r.top + h;
            }
            mRect.set(r);
        }
    }
}

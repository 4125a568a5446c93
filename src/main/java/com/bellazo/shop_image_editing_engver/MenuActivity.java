package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.math.BigDecimal;

public class MenuActivity extends Activity implements View.OnClickListener {
	AlertDialog dialog = null;
	CheckBox checkBox = null;
	EditText wid = null, hei = null;
	
	private ScaleGestureDetector _gestureDetector;
	private GestureDetector _gesDetect;

    //定数
    private final int TRIM= 1010;
    private final int SCALE_FREE= 2222;
    private final int LIGHT= 2211;
    private final int SATU= 1212;
    private final int HUE= 1232;
    private final int BINARI= 1125;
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
    String tmpPath="";
	
	//その他
	Uri       imageUri =null;
	float x=0,y=0,FScale=1,cx=0,cy=0; 
	int dispWidth=0,dispHeight=0,imgWidth=0,imgHeight=0; 
	boolean end;
	//メモリ管理
	private Bitmap bmp = null,bbmp=null;
	boolean disprisize=false,torikesi=true;
	double scale=1;
	String state="Portrait";
	
	ImageButton back,restart,ef,rsize,trim,save,LRoll,RRoll,light,HFlip,VFlip,VHFlip,satu,hue,pe,firstplace;
	
	TextView  infoView=null,ScaleinfoView=null;
	ImageView image=null;				
	Matrix matrix=null;
	
	int bsize=7;
	
	Configuration config=null;
    private InterstitialAd mInterstitialAd = null;
	
	//--------header---------------
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener _scListener = new ScaleGestureDetector.SimpleOnScaleGestureListener(){    
		
		//ズーム開始
    	@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());
			return super.onScaleBegin(detector);
		}
    	
    	//指を離した
    	 @Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());	
			// The next scroll after a pinch is skipped, so lifting the fingers does not jerk the
			// image.
			end=true;			
			super.onScaleEnd(detector);
		}
	
    	//ズーム動作中
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			System.out.println("onScale : " + detector.getScaleFactor());
			double d=scale;
			int w=(int)(imgWidth*d),h=(int)(imgHeight*d);
			
			// The bounds use w and h from the scale before this event's factor is applied, so one
			// step can carry the image past 3000 px. The branches below then pull it back by 1%
			// per event.
			if(0.01<scale*detector.getScaleFactor()&&scale*detector.getScaleFactor()<50&&w>30&&h>30&&w<3000&&h<3000){
				matrix.postScale(detector.getScaleFactor(),detector.getScaleFactor(),cx,cy);
				image.setImageMatrix(matrix);
				scale*=detector.getScaleFactor();
				// Going through String.valueOf keeps the double's short decimal form, so 0.33333
				// is shown as ×0.33.
				BigDecimal bd=new BigDecimal(String.valueOf(scale));
				ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
			}else if(0.01<scale*detector.getScaleFactor()&&w>30&&h>30){
				// At or over a cap, shrink by 1% around the pinch point instead of applying the
				// gesture.
				if(50<=scale*detector.getScaleFactor()||w>=3000||h>=3000){
					scale*=0.99f;
					matrix.postScale(0.99f,0.99f,cx,cy);//ちょい縮小
					image.setImageMatrix(matrix);
					BigDecimal bd=new BigDecimal(String.valueOf(scale));
					ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
				}
			}else{
				scale*=1.01f;
				matrix.postScale(1.01f,1.01f,cx,cy);//ちょい拡大
				image.setImageMatrix(matrix);
				BigDecimal bd=new BigDecimal(String.valueOf(scale));
				ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
				}
			return true;
		}
		

		
	};
	
	 
	 private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		 
		 @Override
		 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only one scroll is dropped. The flag is cleared here, and later scrolls pan
			// normally.
			if (end != true) {
				matrix.postTranslate(-distanceX, -distanceY);
				image.setImageMatrix(matrix);
				System.out.println("disX:"+-distanceX+",disY:"+-distanceY);
			} else {
				end = false;// ピンチ終了直後のスクロールは動かさずフラグを戻す
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	
	void stateReset() {
		Display disp=getWindowManager().getDefaultDisplay();//現在の画面サイズを取得
         dispWidth=disp.getWidth();
         dispHeight=disp.getHeight();
		 imgWidth=bmp.getWidth();
		 imgHeight=bmp.getHeight();
		// Width is tested first. With a screen 1080 wide and a 2160x1000 image, scale is 0.5 and
		// the image is drawn 1080x500 at x=0.
		if(imgWidth>dispWidth){//表示領域外なら(元画像のサイズ>表示領域サイズ)
			 double dispw=(double)dispWidth,imgw=(double)imgWidth;
			 
			int w1used=(int)(imgw*(dispw/imgw)),h1used=(int)(dispw/imgw*imgHeight);
			 scale=dispw/imgw;
			 FScale=(float)scale;//スケールは小数点切り捨て無しのままで、使う必要があるときにキャストする
			 
			// Integer division, so an odd leftover loses half a pixel.
			x=(dispWidth-w1used)/2;//X座標の端
			y=(dispHeight-h1used)/2;//Y座標の上
            }else if(imgHeight>dispHeight){//画像縦>表示画面縦なら
			 double imgw=(double)imgWidth,imgh=(double)imgHeight;
			 double disph=(double)dispHeight;
			
			 scale=disph/imgh;
			 FScale=(float)scale;
			 
			 int w1used=(int)(imgw*(disph/imgh)),h1used=(int)(disph/imgh*imgHeight);
				x=(dispWidth-w1used)/2;//X座標の端
				y=(dispHeight-h1used)/2;//Y座標の上
				 
		}else {//画像縦横≦画面なら
			scale=1;
			 FScale=1;
			 int w1used=(int)(imgWidth*1),h1used=(int)(1*imgHeight);
			 x=(dispWidth-w1used)/2;//X座標の端
			 y=(dispHeight-h1used)/2;//Y座標の上
			}
		 // If the orientation is neither of these, the previous state is kept.
		 if(config.orientation==config.ORIENTATION_LANDSCAPE)
	        {
	            // 横向き
				   state="Landscape";
		 }else if(config.orientation==config.ORIENTATION_PORTRAIT)
	        {
	            // 縦向き
			  state="Portrait";
	        }
	}
	void reset() {//画像の表示を初期状態に戻す
		// Must run first, because it sets the scale, x and y used below. It needs bmp and config
		// to be set.
		stateReset();
		image.setImageBitmap(bmp);
		matrix=new Matrix();
   	 	// Scale comes before translate, so x and y stay in screen pixels and are not scaled by the
   	 	// matrix.
   	 	matrix.postScale((float)scale,(float)scale);
    	 matrix.postTranslate(x,y);
    	 image.setImageMatrix(matrix);
    	 BigDecimal bd=new BigDecimal(String.valueOf(scale));
    	 ScaleinfoView.setText("×"+bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
    	 infoView.setText(imgWidth+"x"+imgHeight); 
    	
    	 if(state.equals("Portrait")) {
    		 // Unit 0 is pixels, so the text is 1/40 of the display size picked by state.
    		 ScaleinfoView.setTextSize(0,dispHeight/40);
          	infoView.setTextSize(0,dispHeight/40);
    	 }else {
    		 ScaleinfoView.setTextSize(0,dispWidth/40);
   		  infoView.setTextSize(0,dispWidth/40); 
    	 }   	
   	 }
	
	
	//回転時
	@Override
    public void        onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
		// Rotation throws away the user's zoom and pan and fits the image to the new display size.
		reset();
    }
	//-------------onCreate以外-----------	
	}

/*
 * Static filters that recolour, threshold, blur, pixelate, scatter or restyle Android bitmaps,
 * plus a scaled crop and a drawable loader. Each filter edits the given bitmap in place when it is
 * mutable, otherwise a mutable ARGB_8888 copy, directly or through the mosaic it builds on, and
 * returns that bitmap, so callers must use the return value. Most change* filters have a pchange*
 * twin that works out the effect over the whole image but writes it only where left <= x < left+w
 * and top <= y < top+h. The mask, mosaic, glass and copper filters first copy the pixels into
 * arrays, so each output is built from original values and never from pixels the same pass has
 * already rewritten. The methods share no state between calls.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import java.util.Random;

/**
 * 基準画像に移る色を変える
 * Changes the color on the original image.
 */
public class EditHSV {
	/**
	 * 画像の色相・彩度・明度を変更します.<br>
	 * Changes the hue, saturation and value of the image.
	 * @return　変換された画像<br>　Converted image
	 */
	static Bitmap changeHsv(Bitmap bmp, int paraH, float paraS, float paraV){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら
		
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
	
		
		// Reads the whole image into one flat array with getPixels and writes it back once with
		// setPixels. Because the stride passed is w, index i is y*w + x. A bitmap with zero width
		// or height gives an empty array, and the loop does nothing.
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
	    // One hsv buffer is reused for every pixel; RGBToHSV overwrites all three slots on each
	    // call, so nothing carries over from the previous pixel.
	    float[] hsv = new float[3];
		
	    
	  //all pixels  
	    bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
	    // Each 8-bit channel is masked and shifted out of the packed ARGB int; the alpha byte in
	    // bits 24 to 31 is left aside here and merged back after the conversion.
	    for(int i = 0; i < allpixels.length; i++) {
	    	//RGB値の取得
	    	int r = (allpixels[i] & 0xff0000) >>> 16;  // r
	    	int g = (allpixels[i] & 0xff00) 	>>> 8;  // g
	    	int b = (allpixels[i] & 0xff); // b
	    	
	    	//HSV値に変換して取得
	      	Color.RGBToHSV(r, g, b , hsv);

	    	//パラメータを加算
	    	hsv[0] += paraH;
	    	// Hue wraps by one turn of 360, for example 350 + 20 = 370 becomes 10, and 10 - 30 =
	    	// -20 becomes 340. A single correction keeps the hue in range only while paraH stays
	    	// between -360 and 360.
	    	if(hsv[0] > 360.0){
	    		hsv[0] -= 360.0;
			}else if(hsv[0] < 0.0){
				hsv[0] += 360.0;
			}
	    	
	    	// Saturation is shifted by paraS and clamped to 0..1, for example 0.8 + 0.5 = 1.3 is
	    	// stored as 1.0 and 0.2 - 0.5 as 0.
	    	hsv[1] += paraS;
	    	if(hsv[1] > 1.0){
	    		hsv[1] = 1.0f;
			}else if(hsv[1] < 0.0){
				hsv[1] = 0f;
			}
	    	
	    	// Value is shifted by paraV, and any result above 1.0 is capped at 1.0.
	    	hsv[2] += paraV;
	    	if(hsv[2] > 1.0){
	    		hsv[2] = 1.0f;
			}else if(hsv[1] < 0.0){
				hsv[2] = 0;
			}
	
	    	
	    	//HSV値をRGB値に変換
	    	int rgbColor = Color.HSVToColor(hsv);
	
			//アルファ値(透明度)を加算
			rgbColor = rgbColor & 0xFFFFFF;
			// HSVToColor returns an opaque colour. Masking it with 0xFFFFFF and adding the
			// source's top byte restores the original alpha; the two parts share no bits, so +
			// acts like |.
			allpixels[i] = rgbColor + (allpixels[i]  & 0xFF000000);
	    }
	    
		
		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		// This is the argument itself when it was mutable, otherwise the fresh copy, and the
		// caller's original is then untouched.
		return bmp;
	}


	/**
	 * 画像の色相・彩度・明度を変更します.<br>
	 * Changes the hue, saturation and value of the image.
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @return　変換された画像<br>　Converted image
	 */
	static Bitmap pchangeHsv(Bitmap target_bitmap, int left, int top, int w, int h,
							 int paraH, float paraS, float paraV){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		// Walks every pixel with getPixel and setPixel, but only pixels inside the half-open
		// rectangle change; the rest are never written. A rectangle that reaches past the image is
		// cut to the image, because the loops only cover real pixels.
		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		float[] hsv = new float[3];

		for(int x=0; x<width; x++){

			for(int y=0; y<height; y++){

				int pixel = target_bitmap.getPixel(x, y);
				int r = (pixel & 0xff0000) 	>>> 16;  // r
				int g = (pixel & 0xff00) 	>>> 8;  // g
				int b = (pixel & 0xff); // b

				// The test is half-open on both axes, for example left 10 and w 5 cover x =
				// 10..14, and w or h of 0 selects nothing.
				if( ((left <=x && x<left+w) && (top<=y && y<top+h))){

					Color.RGBToHSV(r, g, b , hsv);

					//パラメータを加算
					hsv[0] += paraH;
					if(hsv[0] > 360.0){
						hsv[0] -= 360.0;
					}else if(hsv[0] < 0.0){
						hsv[0] += 360.0;
					}

					hsv[1] += paraS;
					if(hsv[1] > 1.0){
						hsv[1] = 1.0f;
					}else if(hsv[1] < 0.0){
						hsv[1] = 0f;
					}

					hsv[2] += paraV;
					if(hsv[2] > 1.0){
						hsv[2] = 1.0f;
					}else if(hsv[1] < 0.0){
						hsv[2] = 0;
					}

					//HSV値をRGB値に変換
					int rgbColor = Color.HSVToColor(hsv);

					//アルファ値(透明度)を加算
					rgbColor = rgbColor & 0xFFFFFF;
					pixel = rgbColor + (pixel & 0xFF000000);
					// Color.rgb rebuilds the pixel from its three colour channels with alpha 255,
					// so every pixel written here comes out fully opaque.
					target_bitmap.setPixel(x, y, Color.rgb((pixel &  0xff0000) >>> 16,
													(pixel & 0xff00) >>> 8,
													pixel &  0xFF));
				}
			}
		}
		return target_bitmap;
	}


	/**
	 * Adds fixed offsets dr, dg and db to each pixel's red, green and blue, clamps each channel to
	 * 0..255, and keeps the source alpha. It uses the same single getPixels and setPixels pass as
	 * changeHsv.
	 */
	static Bitmap changeRgb(Bitmap target_bitmap, int dr, int dg, int db){

		//編集したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		int w = target_bitmap.getWidth();
		int h = target_bitmap.getHeight();
		int [] allpixels = new int [ w * h ];

		//bitmapから設定ピクセル値の配列にセット
		target_bitmap.getPixels(allpixels, 0, w, 0, 0, w, h);

		for(int i = 0; i < allpixels.length; i++) {
			int pixel = allpixels[i];
			int g = (pixel & 0xff00) 	>>> 8;  //Green
			int b = (pixel & 0xff); //Blue
			int r = (pixel & 0xff0000) 	>>> 16;  //Red

			///////計算処理///////
			r = r + dr;
			g = g + dg;
			b = b + db;

			// Clamping before packing keeps each channel within 8 bits. For example r 250 with dr
			// 10 gives 260, stored as 255; unclamped, 260 << 16 would spill a bit into the alpha
			// byte.
			if(r<0) r = 0;
			if(r>255) r = 255;
			if(g<0) g = 0;
			if(g>255) g = 255;
			if(b<0) b = 0;
			if(b>255) b = 255;

			// Packs the channels back as 0xRRGGBB; the following line adds the source alpha byte
			// on top.
			int result_color =(r << 16) + ((g << 8) & 0xFF00) + (b & 0xFF);
			allpixels[i] = result_color + (allpixels[i]  & 0xFF000000);
		}

		//bitmapに、変更後ピクセル値のセット
		target_bitmap.setPixels(allpixels, 0, w, 0, 0, w, h);
		return target_bitmap;
	}


	/**
	 * Rotates only the hue of each pixel by paraH through an RGB to HSV round trip, leaving
	 * saturation and value as RGBToHSV produced them and keeping alpha.
	 */
	static Bitmap changeH(Bitmap bmp, int paraH){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
		float[] hsv = new float[3];


		//all pixels
		bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
		for(int i = 0; i < allpixels.length; i++) {
			//RGB値の取得
			int r = (allpixels[i] & 0xff0000) >>> 16;  // r
			int g = (allpixels[i] & 0xff00) 	>>> 8;  // g
			int b = (allpixels[i] & 0xff); // b

			//HSV値に変換して取得
			Color.RGBToHSV(r, g, b , hsv);

			//パラメータを加算
			hsv[0] += paraH;
			// The same single-turn wrap as changeHsv applies, so paraH 0 changes no hue and 360
			// comes back to the start.
			if(hsv[0] > 360.0){
				hsv[0] -= 360.0;
			}else if(hsv[0] < 0.0){
				hsv[0] += 360.0;
			}

			//HSV値をRGB値に変換
			int rgbColor = Color.HSVToColor(hsv);

			//アルファ値(透明度)を加算
			rgbColor = rgbColor & 0xFFFFFF;
			allpixels[i] = rgbColor + (allpixels[i]  & 0xFF000000);
		}


		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		return bmp;
	}



	/**
	 *  受け取ったBitmapをリサイズするメソッド
	 * @param bmp リサイズするBitmap
	 * @param w 横の幅
	 * @param h 縦の幅
	 * @param dx 横のリサイズ比率
	 * @param dy 縦のリサイズ比率
	 * @return Bitmap リサイズ後のBitmap
	 */
	static Bitmap Resize(Bitmap bmp, int w, int h, float dx, float dy) {
		// A pure scale matrix. createBitmap takes the w by h area at (0,0) of bmp and scales it by
		// dx and dy, so w 200 with dx 0.5 gives a result about 100 wide. w and h must fit inside
		// bmp, and true asks for filtered sampling while scaling.
		Matrix mat = new Matrix();
		mat.postScale(dx, dy);

		return Bitmap.createBitmap(bmp, 0, 0, w, h, mat, true) ;
	}

	/**
	 * Turns each pixel grey through HSV: hue and value stay, while saturation is forced to 0, so
	 * all three channels take the level of the largest of r, g and b. For example (200, 100, 50)
	 * becomes about (200, 200, 200). Alpha is kept through the same mask and add as changeHsv.
	 */
	static Bitmap changeGray(Bitmap bmp){

		if(!bmp.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
		float[] hsv = new float[3];

		// Fixed parameters feed the same add-and-clamp steps as changeHsv. paraS -1 takes any
		// saturation in 0..1 to 0 or below, and the clamp then sets it to exactly 0; paraH 0 and
		// paraV 0 leave hue and value unchanged.
		int paraH = 0;
		float paraS = -1;
		float paraV = 0;

		//all pixels
		bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
		for(int i = 0; i < allpixels.length; i++) {
			//RGB値の取得
			int r = (allpixels[i] & 0xff0000) >>> 16;  // r
			int g = (allpixels[i] & 0xff00) 	>>> 8;  // g
			int b = (allpixels[i] & 0xff); // b

			//HSV値に変換して取得
			Color.RGBToHSV(r, g, b , hsv);

			//パラメータを加算
			hsv[0] += paraH;
			if(hsv[0] > 360.0){
				hsv[0] -= 360.0;
			}else if(hsv[0] < 0.0){
				hsv[0] += 360.0;
			}

			hsv[1] += paraS;
			if(hsv[1] > 1.0){
				hsv[1] = 1.0f;
			}else if(hsv[1] < 0.0){
				hsv[1] = 0f;
			}

			hsv[2] += paraV;
			if(hsv[2] > 1.0){
				hsv[2] = 1.0f;
			}else if(hsv[1] < 0.0){
				hsv[2] = 0;
			}

			//HSV値をRGB値に変換
			int rgbColor = Color.HSVToColor(hsv);

			//アルファ値(透明度)を加算
			rgbColor = rgbColor & 0xFFFFFF;
			allpixels[i] = rgbColor + (allpixels[i]  & 0xFF000000);
		}


		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);

		return bmp;
	}

	/**
	 * Region version of changeGray. Unlike pchangeHsv, it calls setPixel for every pixel, so
	 * pixels outside the rectangle keep their colour but are rewritten through Color.rgb and end
	 * with alpha 255.
	 */
	static Bitmap pchangeGray(Bitmap target_bitmap, int left, int top, int w, int h){

		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();

		float[] hsv = new float[3];

		int paraH = 0;
		float paraS = -1;
		float paraV = 0;

		for(int x=0; x<width; x++){

			for(int y=0; y<height; y++){

				int pixel = target_bitmap.getPixel(x, y);

				// Only pixels inside the rectangle are converted; the others fall through with
				// pixel still holding their original colour.
				if( ((left <=x && x<left+w) && (top<=y && y<top+h))){

					int r = (pixel & 0xff0000) 	>>> 16;  //Red
					int g = (pixel & 0xff00) 	>>> 8;  //Green
					int b = pixel & 0xff; //Blue

					Color.RGBToHSV(r, g, b , hsv);

					//パラメータを加算
					hsv[0] += paraH;
					if(hsv[0] > 360.0){
						hsv[0] -= 360.0;
					}else if(hsv[0] < 0.0){
						hsv[0] += 360.0;
					}

					hsv[1] += paraS;
					if(hsv[1] > 1.0){
						hsv[1] = 1.0f;
					}else if(hsv[1] < 0.0){
						hsv[1] = 0f;
					}

					hsv[2] += paraV;
					if(hsv[2] > 1.0){
						hsv[2] = 1.0f;
					}else if(hsv[1] < 0.0){
						hsv[2] = 0;
					}


					//HSV値をRGB値に変換
					int rgbColor = Color.HSVToColor(hsv);

					//アルファ値(透明度)を加算
					rgbColor = rgbColor & 0xFFFFFF;
					// The alpha joined here is dropped by Color.rgb in the write below, which
					// reads only the three colour bytes.
					pixel = (pixel & 0xFF000000) + rgbColor;
				}
				target_bitmap.setPixel(x, y, Color.rgb((pixel &  0xff0000) >>> 16,
												(pixel & 0xff00) >>> 8,
												pixel &  0xFF));
			}
		}

		return target_bitmap;
	}

	/**
	 * 画像を二値化する.<br>
	 * Changes images to binary.
	 * @param bmp　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changeBinarization(Bitmap bmp, int paraT) {
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら
			
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
		
	  	
	  //all pixels  
	    bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
	    // Each pixel becomes pure white or pure black by comparing the integer mean of r, g and b
	    // with paraT, and alpha is kept. For example (120, 130, 140) has mean 130, so paraT 128
	    // makes it white and paraT 131 black. paraT 0 turns everything white, and any paraT above
	    // 255 turns everything black.
	    for(int i = 0; i < allpixels.length; i++) {
	    	int r = (allpixels[i] & 0xff0000) >>> 16; //Red
	    	int g = (allpixels[i] & 0xff00) >>> 8; //Green
	    	int b = allpixels[i] & 0xff; //Blue
	    	
	    	//計算処理	    	
	    	if( (r + g + b) / 3  >= paraT){
	    		// 0xFFFFFF fills all three colour bytes, while the masked top byte carries the
	    		// source alpha through.
	    		allpixels[i] = (allpixels[i]  & 0xFF000000) + 0xFFFFFF;	    		
	    	}else{
	    		allpixels[i] = (allpixels[i]  & 0xFF000000) + 0x000000;	    			    		
	    	} 	
	
	    }
	    
		
		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		return bmp;
	}


	/**
	 * 画像を二値化する.<br>
	 * Changes images to binary.
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @return 変換された画像　Converted image
	 */
	static Bitmap pchangeBinarization(Bitmap target_bitmap,
										  int left, int top, int w, int h,
										  int paraT){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		// The threshold is the same as changeBinarization, but every pixel is written back through
		// Color.rgb, so pixels outside the rectangle keep their colour and become opaque.
		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();

		for(int x=0; x<width; x++){
			for(int y=0; y<height; y++){
				int pixel = target_bitmap.getPixel(x, y);

				int r = (pixel & 0xff0000) >>> 16; //Red
				int g = (pixel & 0xff00) >>> 8; //Green
				int b = pixel & 0xff; //Blue

				// All three channels are read for every pixel, but the mean is compared only
				// inside the rectangle.
				if(((left <=x && x<left+w) && (top<=y && y<top+h))){

					//計算処理
					if((r + g + b) / 3  >= paraT){
						pixel = (pixel & 0xFF000000) + 0xFFFFFF;
					}else{
						pixel = (pixel & 0xFF000000) + 0x000000;
					}
				}
				target_bitmap.setPixel(x, y, Color.rgb((pixel &  0xff0000) >>> 16,
												(pixel & 0xff00) >>> 8,
												pixel &  0xFF));
			}
		}
		return target_bitmap;
	}


	/**
	 * 画像のネガポジを反転する.<br>
	 * Invert the negative positive of the image.
	 * @param bmp　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changeNega(Bitmap bmp){

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
	
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
		
	  	
	  //all pixels  
	    bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
	    // Each colour channel becomes 255 minus itself, and alpha is kept.
	    for(int i = 0; i < allpixels.length; i++) {
	    	

	    	//計算処理
	    	int r = 255 - ((allpixels[i] & 0xff0000) >>> 16) << 16;
	    	// Shift binds more loosely than minus, so this computes (255 - g) << 8, and the red
	    	// line above computes (255 - r) << 16. For example 0x80C040 gives red 0x7F, green 0x3F
	    	// and blue 0xBF, so the result is 0x7F3FBF.
	    	int g = 255 - ((allpixels[i] & 0xff00) >>> 8) << 8;
	    	int b = 255 - (allpixels[i] &  0xFF);   	
	    	
	    	// The three results sit in separate bytes, so | joins them without carries, and the
	    	// source alpha byte is then added on top.
	    	allpixels[i] = (r | g | b) + (allpixels[i]  & 0xFF000000);  	
	    	
	
	    }
	    
		
		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		return bmp;
	}


	/**
	 * 画像のネガポジを反転する.<br>
	 * Invert the negative positive of the image.
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @return　変換された画像<br>　Converted image
	 */
	static Bitmap pchangeNega(Bitmap bmp,
								  int left, int top, int w, int h){

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}

		// r, g and b are overwritten for each pixel before use, so their starting zeros never
		// reach the output.
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int r=0,g=0,b=0;

		for(int x=0; x<width; x++){
			for(int y=0; y<height; y++){
				int pixel = bmp.getPixel(x, y);
				r = (pixel & 0xff0000) >>> 16; //Red
				g = (pixel & 0xff00) >>> 8; //Green
				b = pixel & 0xff; //Blue

				// Inside the rectangle each channel is inverted, for example 200 becomes 55.
				// Outside it, the original channels are written back through Color.rgb, so every
				// pixel ends opaque.
				if( ((left <=x && x<left+w) && (top<=y && y<top+h))){

					//計算処理
					r = 255 - r;
					g = 255 - g;
					b = 255 - b;
				}
				bmp.setPixel(x, y, Color.rgb(r, g, b));
			}
		}
		return bmp;
	}


	/**
	 * マスキング処理(9つの値版).<br>
	 *
	 * @param bmp　元画像<br>　The background image
	 * @param k_val マスキング処理に使用する値　values to use for masking
	 * @param bias 全体的なバイアス値　Various bias values
	 * @return 変換された画像　　　Converted images
	 */
	static Bitmap changeMask(Bitmap bmp, double[] k_val, int bias){

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		// Applies a 3 by 3 weighted sum to each colour channel. k_val is read in row order:
		// k_val[0..2] for the row above at x-1, x and x+1, k_val[3..5] for the pixel's own row,
		// and k_val[6..8] for the row below. It must hold at least 9 entries. The channels are
		// first copied into [x][y] arrays so that each output uses the original neighbours, not
		// values already written.
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [][] allpixels_r = new int [w][h];
		int [][] allpixels_g = new int [w][h];
		int [][] allpixels_b = new int [w][h];

		int outR, outG, outB;
		int get_X1, get_X3, get_Y1, get_Y7;

		//all pixels
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				//RGB値の取得
				int pixel = bmp.getPixel(x, y);
				allpixels_r[x][y] = (pixel & 0xff0000) >>> 16;  // r
				allpixels_g[x][y] = (pixel & 0xff00) >>> 8;  // g
				allpixels_b[x][y] = (pixel & 0xff); // b
			}
		}

		//画像スキャン
		for(int x = 0; x < w; x++){
			for(int y = 0; y < h; y++){

				// A neighbour beyond the border is replaced by the centre coordinate on that axis.
				// For example, at x 0 get_X1 is 0, so the left column of the window reuses the
				// pixel's own column.
				get_X1 = x-1 < 0 			? 	x : x-1;
				get_X3 = x+1 >= w           ? 	x : x+1;
				get_Y1 = y-1 < 0 			? 	y : y-1;
				get_Y7 = y+1 >= h			? 	y : y+1;


				// The weighted sum is cut toward zero by the int cast before bias is added. All
				// nine weights at 1/9 with bias 0 give a box blur, so a flat patch of 90s comes
				// out at about 90.
				outR =  (int) (k_val[0 ] * allpixels_r[get_X1][get_Y1] +
						k_val[1 ] * allpixels_r[x     ][get_Y1] +
						k_val[2 ] * allpixels_r[get_X3][get_Y1] +
						k_val[3 ] * allpixels_r[get_X1][y     ] +
						k_val[4 ] * allpixels_r[x     ][y     ] +
						k_val[5 ] * allpixels_r[get_X3][y     ] +
						k_val[6 ] * allpixels_r[get_X1][get_Y7] +
						k_val[7 ] * allpixels_r[x     ][get_Y7] +
						k_val[8 ] * allpixels_r[get_X3][get_Y7] ) + bias;

				outG =  (int) (k_val[0 ] * allpixels_g[get_X1][get_Y1] +
						k_val[1 ] * allpixels_g[x     ][get_Y1] +
						k_val[2 ] * allpixels_g[get_X3][get_Y1] +
						k_val[3 ] * allpixels_g[get_X1][y     ] +
						k_val[4 ] * allpixels_g[x     ][y     ] +
						k_val[5 ] * allpixels_g[get_X3][y     ] +
						k_val[6 ] * allpixels_g[get_X1][get_Y7] +
						k_val[7 ] * allpixels_g[x     ][get_Y7] +
						k_val[8 ] * allpixels_g[get_X3][get_Y7] ) + bias;

				outB =  (int) (k_val[0 ] * allpixels_b[get_X1][get_Y1] +
						k_val[1 ] * allpixels_b[x     ][get_Y1] +
						k_val[2 ] * allpixels_b[get_X3][get_Y1] +
						k_val[3 ] * allpixels_b[get_X1][y     ] +
						k_val[4 ] * allpixels_b[x     ][y     ] +
						k_val[5 ] * allpixels_b[get_X3][y     ] +
						k_val[6 ] * allpixels_b[get_X1][get_Y7] +
						k_val[7 ] * allpixels_b[x     ][get_Y7] +
						k_val[8 ] * allpixels_b[get_X3][get_Y7] ) + bias;


				// Each channel is clamped to 0..255 for Color.rgb, for example a sharpening kernel
				// that yields 300 gives 255 and -40 gives 0.
				if(outR > 255){
					outR = 255;
				}
				if(outR < 0){
					outR = 0;
				}

				if(outG > 255){
					outG = 255;
				}
				if(outG < 0){
					outG = 0;
				}

				if(outB < 0){
					outB = 0;
				}
				if(outB > 255){
					outB = 255;
				}

				//処理
				bmp.setPixel(x, y, Color.rgb(outR, outG, outB));
			}
		}
		// Every pixel was written through Color.rgb, so the returned image is fully opaque.
		return bmp;
	}


	/**
	 * Region version of changeMask. Neighbours are read from the full-image copies, so weights at
	 * the rectangle's edge also take in pixels just outside it. Pixels outside are rewritten with
	 * their original colours through Color.rgb, which makes them opaque.
	 */
	static Bitmap pchangeMask(Bitmap target_bitmap,
								  int left, int top, int w, int h,
								  double[] k_val, int bias){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels_r = new int [width][height];
		int [][] allpixels_g = new int [width][height];
		int [][] allpixels_b = new int [width][height];

		int outR, outG, outB;
		int get_X1, get_X3, get_Y1, get_Y7;

		//all pixels
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//RGB値の取得
				int pixel = target_bitmap.getPixel(x, y);
				allpixels_r[x][y] = (pixel & 0xff0000) >>> 16;  // r
				allpixels_g[x][y] = (pixel & 0xff00) >>> 8;  // g
				allpixels_b[x][y] = (pixel & 0xff); // b
			}
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// The same border fallback, weighted sums, bias and clamps as changeMask run only
				// for pixels inside the rectangle.
				if((left <=x && x<left+w) && (top<=y && y<top+h)){
					get_X1 = x - 1 < 0 			? 	x : x - 1;
					get_X3 = x + 1 >= width     ? 	x : x + 1;
					get_Y1 = y - 1 < 0 			? 	y : y - 1;
					get_Y7 = y + 1 >= height	? 	y : y + 1;

					outR =  (int) (k_val[0 ] * allpixels_r[get_X1][get_Y1] +
							k_val[1 ] * allpixels_r[x     ][get_Y1] +
							k_val[2 ] * allpixels_r[get_X3][get_Y1] +
							k_val[3 ] * allpixels_r[get_X1][y     ] +
							k_val[4 ] * allpixels_r[x     ][y     ] +
							k_val[5 ] * allpixels_r[get_X3][y     ] +
							k_val[6 ] * allpixels_r[get_X1][get_Y7] +
							k_val[7 ] * allpixels_r[x     ][get_Y7] +
							k_val[8 ] * allpixels_r[get_X3][get_Y7] ) + bias;

					outG =  (int) (k_val[0 ] * allpixels_g[get_X1][get_Y1] +
							k_val[1 ] * allpixels_g[x     ][get_Y1] +
							k_val[2 ] * allpixels_g[get_X3][get_Y1] +
							k_val[3 ] * allpixels_g[get_X1][y     ] +
							k_val[4 ] * allpixels_g[x     ][y     ] +
							k_val[5 ] * allpixels_g[get_X3][y     ] +
							k_val[6 ] * allpixels_g[get_X1][get_Y7] +
							k_val[7 ] * allpixels_g[x     ][get_Y7] +
							k_val[8 ] * allpixels_g[get_X3][get_Y7] ) + bias;

					outB =  (int) (k_val[0 ] * allpixels_b[get_X1][get_Y1] +
							k_val[1 ] * allpixels_b[x     ][get_Y1] +
							k_val[2 ] * allpixels_b[get_X3][get_Y1] +
							k_val[3 ] * allpixels_b[get_X1][y     ] +
							k_val[4 ] * allpixels_b[x     ][y     ] +
							k_val[5 ] * allpixels_b[get_X3][y     ] +
							k_val[6 ] * allpixels_b[get_X1][get_Y7] +
							k_val[7 ] * allpixels_b[x     ][get_Y7] +
							k_val[8 ] * allpixels_b[get_X3][get_Y7] ) + bias;

					if(outR > 255){
						outR = 255;
					}
					if(outR < 0){
						outR = 0;
					}

					if(outG > 255){
						outG = 255;
					}
					if(outG < 0){
						outG = 0;
					}

					if(outB < 0){
						outB = 0;
					}
					if(outB > 255){
						outB = 255;
					}

					//処理
					target_bitmap.setPixel(x, y, Color.rgb(outR, outG, outB));
				}else{
					// Outside the rectangle the pixel's own channels from the copy are written
					// back unchanged.
					outR = allpixels_r[x][y];
					outG = allpixels_g[x][y];
					outB = allpixels_b[x][y];
					target_bitmap.setPixel(x, y, Color.rgb(outR, outG, outB));
				}
			}
		}
		return target_bitmap;
	}


	/**
	 * マスキング処理(25の値版).<br>
	 *
	 * @param target_bitmap　元画像<br>　The background image
	 * @param k_val マスキング処理に使用する値　values to use for masking
	 * @param bias 全体的なバイアス値　Various bias values
	 * @return 変換された画像　　　Converted images
	 */
	static Bitmap changeMask2(Bitmap target_bitmap, double[] k_val, int bias){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		// The 5 by 5 version of changeMask. k_val is read in row order, five weights per row, from
		// y-2 down to y+2, and within each row from x-2 to x+2; it must hold at least 25 entries.
		// The same copy-first rule applies, so every sum sees original values.
		int w = target_bitmap.getWidth();
		int h = target_bitmap.getHeight();
		int [][] allpixels_r = new int [w][h];
		int [][] allpixels_g = new int [w][h];
		int [][] allpixels_b = new int [w][h];

		int outR, outG, outB;
		int get_X1, get_X2, get_X3, get_X4;
		int get_Y1, get_Y2, get_Y3, get_Y4;

		//all pixels
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				//RGB値の取得
				int pixel = target_bitmap.getPixel(x, y);
				allpixels_r[x][y] = (pixel & 0xff0000) >>> 16;  // r
				allpixels_g[x][y] = (pixel & 0xff00) >>> 8;  // g
				allpixels_b[x][y] = (pixel & 0xff); // b
			}
		}

		//画像スキャン
		for(int x = 0; x < w; x++){
			for(int y = 0; y < h; y++){

				// A neighbour beyond the image falls back to the centre coordinate, not to the
				// nearest edge. For example, at x 1, get_X1 (x-2 = -1) becomes 1 while get_X2 is
				// 0, so one pixel of the window repeats the centre column.
				get_X1 = x-2 < 0 			? 	x : x-2;
				get_X2 = x-1 < 0 	        ? 	x : x-1;
				get_X3 = x+1 >= w           ? 	x : x+1;
				get_X4 = x+2 >= w           ? 	x : x+2;

				get_Y1 = y-2 < 0 			? 	y : y-2;
				get_Y2 = y-1 < 0 		    ? 	y : y-1;
				get_Y3 = y+1 >= h			? 	y : y+1;
				get_Y4 = y+2 >= h			? 	y : y+2;


				// The sums are truncated, offset by bias and clamped exactly as in the 3 by 3
				// version.
				outR =  (int) (k_val[0] * allpixels_r[get_X1][get_Y1] +
						k_val[1] * allpixels_r[get_X2][get_Y1] +
						k_val[2] * allpixels_r[x     ][get_Y1] +
						k_val[3] * allpixels_r[get_X3][get_Y1] +
						k_val[4] * allpixels_r[get_X4][get_Y1] +
						k_val[5] * allpixels_r[get_X1][get_Y2] +
						k_val[6] * allpixels_r[get_X2][get_Y2] +
						k_val[7] * allpixels_r[x     ][get_Y2] +
						k_val[8] * allpixels_r[get_X3][get_Y2] +
						k_val[9] * allpixels_r[get_X4][get_Y2] +
						k_val[10]* allpixels_r[get_X1][y] +
						k_val[11]* allpixels_r[get_X2][y] +
						k_val[12]* allpixels_r[x     ][y] +
						k_val[13]* allpixels_r[get_X3][y] +
						k_val[14]* allpixels_r[get_X4][y] +
						k_val[15]* allpixels_r[get_X1][get_Y3] +
						k_val[16]* allpixels_r[get_X2][get_Y3] +
						k_val[17]* allpixels_r[x     ][get_Y3] +
						k_val[18]* allpixels_r[get_X3][get_Y3] +
						k_val[19]* allpixels_r[get_X4][get_Y3] +
						k_val[20]* allpixels_r[get_X1][get_Y4] +
						k_val[21]* allpixels_r[get_X2][get_Y4] +
						k_val[22]* allpixels_r[x     ][get_Y4] +
						k_val[23]* allpixels_r[get_X3][get_Y4] +
						k_val[24]* allpixels_r[get_X4][get_Y4] ) + bias;

				outG =  (int) (k_val[0] * allpixels_g[get_X1][get_Y1] +
						k_val[1] * allpixels_g[get_X2][get_Y1] +
						k_val[2] * allpixels_g[x     ][get_Y1] +
						k_val[3] * allpixels_g[get_X3][get_Y1] +
						k_val[4] * allpixels_g[get_X4][get_Y1] +
						k_val[5] * allpixels_g[get_X1][get_Y2] +
						k_val[6] * allpixels_g[get_X2][get_Y2] +
						k_val[7] * allpixels_g[x     ][get_Y2] +
						k_val[8] * allpixels_g[get_X3][get_Y2] +
						k_val[9] * allpixels_g[get_X4][get_Y2] +
						k_val[10]* allpixels_g[get_X1][y] +
						k_val[11]* allpixels_g[get_X2][y] +
						k_val[12]* allpixels_g[x     ][y] +
						k_val[13]* allpixels_g[get_X3][y] +
						k_val[14]* allpixels_g[get_X4][y] +
						k_val[15]* allpixels_g[get_X1][get_Y3] +
						k_val[16]* allpixels_g[get_X2][get_Y3] +
						k_val[17]* allpixels_g[x     ][get_Y3] +
						k_val[18]* allpixels_g[get_X3][get_Y3] +
						k_val[19]* allpixels_g[get_X4][get_Y3] +
						k_val[20]* allpixels_g[get_X1][get_Y4] +
						k_val[21]* allpixels_g[get_X2][get_Y4] +
						k_val[22]* allpixels_g[x     ][get_Y4] +
						k_val[23]* allpixels_g[get_X3][get_Y4] +
						k_val[24]* allpixels_g[get_X4][get_Y4] ) + bias;

				outB =  (int) (k_val[0] * allpixels_b[get_X1][get_Y1] +
						k_val[1] * allpixels_b[get_X2][get_Y1] +
						k_val[2] * allpixels_b[x     ][get_Y1] +
						k_val[3] * allpixels_b[get_X3][get_Y1] +
						k_val[4] * allpixels_b[get_X4][get_Y1] +
						k_val[5] * allpixels_b[get_X1][get_Y2] +
						k_val[6] * allpixels_b[get_X2][get_Y2] +
						k_val[7] * allpixels_b[x     ][get_Y2] +
						k_val[8] * allpixels_b[get_X3][get_Y2] +
						k_val[9] * allpixels_b[get_X4][get_Y2] +
						k_val[10]* allpixels_b[get_X1][y] +
						k_val[11]* allpixels_b[get_X2][y] +
						k_val[12]* allpixels_b[x     ][y] +
						k_val[13]* allpixels_b[get_X3][y] +
						k_val[14]* allpixels_b[get_X4][y] +
						k_val[15]* allpixels_b[get_X1][get_Y3] +
						k_val[16]* allpixels_b[get_X2][get_Y3] +
						k_val[17]* allpixels_b[x     ][get_Y3] +
						k_val[18]* allpixels_b[get_X3][get_Y3] +
						k_val[19]* allpixels_b[get_X4][get_Y3] +
						k_val[20]* allpixels_b[get_X1][get_Y4] +
						k_val[21]* allpixels_b[get_X2][get_Y4] +
						k_val[22]* allpixels_b[x     ][get_Y4] +
						k_val[23]* allpixels_b[get_X3][get_Y4] +
						k_val[24]* allpixels_b[get_X4][get_Y4] ) + bias;


				if(outR > 255){
					outR = 255;
				}
				if(outR < 0){
					outR = 0;
				}

				if(outG > 255){
					outG = 255;
				}
				if(outG < 0){
					outG = 0;
				}

				if(outB < 0){
					outB = 0;
				}
				if(outB > 255){
					outB = 255;
				}

				//処理
				target_bitmap.setPixel(x, y, Color.rgb(outR, outG, outB));
			}
		}
		return target_bitmap;
	}

	/**
	 * Region version of changeMask2. Sums use the full-image copies, so weights near the
	 * rectangle's edge reach up to two pixels outside it. Pixels outside are rewritten unchanged
	 * through Color.rgb.
	 */
	static Bitmap pchangeMask2(Bitmap target_bitmap,
								   int left, int top, int w, int h,
								   double[] k_val, int bias){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels_r = new int [width][height];
		int [][] allpixels_g = new int [width][height];
		int [][] allpixels_b = new int [width][height];

		int outR, outG, outB;
		int get_X1, get_X2, get_X3, get_X4;
		int get_Y1, get_Y2, get_Y3, get_Y4;

		//all pixels
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//RGB値の取得
				int pixel = target_bitmap.getPixel(x, y);
				allpixels_r[x][y] = (pixel & 0xff0000) >>> 16;  // r
				allpixels_g[x][y] = (pixel & 0xff00) >>> 8;  // g
				allpixels_b[x][y] = (pixel & 0xff); // b
			}
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if((left <=x && x<left+w) && (top<=y && y<top+h)) {

					// The same centre-coordinate fallback as changeMask2 applies, for example at y
					// 1 get_Y1 is 1 and get_Y2 is 0.
					get_X1 = x - 2 < 0 ? x : x - 2;
					get_X2 = x - 1 < 0 ? x : x - 1;
					get_X3 = x + 1 >= width ? x : x + 1;
					get_X4 = x + 2 >= width ? x : x + 2;

					get_Y1 = y - 2 < 0 ? y : y - 2;
					get_Y2 = y - 1 < 0 ? y : y - 1;
					get_Y3 = y + 1 >= height ? y : y + 1;
					get_Y4 = y + 2 >= height ? y : y + 2;


					outR = (int) (k_val[0] * allpixels_r[get_X1][get_Y1] +
							k_val[1] * allpixels_r[get_X2][get_Y1] +
							k_val[2] * allpixels_r[x][get_Y1] +
							k_val[3] * allpixels_r[get_X3][get_Y1] +
							k_val[4] * allpixels_r[get_X4][get_Y1] +
							k_val[5] * allpixels_r[get_X1][get_Y2] +
							k_val[6] * allpixels_r[get_X2][get_Y2] +
							k_val[7] * allpixels_r[x][get_Y2] +
							k_val[8] * allpixels_r[get_X3][get_Y2] +
							k_val[9] * allpixels_r[get_X4][get_Y2] +
							k_val[10] * allpixels_r[get_X1][y] +
							k_val[11] * allpixels_r[get_X2][y] +
							k_val[12] * allpixels_r[x][y] +
							k_val[13] * allpixels_r[get_X3][y] +
							k_val[14] * allpixels_r[get_X4][y] +
							k_val[15] * allpixels_r[get_X1][get_Y3] +
							k_val[16] * allpixels_r[get_X2][get_Y3] +
							k_val[17] * allpixels_r[x][get_Y3] +
							k_val[18] * allpixels_r[get_X3][get_Y3] +
							k_val[19] * allpixels_r[get_X4][get_Y3] +
							k_val[20] * allpixels_r[get_X1][get_Y4] +
							k_val[21] * allpixels_r[get_X2][get_Y4] +
							k_val[22] * allpixels_r[x][get_Y4] +
							k_val[23] * allpixels_r[get_X3][get_Y4] +
							k_val[24] * allpixels_r[get_X4][get_Y4]) + bias;

					outG = (int) (k_val[0] * allpixels_g[get_X1][get_Y1] +
							k_val[1] * allpixels_g[get_X2][get_Y1] +
							k_val[2] * allpixels_g[x][get_Y1] +
							k_val[3] * allpixels_g[get_X3][get_Y1] +
							k_val[4] * allpixels_g[get_X4][get_Y1] +
							k_val[5] * allpixels_g[get_X1][get_Y2] +
							k_val[6] * allpixels_g[get_X2][get_Y2] +
							k_val[7] * allpixels_g[x][get_Y2] +
							k_val[8] * allpixels_g[get_X3][get_Y2] +
							k_val[9] * allpixels_g[get_X4][get_Y2] +
							k_val[10] * allpixels_g[get_X1][y] +
							k_val[11] * allpixels_g[get_X2][y] +
							k_val[12] * allpixels_g[x][y] +
							k_val[13] * allpixels_g[get_X3][y] +
							k_val[14] * allpixels_g[get_X4][y] +
							k_val[15] * allpixels_g[get_X1][get_Y3] +
							k_val[16] * allpixels_g[get_X2][get_Y3] +
							k_val[17] * allpixels_g[x][get_Y3] +
							k_val[18] * allpixels_g[get_X3][get_Y3] +
							k_val[19] * allpixels_g[get_X4][get_Y3] +
							k_val[20] * allpixels_g[get_X1][get_Y4] +
							k_val[21] * allpixels_g[get_X2][get_Y4] +
							k_val[22] * allpixels_g[x][get_Y4] +
							k_val[23] * allpixels_g[get_X3][get_Y4] +
							k_val[24] * allpixels_g[get_X4][get_Y4]) + bias;

					outB = (int) (k_val[0] * allpixels_b[get_X1][get_Y1] +
							k_val[1] * allpixels_b[get_X2][get_Y1] +
							k_val[2] * allpixels_b[x][get_Y1] +
							k_val[3] * allpixels_b[get_X3][get_Y1] +
							k_val[4] * allpixels_b[get_X4][get_Y1] +
							k_val[5] * allpixels_b[get_X1][get_Y2] +
							k_val[6] * allpixels_b[get_X2][get_Y2] +
							k_val[7] * allpixels_b[x][get_Y2] +
							k_val[8] * allpixels_b[get_X3][get_Y2] +
							k_val[9] * allpixels_b[get_X4][get_Y2] +
							k_val[10] * allpixels_b[get_X1][y] +
							k_val[11] * allpixels_b[get_X2][y] +
							k_val[12] * allpixels_b[x][y] +
							k_val[13] * allpixels_b[get_X3][y] +
							k_val[14] * allpixels_b[get_X4][y] +
							k_val[15] * allpixels_b[get_X1][get_Y3] +
							k_val[16] * allpixels_b[get_X2][get_Y3] +
							k_val[17] * allpixels_b[x][get_Y3] +
							k_val[18] * allpixels_b[get_X3][get_Y3] +
							k_val[19] * allpixels_b[get_X4][get_Y3] +
							k_val[20] * allpixels_b[get_X1][get_Y4] +
							k_val[21] * allpixels_b[get_X2][get_Y4] +
							k_val[22] * allpixels_b[x][get_Y4] +
							k_val[23] * allpixels_b[get_X3][get_Y4] +
							k_val[24] * allpixels_b[get_X4][get_Y4]) + bias;


					if (outR > 255) {
						outR = 255;
					}
					if (outR < 0) {
						outR = 0;
					}

					if (outG > 255) {
						outG = 255;
					}
					if (outG < 0) {
						outG = 0;
					}

					if (outB < 0) {
						outB = 0;
					}
					if (outB > 255) {
						outB = 255;
					}

					//処理
					target_bitmap.setPixel(x, y, Color.rgb(outR, outG, outB));
				}else{
					// Outside the rectangle the original channels are copied back, and the write
					// makes them opaque.
					outR = allpixels_r[x][y];
					outG = allpixels_g[x][y];
					outB = allpixels_b[x][y];
					target_bitmap.setPixel(x, y, Color.rgb(outR, outG, outB));
				}
			}
		}
		return target_bitmap;
	}


	/**
	 * モザイク処理をする.<br>
	 *
	 * @param bmp　元画像<br>　The background image
	 * @param size モザイクさせる際の一つ辺りに含まるピクセル数　Number of pixels included in the area to mosaic
	 * @return 変換された画像　　　　　　　　　　　　　　　　　　　Converted images
	 */
	static Bitmap changeMosaic( Bitmap bmp, int size ){

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		// Splits the image into size by size blocks from the origin and paints each block with its
		// integer mean colour. The right strip and the bottom strip that do not fill a whole block
		// are handled after the main grid. size must be at least 1, since w/size with 0 throws
		// ArithmeticException. Color.rgb writes alpha 255.
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [][] allpixels = new int [w][h];
		int [][] allpixels_r = new int [w][h];
		int [][] allpixels_g = new int [w][h];
		int [][] allpixels_b = new int [w][h];


		//all pixels
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				//RGB値の取得
				allpixels[x][y] = bmp.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.blue(pixel);
			}
		}


		//picture scan
		for(int x1=0; x1<w/size; x1++)
		{
			for(int y1=0; y1<h/size; y1++)
			{

				int lr=0;
				int lg=0;
				int lb=0;

				// Sums one full block. For example, with size 4, block x1 1, y1 0 covers x 4..7
				// and y 0..3, which is 16 pixels.
				for(int x=0; x<size; x++)
				{
					for(int y=0; y<size; y++)
					{
						lr += allpixels_r[x1*size + x][y1*size + y];
						lg += allpixels_g[x1*size + x][y1*size + y];
						lb += allpixels_b[x1*size + x][y1*size + y];

					}
				}

				// Integer division truncates the mean, for example a red sum of 2047 over 16
				// pixels gives 127.
				lr = lr/(size*size);
				lg = lg/(size*size);
				lb = lb/(size*size);

				for(int i=0;i<size;i++) {
					for (int j = 0; j < size; j++) {
						bmp.setPixel(x1 * size + i, y1 * size + j, Color.rgb(lr, lg, lb));
					}
				}
			}
		}

		//もし、size * size で割り切れなかった場合、残った部分に対して処理////
		//size * size で割り切れなかった場合
		if(w%size != 0){
			// The right strip covers columns (w/size)*size to w-1 in bands size rows tall. With w
			// 10 and size 4 that is columns 8 and 9, and each band is averaged over 2 by 4 = 8
			// pixels. These bands stop at row (h/size)*size, and the bottom pass below covers the
			// corner.
			for(int y1=0; y1<h/size; y1++){
				int lr=0;
				int lg=0;
				int lb=0;

				for(int x=0; x<w%size; x++){
					for(int y=0; y<size; y++){
						lr += allpixels_r[(w/size)*size + x][y1*size + y];
						lg += allpixels_g[(w/size)*size + x][y1*size + y];
						lb += allpixels_b[(w/size)*size + x][y1*size + y];
					}
				}

				// The divisor is the pixel count of the strip block just summed, so the mean stays
				// exact up to truncation.
				lr = lr/((w%size)*size);
				lg = lg/((w%size)*size);
				lb = lb/((w%size)*size);


				System.out.println("mymyf:" + w + "," + size +"," + w/size + ","+ w%size);
				for(int x=0; x<w%size; x++){

					for(int y=0; y<size; y++){
						bmp.setPixel((w/size)*size  +x, y1*size +y, Color.rgb(lr,lg, lb));
					}
				}
			}
		}



		//もし、y軸で size * size で割り切れなかった場合、残った部分に対して処理////
		if(h%size != 0){
			// Leftover rows at the bottom form blocks bw wide and h%size tall, averaged over
			// bw × (h%size) pixels. bw is size, or w%size for the bottom-right corner block.
			for(int x1=0; x1*size<w; x1++)
			{
				int bw = Math.min(size, w - x1*size);
				int lr=0;
				int lg=0;
				int lb=0;

				for(int x=0; x<bw; x++)
				{
					for(int y=0; y<h%size; y++)
					{
						lr += allpixels_r[x1*size + x][(h/size)*size + y];
						lg += allpixels_g[x1*size + x][(h/size)*size + y];
						lb += allpixels_b[x1*size + x][(h/size)*size + y];
					}
				}

				// For h 10 and size 4 there are 2 leftover rows. A full-width bottom block
				// averages 4 by 2 = 8 pixels, and with w 10 the corner block (bw 2) averages 4.
				lr = lr/(bw*(h%size));
				lg = lg/(bw*(h%size));
				lb = lb/(bw*(h%size));



				for(int x=0; x<bw; x++)
				{
					for(int y=0; y<h%size; y++)
					{
						bmp.setPixel(x1*size + x, (h/size)*size + y, Color.rgb(lr,lg,lb));
					}
				}
			}
		}


		return bmp;
	}

	/**
	 * モザイク処理をする.<br>
	 * Change the image to a mosaic.
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @param size モザイクさせる際の一つ辺りに含まるピクセル数　Number of pixels included in the area to mosaic
	 * @return 変換された画像　  Converted images
	 */
	static Bitmap pchangeMosaic(Bitmap target_bitmap,
									int left, int top, int w, int h,
									int size ){

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		// The block grid is anchored at the image origin, not at left and top. Each block's mean
		// is taken over all its pixels, including those outside the rectangle, but only pixels
		// inside the rectangle are painted, so a block cut by the rectangle's edge gets a colour
		// mixed from outside pixels. Pixels outside keep their original colour and alpha.
		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels = new int [width][height];
		int [][] allpixels_r = new int [width][height];
		int [][] allpixels_g = new int [width][height];
		int [][] allpixels_b = new int [width][height];

		//all pixels
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//RGB値の取得
				allpixels[x][y] = target_bitmap.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.blue(pixel);
			}
		}


		//picture scan
		for(int x1=0; x1<width/size; x1++) {
			for(int y1=0; y1<height/size; y1++) {

				int lr=0;
				int lg=0;
				int lb=0;

				for(int x=0; x<size; x++)
				{
					for(int y=0; y<size; y++)
					{
						lr += allpixels_r[x1*size + x][y1*size + y];
						lg += allpixels_g[x1*size + x][y1*size + y];
						lb += allpixels_b[x1*size + x][y1*size + y];

					}
				}

				lr = lr/(size*size);
				lg = lg/(size*size);
				lb = lb/(size*size);

				for(int i=0;i<size;i++) {
					for (int j = 0; j < size; j++) {
						// Each pixel of a block is painted only when it lies inside the half-open
						// rectangle.
						if(((left <=x1*size + i) && (x1*size + i<left+w)) &&
								((top<=y1*size + j) && (y1*size + j<top+h))){
							target_bitmap.setPixel(x1 * size + i, y1 * size + j, Color.rgb(lr, lg, lb));
						}
					}
				}
			}
		}

		//もし、x軸でsize * size で割り切れなかった場合、残った部分に対して処理////
		//size * size で割り切れなかった場合
		if(width%size != 0){
			// The strip means are the same as in changeMosaic; only the painting is limited to the
			// rectangle.
			for(int y1=0; y1<height/size; y1++){
				int lr=0;
				int lg=0;
				int lb=0;

				for(int x=0; x<width%size; x++){
					for(int y=0; y<size; y++){
						lr += allpixels_r[(width/size)*size + x][y1*size + y];
						lg += allpixels_g[(width/size)*size + x][y1*size + y];
						lb += allpixels_b[(width/size)*size + x][y1*size + y];
					}
				}

				lr = lr/((width%size)*size);
				lg = lg/((width%size)*size);
				lb = lb/((width%size)*size);


				System.out.println("mymyf:" + width + "," + size +"," + width/size + ","+ width%size);
				for(int x=0; x<width%size; x++){

					for(int y=0; y<size; y++){
						if(((left <=(width/size)*size  +x) && ((width/size)*size  +x<left+w)) &&
								((top<=y1*size +y) && (y1*size +y<top+h))){
							target_bitmap.setPixel((width/size)*size  +x, y1*size +y, Color.rgb(lr,lg, lb));
						}
					}
				}
			}
		}



		//もし、y軸でsize * size で割り切れなかった場合、残った部分に対して処理////
		if(height%size != 0){
			// As in changeMosaic, the last block takes the leftover columns too.
			for(int x1=0; x1*size<width; x1++)
			{
				int bw = Math.min(size, width - x1*size);
				int lr=0;
				int lg=0;
				int lb=0;

				for(int x=0; x<bw; x++)
				{
					for(int y=0; y<height%size; y++)
					{
						lr += allpixels_r[x1*size + x][(height/size)*size + y];
						lg += allpixels_g[x1*size + x][(height/size)*size + y];
						lb += allpixels_b[x1*size + x][(height/size)*size + y];
					}
				}

				lr = lr/(bw*(height%size));
				lg = lg/(bw*(height%size));
				lb = lb/(bw*(height%size));



				for(int x=0; x<bw; x++)
				{
					for(int y=0; y<height%size; y++)
					{
						// The bottom strip and its corner follow the same rule, with the mean from
						// the whole block and the write only inside the rectangle.
						if(((left <=x1*size  +x) && (x1*size  +x<left+w)) &&
								((top<=(height/size)*size +y) && ((height/size)*size +y<top+h))){
							target_bitmap.setPixel(x1*size + x, (height/size)*size + y, Color.rgb(lr,lg,lb));
						}
					}
				}
			}
		}


		return target_bitmap;
	}


	/**
	 * セピア調の画像に変換する.<br>
	 * Converting the image to sepia tone.
	 * @param bmp　元画像<br>　The background image
	 * @return 変換された画像　　　　　　　　　　　　　　　　　　　Converted images
	 */
	static Bitmap changeSepia(Bitmap bmp){

		//セピア用カラーフィルター係数
		double colorScaleRed		= 0.90;
		double colorScaleGreen 		= 0.70;
		double colorScaleBlue 		= 0.40;

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
	
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];
		
	  	
	  //all pixels  
	    bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
	    // Only the red channel is used. Red is scaled by 0.9, and green and blue are then taken as
	    // 0.7 and 0.4 of that scaled red, each truncated by the int cast. The output hue is
	    // therefore fixed and its brightness follows input red alone; for example any pixel with
	    // red 0 turns black whatever its green and blue.
	    for(int i = 0; i < allpixels.length; i++) {
	    	

	    	//計算処理
	    	int r = ((allpixels[i] & 0xff0000) >>> 16);
	    	r = (int) (r * colorScaleRed);

	    	//緑・青は補正後の赤から求める
	    	int g = r;
	    	int b = r;   	

	    	g = (int) (g * colorScaleGreen);
	    	b = (int) (b * colorScaleBlue);

	    	
	    	// The scaled red is at most 229 (255 times 0.9, truncated), so every channel fits its
	    	// byte, and the source alpha is added back.
	    	allpixels[i] = (r << 16) + ((g << 8) & 0xFF00) + (b & 0xFF) + (allpixels[i]  & 0xFF000000);
	    }
	    
		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		return bmp;
	}


	/**
	 * セピア調の画像に変換する.<br>
	 * Converting the image to sepia tone.
	 * @param target_bitmap　元画像<br>　The background image
	 * @return 変換された画像　　　　　　　　　　　　　　　　　　　Converted images
	 */
	static Bitmap pchangeSepia(Bitmap target_bitmap, int left, int top, int w, int h){

		//セピア用カラーフィルター係数
		double colorScaleRed		= 0.90;
		double colorScaleGreen 		= 0.70;
		double colorScaleBlue 		= 0.40;

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		// Region version of changeSepia. Pixels inside the rectangle are rewritten through
		// Color.rgb and come out opaque; pixels outside are not touched.
		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();


		for(int x=0; x<width; x++){
			for(int y=0; y<height; y++){

				// Only red is read, since green and blue of the output are derived from it.
				int r = (target_bitmap.getPixel(x, y) & 0xff0000) >>> 16;

				if( ((left <=x && x<left+w) && (top<=y && y<top+h))){

					r = (int) (r * colorScaleRed);

					//緑・青は補正後の赤から求める
					int g = r;
					int b = r;

					g = (int) (g * colorScaleGreen);
					b = (int) (b * colorScaleBlue);

					target_bitmap.setPixel(x, y, Color.rgb(r, g, b));
				}
			}
		}
		return target_bitmap;
	}


	/**
	 * 画像をガラス調にする.<br>
	 * Converting the image to glass-like state.
	 * @param bmp　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changeGlass(Bitmap bmp) {

		// An unseeded Random, so the scatter differs on every call.
		Random random = new Random();

		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら
			
			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
    	int d_x, d_y;

        
		// The original pixels are kept here so that each scattered value comes from the source
		// image and not from a pixel already moved by this pass.
		int [][] all = new int [ w ][ h ];

		//全ピクセルを取得する
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				all[x][y]= bmp.getPixel(x, y);
			}
		}

		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				
				//周囲の範囲内でランダムな位置を取得する
				d_x = random.nextInt(20) + 1 + x - 10;
				d_y = random.nextInt(20) + 1 + y - 10;
				
				// Targets are clamped to the image, so offsets past an edge pile onto the border;
				// at x 0 every negative offset lands on column 0.
				if(d_x < 0) d_x = 0;
				if(d_x >= w) d_x = w - 1;
				if(d_y < 0) d_y = 0;
				if(d_y >= h) d_y = h - 1;
				
				// Each source pixel, alpha included, is written to its random target. A later
				// write overwrites an earlier one, and a position never chosen keeps its original
				// value.
				bmp.setPixel(d_x, d_y, all[x][y]);
			}
		}
		
		return bmp;
	}

	/**
	 * 画像をガラス調にする.<br>
	 * Converting the image to glass-like state.
	 * @param target_bitmap　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap pchangeGlass(Bitmap target_bitmap, int left, int top, int w, int h) {

		Random random = new Random();

		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int d_x, d_y;


		int [][] allpixels = new int [ width ][ height ];

		//全ピクセルを取得する
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				allpixels[x][y]= target_bitmap.getPixel(x, y);
			}
		}

		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {

				//周囲の範囲内でランダムな位置を取得する
				d_x = random.nextInt(20) + 1 + x - 10;
				d_y = random.nextInt(20) + 1 + y - 10;

				if(d_x < 0) d_x = 0;
				if(d_x >= width) d_x = width - 1;
				if(d_y < 0) d_y = 0;
				if(d_y >= height) d_y = height - 1;

				// Only targets inside the rectangle are written, but a source can lie up to 10
				// pixels outside it, so colours from just beyond the rectangle can drift in.
				if((left <=d_x && d_x<left+w) && (top<=d_y && d_y<top+h)){
					target_bitmap.setPixel(d_x, d_y, allpixels[x][y]);
				}
			}
		}

		return target_bitmap;
	}



	/**
	 * 写真をポスタライズする.<br>
	 * The photo posterize.
	 * @param bmp　原画像<br>　The original image
	 * @param levels ポスタライズする色の数　Number of colors to posterize
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changePosterization(Bitmap bmp, int levels){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [][] allpixels = new int [w][h];
		int [][] allpixels_r = new int [w][h];
		int [][] allpixels_g = new int [w][h];
		int [][] allpixels_b = new int [w][h];


		//all pixels
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				//RGB値の取得
				allpixels[x][y] = bmp.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.blue(pixel);
			}
		}





		//set posterize level
		int[] values = new int[levels];
		// Math.round returns a long that is cast to int and then multiplied by the level. With
		// levels 4, round(63.75) is 64, giving 0, 64, 128 and 192; the top level stays below 255.
		for(int level = 0; level < levels; level++) {
			values[level] = (int) Math.round(255.0 / levels) * level;
		}



		//scan pixels
		for(int x = 0; x < w; x++) {

			for(int y = 0; y < h; y++) {
				// The bucket index is floor(channel / (256 / levels)). For levels 4, 200 / 64 =
				// 3.125 gives 3 and so 192, while 63 gives 0. levels must be at least 1 for the
				// array and the index to be valid.
				int posterX = (int) Math.floor(allpixels_r[x][y] / (256 / (double) levels));
				if (posterX >= levels) {
					posterX--;
				}
				int posterY = (int) Math.floor(allpixels_g[x][y] / (256 / (double) levels));
				if (posterY >= levels) {
					posterY--;
				}

				int posterZ = (int) Math.floor(allpixels_b[x][y] / (256 / (double) levels));
				if (posterZ >= levels) {
					posterZ--;
				}
				// Color.rgb writes alpha 255, so transparency is not kept.
				bmp.setPixel(x, y, Color.rgb(values[posterX], values[posterY], values[posterZ]));
			}
		}


		return bmp;

	}

	/**
	 * 写真をポスタライズする.<br>
	 * The photo posterize.
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @param levels ポスタライズする色の数　Number of colors to posterize
	 * @return 変換された画像　Converted image
	 */
	static Bitmap pchangePosterization(Bitmap target_bitmap,
								  int left, int top, int w, int h,
								  int levels){
		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels = new int [width][height];
		int [][] allpixels_r = new int [width][height];
		int [][] allpixels_g = new int [width][height];
		int [][] allpixels_b = new int [width][height];


		//all pixels
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//RGB値の取得
				allpixels[x][y] = target_bitmap.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.blue(pixel);
			}
		}

		//set posterize level
		int[] values = new int[levels];
		for(int level = 0; level < levels; level++) {
			values[level] = (int) Math.round(255.0 / levels) * level;
		}

		// Posterised channels are computed for every pixel and written only inside the rectangle;
		// pixels outside keep their colour and alpha.
		int tmp_r, tmp_g, tmp_b; //一時的に持っておく場所

		//scan pixels
		for(int x = 0; x < width; x++) {

			for(int y = 0; y < height; y++) {
				int posterX = (int) Math.floor(allpixels_r[x][y] / (256 / (double) levels));
				if (posterX >= levels) {
					posterX--;
				}
				int posterY = (int) Math.floor(allpixels_g[x][y] / (256 / (double) levels));
				if (posterY >= levels) {
					posterY--;
				}

				int posterZ = (int) Math.floor(allpixels_b[x][y] / (256 / (double) levels));
				if (posterZ >= levels) {
					posterZ--;
				}

				tmp_r = values[posterX];
				tmp_g = values[posterY];
				tmp_b = values[posterZ];

				if((left <=x && x<left+w) && (top<=y && y<top+h)){
					target_bitmap.setPixel(x, y, Color.rgb(tmp_r, tmp_g, tmp_b));
				}
			}
		}


		return target_bitmap;

	}

	/**
	 * Inverts the channels, subtracts from all three the same share of their minimum, and inverts
	 * back. The net effect raises r, g and b by one common amount, chosen by how far apart the
	 * inverted channels are. Alpha is kept.
	 */
	static Bitmap changeImp(Bitmap bmp){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [] allpixels = new int [ w * h ];


		//all pixels
		bmp.getPixels(allpixels, 0, w, 0, 0, w, h);
		for(int i = 0; i < allpixels.length; i++) {
			int pixel = allpixels[i];

			int r = 255-((pixel & 0xff0000) >>> 16);  // r
			int g = 255-((pixel & 0xff00) >>> 8);  // g
			int b = 255-((pixel & 0xff)); 			// b

			int min = Math.min(Math.min(r, g), b);
			int max = Math.max(Math.max(r, g), b);

			int d = max - min;

			// The share of min depends on the spread d: 6/10 below 10, rising to 29/30 below 160,
			// and the full min from 160 up, so greyer pixels are raised less. Integer division
			// runs first, for example min 55 with d 150 gives 55/30 = 1, then times 29 = 29.
			if(d < 10) {
				min = min/10*6;
			} else if(d < 20) {
				min = min/10*8;
			} else if (d<30) {
				min = min/20*17;
			} else if (d<40) {
				min = min/10*9;
			} else if (d<80) {
				min = min/20*19;
			} else if (d<160) {
				min = min/30*29;
			}

			// Trace for source (200, 100, 50): the inverted values are (55, 155, 205), min 55, d
			// 150 and scaled min 29. This gives r = 255 - 26 = 229, g = 255 - 126 = 129 and b =
			// 255 - 176 = 79.
			r = 255 - (r - min);
			g = 255 - (g - min);
			b = 255 - (b - min);

			if (r < 0) r = 0;
			if (r > 255) r = 255;
			if (g > 255) g = 255;
			if (b > 255) b = 255;

			// Masking keeps each channel in its own byte before the source alpha byte is added.
			int result_color = (r << 16 & 0xFF0000) + (g << 8 & 0xFF00) + (b & 0xFF);
			allpixels[i] = result_color + (allpixels[i]  & 0xFF000000);


		}


		//bitmapに、変更後ピクセル値のセット
		bmp.setPixels(allpixels, 0, w, 0, 0, w, h);
		return bmp;



	}

	static Bitmap pchangeImp(Bitmap target_bitmap, int left, int top, int w, int h){
		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		// Region version of changeImp. Every pixel is written through Color.rgb: inside the
		// rectangle with the adjusted channels, outside with its own, so the whole image ends
		// opaque.
		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();

		int [][] allpixels = new int [width][height];


		//all pixels
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				allpixels[x][y] = target_bitmap.getPixel(x, y);
				int pixel = allpixels[x][y];

				int r = (pixel & 0xff0000) >>> 16;  // r
				int g = (pixel & 0xff00) >>> 8;  // g
				int b = (pixel & 0xff); 			// b


				if((left <=x && x<left+w) && (top<=y && y<top+h)){
					r = 255 - r;
					g = 255 - g;
					b = 255 - b;

					int min = Math.min(Math.min(r, g), b);
					int max = Math.max(Math.max(r, g), b);

					int d = max - min;

					if(d < 10) {
						min = min/10*6;
					} else if(d < 20) {
						min = min/10*8;
					} else if (d<30) {
						min = min/20*17;
					} else if (d<40) {
						min = min/10*9;
					} else if (d<80) {
						min = min/20*19;
					} else if (d<160) {
						min = min/30*29;
					}

					r = 255 - (r - min);
					g = 255 - (g - min);
					b = 255 - (b - min);

					if (r < 0) r = 0;
					if (r > 255) r = 255;
					if (g > 255) g = 255;
					if (b > 255) b = 255;

				}

				//処理
				target_bitmap.setPixel(x, y, Color.rgb(r, g, b));
			}
		}
		return target_bitmap;

	}

	/**
	 * Looks up a drawable by name in the app's own package and decodes it. getIdentifier returns 0
	 * when no resource has that name. BitmapFactory decodes to an immutable bitmap unless options
	 * ask otherwise, so the filters here would take their copy branch for it.
	 */
	protected static Bitmap readBitmap(Context context, String name) {
		int resId = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}


	/////////////////spray render effect///////////////////

	/**
	 * ドット調の画像に変換する.<br>
	 * Converting the image to dot tone.
	 * @param bmp　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changeDot(Bitmap bmp, int size ){
		// Mosaics first, which may edit bmp in place, then draws black one-pixel grid lines along
		// the block edges of the result.
		Bitmap target = changeMosaic(bmp, size);
		int w = target.getWidth();
		int h = target.getHeight();

		//x軸で線を引く
		for(int x = 0; x < w/size; x++) {
			for(int y = 0; y < h; y++) {
				// The columns drawn are multiples of size below (w/size)*size, for example with w
				// 10 and size 4 they are columns 0 and 4; rows follow the same rule with h.
				// Color.rgb(0, 0, 0) is opaque black.
				target.setPixel(x * size, y, Color.rgb(0,  0, 0));
			}
		}

		//y軸で線を引く
		for(int x = 0; x < w; x++){
			for(int y = 0; y < h/size; y++){
				target.setPixel(x, y * size, Color.rgb(0, 0, 0));
			}
		}
		return target;
	}


	/**
	 * ドット調の画像に変換する.<br>
	 * Converting the image to dot tone.
	 * @param original_bitmap　原画像<br>　The original image
	 * @param left 左上座標のx座標　the x coordinate of top left coordinate
	 * @param top 左上座標のy座標   the y coordinate of top left coordinate
	 * @param w 修正範囲の横幅　the width of modification range
	 * @param h 修正範囲の縦幅　the vertical width of modification range
	 * @return 変換された画像　Converted image
	 */
	static Bitmap pchangeDot(Bitmap original_bitmap,
							 int left, int top, int w, int h,
							 int size ){
		// Mosaics only the rectangle, then draws black lines only where they fall inside it. The
		// grid stays anchored at the image origin, so lines sit on multiples of size, not at
		// offsets from left and top.
		Bitmap target = pchangeMosaic(original_bitmap, left, top, w, h, size);
		int width = target.getWidth();
		int height = target.getHeight();

		//x軸で線を引く
		for(int x = 0; x < width/size; x++) {
			for(int y = 0; y < height; y++) {
				int tmp_x = x * size;
				if((left <=tmp_x && tmp_x<left+w) && (top<=y && y<top+h)) {
					target.setPixel(x * size, y, Color.rgb(0, 0, 0));
				}
			}
		}

		//y軸で線を引く
		for(int x = 0; x < width; x++){
			for(int y = 0; y < height/size; y++){
				// A row line is drawn at (x, y*size) only when both x and y*size lie inside the
				// rectangle.
				if((left <=x && x<left+w)){
					int tmp_y = y * size;
					if((top<=tmp_y && tmp_y<top+h)){
						target.setPixel(x, y * size, Color.rgb(0, 0, 0));
					}
				}
			}
		}
		return target;
	}

	/**
	 * Builds a black, grey and white sketch in three passes. First each pixel is set to black or
	 * white in the arrays; then random short diagonal strokes are painted, coloured by the
	 * brightness band of a source pixel; finally the arrays are written to bmp. bmp is not written
	 * before the last pass, so the stroke pass reads original colours. The Random is seeded from
	 * the clock.
	 */
	static Bitmap changePen(Bitmap bmp){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}

		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [][] allpixels = new int [w][h];
		int [][] allpixels_r = new int [w][h];
		int [][] allpixels_g = new int [w][h];
		int [][] allpixels_b = new int [w][h];



		//all pixels
		Random random  = new Random(System.currentTimeMillis());
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				//RGB値の取得
				allpixels[x][y] = bmp.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.green(pixel);

				// The int cast applies to the weighted sum, and the division by 40 is integer. For
				// example a sum of 100 gives 2, so dy is -1.
				int dy = 1 - (int)(0.3*allpixels_r[x][y] + 0.59*allpixels_g[x][y] + 0.11*allpixels_b[x][y])/40;
				int a = random.nextInt() % 1 ;

				// dy is compared as a double after scaling by 0.2; the branch picks pure white or
				// pure black for the base layer.
				if(a >= dy * 0.2){
					allpixels_r[x][y] = 255;
					allpixels_g[x][y] = 255;
					allpixels_b[x][y] = 255;
				}else{
					allpixels_r[x][y] = 0;
					allpixels_g[x][y] = 0;
					allpixels_b[x][y] = 0;
				}

			}
		}



		//picture scan
		for(int y = 0; y < h; y++){
			// Each row y gets w/5 stroke attempts, so an image narrower than 5 gets none. x1 falls
			// in 0..w-1 and y1 in y..y+17, and a y1 past the last row skips that attempt.
			for(int c=0; c<w/5; c++){
				int x1 = ( Math.abs(random.nextInt()) % w );
				int y1 = ( Math.abs(random.nextInt()) % 18 + y);

				if(y1<0 || y1>=h){
					continue;
				}

				allpixels[x1][y1] = bmp.getPixel(x1, y1);
				int pixel = allpixels[x1][y1];
				int tmp_r = Color.red(pixel);
				int tmp_g = Color.green(pixel);
				int tmp_b = Color.blue(pixel);


				// Standard luma weights, truncated to an int in 0..255, choose the stroke shade.
				int dylum = (int)(0.299*tmp_r + 0.587*tmp_g + 0.114*tmp_b);

				// There are four bands: 186 and up paints white, 124..185 grey 170, 63..123 grey
				// 80, and 62 or less black.
				if(dylum >= 186){
					for(int c2=0; c2<10; c2++){
						// A stroke is 10 pixels on a diagonal from (x1-5, y1-10) to (x1+4, y1-1).
						// Each point is clamped to the image, so near an edge several points land
						// on the same border pixel.
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=w) x2=w-1;
						if(y2<0) y2=0;
						if(y2>=h) y2=h-1;
						allpixels_r[x2][y2] = 255;
						allpixels_g[x2][y2] = 255;
						allpixels_b[x2][y2] = 255;
					}
				}else if(dylum >= 124  &&  dylum < 186){
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=w) x2=w-1;
						if(y2<0) y2=0;
						if(y2>=h) y2=h-1;
						allpixels_r[x2][y2] = 170;
						allpixels_g[x2][y2] = 170;
						allpixels_b[x2][y2] = 170;
					}
				}else if(dylum < 124  &&  dylum > 62){
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=w) x2=w-1;
						if(y2<0) y2=0;
						if(y2>=h) y2=h-1;
						allpixels_r[x2][y2] = 80;
						allpixels_g[x2][y2] = 80;
						allpixels_b[x2][y2] = 80;
					}
				}else{
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=w) x2=w-1;
						if(y2<0) y2=0;
						if(y2>=h) y2=h-1;
						allpixels_r[x2][y2] = 0;
						allpixels_g[x2][y2] = 0;
						allpixels_b[x2][y2] = 0;
					}
				}
			}
		}


		// Every pixel is written through Color.rgb, so the result is fully opaque.
		for(int x = 0; x < w; x++) {
			for(int y = 0; y < h; y++) {
				bmp.setPixel(x, y, Color.rgb(allpixels_r[x][y], allpixels_g[x][y], allpixels_b[x][y]));
			}
		}

		return bmp;
	}


	/**
	 * Region version of changePen. Both the base layer and the strokes are computed over the whole
	 * image, so a stroke started outside the rectangle can still mark pixels inside it. Only
	 * pixels inside the rectangle are written in the final pass.
	 */
	static Bitmap pchangePen(Bitmap target_bitmap, int left, int top, int w, int h){
		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels = new int [width][height];
		int [][] allpixels_r = new int [width][height];
		int [][] allpixels_g = new int [width][height];
		int [][] allpixels_b = new int [width][height];


		//all pixels
		Random random  = new Random(System.currentTimeMillis());
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//RGB値の取得
				allpixels[x][y] = target_bitmap.getPixel(x, y);
				int pixel = allpixels[x][y];
				allpixels_r[x][y] = Color.red(pixel);
				allpixels_g[x][y] = Color.green(pixel);
				allpixels_b[x][y] = Color.green(pixel);

				int dy = 1 - (int)(0.3*allpixels_r[x][y] + 0.59*allpixels_g[x][y] + 0.11*allpixels_b[x][y])/40;
				int a = random.nextInt() % 1 ;

				if(a >= dy * 0.2){
					allpixels_r[x][y] = 255;
					allpixels_g[x][y] = 255;
					allpixels_b[x][y] = 255;
				}else{
					allpixels_r[x][y] = 0;
					allpixels_g[x][y] = 0;
					allpixels_b[x][y] = 0;
				}

			}
		}



		//picture scan
		for(int y = 0; y < height; y++){
			for(int c=0; c<width/5; c++){
				int x1 = ( Math.abs(random.nextInt()) %  width );
				int y1 = ( Math.abs(random.nextInt()) %  18 + y);

				if(y1<0 || y1>=height){
					continue;
				}

				allpixels[x1][y1] = target_bitmap.getPixel(x1, y1);
				int pixel = allpixels[x1][y1];
				int tmp_r = Color.red(pixel);
				int tmp_g = Color.green(pixel);
				int tmp_b = Color.blue(pixel);


				int dylum = (int)(0.299*tmp_r + 0.587*tmp_g + 0.114*tmp_b);

				if(dylum >= 186){
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=width) x2=width-1;
						if(y2<0) y2=0;
						if(y2>=height) y2=height-1;
						allpixels_r[x2][y2] = 255;
						allpixels_g[x2][y2] = 255;
						allpixels_b[x2][y2] = 255;
					}
				}else if(dylum >= 124  &&  dylum < 186){
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=width) x2=width-1;
						if(y2<0) y2=0;
						if(y2>=height) y2=height-1;
						allpixels_r[x2][y2] = 170;
						allpixels_g[x2][y2] = 170;
						allpixels_b[x2][y2] = 170;
					}
				}else if(dylum < 124  &&  dylum > 62){
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=width) x2=width-1;
						if(y2<0) y2=0;
						if(y2>=height) y2=height-1;
						allpixels_r[x2][y2] = 80;
						allpixels_g[x2][y2] = 80;
						allpixels_b[x2][y2] = 80;
					}
				}else{
					for(int c2=0; c2<10; c2++){
						int x2 = x1+c2-5;
						int y2 = y1+c2-10;
						if(x2<0) x2=0;
						if(x2>=width) x2=width-1;
						if(y2<0) y2=0;
						if(y2>=height) y2=height-1;
						allpixels_r[x2][y2] = 0;
						allpixels_g[x2][y2] = 0;
						allpixels_b[x2][y2] = 0;
					}
				}
			}
		}


		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				// Pixels outside the rectangle keep their original colour and alpha, since nothing
				// is written there.
				if((left <=x && x<left+w) && (top<=y && y<top+h)){
					target_bitmap.setPixel(x, y, Color.rgb(allpixels_r[x][y], allpixels_g[x][y], allpixels_b[x][y]));
				}
			}
		}

		return target_bitmap;
	}

	/**
	 * スプレーっぽいグレイ画像<br>
	 * @param bmp　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap changeCopper(Bitmap bmp ){
		//変更したいBitmapがmutabledかチェック
		if(!bmp.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}


		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int [][] allpixels = new int [w][h];
		// The original pixels are copied out first, so every output is built from the original
		// neighbours and never from pixels this scan has already rewritten.
		for(int y=0; y<h; y++)
			for(int x=0; x<w; x++)
				allpixels[x][y] = bmp.getPixel(x, y);


		Random random  = new Random(System.currentTimeMillis());
		// A 3 by 3 edge kernel whose weights sum to 0, so a flat area gives a response of 0 and
		// only changes in luminance give a positive or negative value.
		int k_val[][] = {
				{-1, -1, -1},
				{-1,  8, -1},
				{-1, -1, -1}
		};
		int get_X, get_Y;

		//picture scan
		for(int y=0; y<h; y++){
			for(int x=0; x<w; x++){
				int val=0;

				for(int y2=0; y2<3; y2++){
					get_Y = y+y2-1;
					// A neighbour off the edge reuses the centre pixel's row or column.
					if(get_Y<0  ||  get_Y>=h) get_Y = y;

					// Each kernel row has 3 weights, so x2 runs 0..2 and get_X covers x-1..x+1
					// before the border fallback.
					for(int x2=0; x2<k_val[y2].length; x2++){
						get_X = x+x2-1;
						if(get_X<0  ||  get_X>=w) get_X = x;

						int pixel = allpixels[get_X][get_Y];
						int tmp_r = Color.red(pixel);
						int tmp_g = Color.green(pixel);
						int tmp_b = Color.blue(pixel);

						int dy;
						// Luminance of the neighbour, truncated to an int in 0..255, is what the
						// kernel weighs; colour differences of equal luminance cancel out.
						dy = (int)(0.299*tmp_r + 0.587*tmp_g + 0.114*tmp_b);
						val += dy * k_val[y2][x2];
					}
				}

				// Adding 128 maps a zero response to mid-level, and the clamp keeps val in 0..255.
				val += 128;
				if(val<0) val=0;
				if(val>=255) val=255;

				// The level is tinted toward brown by scaling with 170, 135 and 90 over 255. A
				// flat area (val 128) gives (85, 67, 45), and val 255 gives (170, 135, 90).
				int col_r = val*170/255;
				int col_g = val*135/255;
				int col_b = val*90/255;
				bmp.setPixel(x, y, Color.rgb(col_r, col_g, col_b));
			}
		}
		return bmp;
	}


	/**
	 * スプレーっぽいグレイ画像<br>
	 * @param target_bitmap　原画像<br>　The original image
	 * @return 変換された画像　Converted image
	 */
	static Bitmap pchangeCopper(Bitmap target_bitmap, int left, int top, int w, int h ){
		//変更したいBitmapがmutabledかチェック
		if(!target_bitmap.isMutable()){ //falseなら

			//色を変更するBitmapのcopyを作成　(こうしないと画像一致エラーが起こる)
			target_bitmap = target_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}


		int width = target_bitmap.getWidth();
		int height = target_bitmap.getHeight();
		int [][] allpixels = new int [width][height];
		// As in changeCopper, the neighbours are read from this copy of the original pixels.
		for(int y=0; y<height; y++)
			for(int x=0; x<width; x++)
				allpixels[x][y] = target_bitmap.getPixel(x, y);


		Random random  = new Random(System.currentTimeMillis());
		int k_val[][] = {
				{-1, -1, -1},
				{-1,  8, -1},
				{-1, -1, -1}
		};
		int get_X, get_Y;

		//picture scan
		for(int y=0; y<height; y++){
			for(int x=0; x<width; x++){
				int val=0;

				for(int y2=0; y2<3; y2++){
					get_Y = y+y2-1;
					if(get_Y<0  ||  get_Y>=height) get_Y = y;

					for(int x2=0; x2<k_val[y2].length; x2++){
						get_X = x+x2-1;
						if(get_X<0  ||  get_X>=width) get_X = x;

						int pixel = allpixels[get_X][get_Y];
						int tmp_r = Color.red(pixel);
						int tmp_g = Color.green(pixel);
						int tmp_b = Color.blue(pixel);

						int dy;
						dy = (int)(0.299*tmp_r + 0.587*tmp_g + 0.114*tmp_b);
						val += dy * k_val[y2][x2];
					}
				}

				val += 128;
				if(val<0) val=0;
				if(val>=255) val=255;

				int col_r = val*170/255;
				int col_g = val*135/255;
				int col_b = val*90/255;

				// The filter runs over the whole image from the copy, so pixels just outside the
				// rectangle feed its border values, but only pixels inside are written, opaque
				// through Color.rgb.
				if((left <=x && x<left+w) && (top<=y && y<top+h)){
					target_bitmap.setPixel(x, y, Color.rgb(col_r, col_g, col_b));
				}
			}
		}

		return target_bitmap;
	}

}

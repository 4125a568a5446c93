/*
 * Static helpers that split "/"-separated path strings into directory, file name, base name and
 * extension. FileCheck combines these to find a path that names no existing file, and outputImage
 * writes a Bitmap as JPEG or PNG chosen by the extension.
 */
package com.bellazo.shop_image_editing_engver;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Suffix {
	// 拡張子抽出
	static String getSuffix( String fileName ) {	//拡張子のみ取り出し、なければそのまま返す
		if ( fileName == null ) {
			return null;
		}

		String ext = fileName;
		// lastIndexOf takes only the final part, so "a.b.jpg" gives "jpg".
		int point = fileName.lastIndexOf( "." );

		if ( point != -1 ) {
			ext = fileName.substring( point+1 );
		}
		return ext;
	}

	//ディレクトリパスの抽出
	static String getPath(String fileName){
		String [] names = fileName.split("/");

		String ret = "";
		// Starting at 1 skips the empty piece before a leading "/", so "/sdcard/Pictures/a.jpg"
		// gives "/sdcard/Pictures".
		for(int i = 1; i<names.length-1; i++){
			ret = ret + "/"+names[i];
		}

		return ret;
	}

	//タイトル名のみの抽出
	static String getTitle(String fileName){
		String [] names = fileName.split("/");

		return names[names.length-1];
	}

	//拡張子を取り除く
	static String removeEx(String fileName){
		String [] names = fileName.split("/");
		// Keeps the text before the first dot, so "a.b.jpg" gives "a".
		String [] names2 = names[names.length-1].split("\\.");
		return names2[0];
	}

	//ファイル名が被らないようにする
	static String FileCheck(String fileName){
		String ret = getTitle(fileName);
		// A name without an extension gets none, for example a, then a_2.
		String expoint = ret.contains(".") ? "."+getSuffix(ret) : "";

		String path = fileName;
		// Each pass appends another "_2", so /p/a.jpg becomes /p/a_2.jpg and then /p/a_2_2.jpg.
		while(new File(path).exists()){
			path = getPath(path)+"/"+removeEx(getTitle(path))+"_2"+expoint;
		}
		return path;
	}

	//画像を外部に保存する
	static void outputImage(String path, Bitmap bmp)throws IOException{
		try{
			String exname = Suffix.getSuffix(Suffix.getTitle(path)).toLowerCase();
			FileOutputStream out=  new FileOutputStream(new File(path));
			// "jpg", "jpeg" and "png" in any case get image data written. Any other name leaves
			// no file and throws.
			if(exname.equals("jpg") || exname.equals("jpeg")){
				// Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else if(exname.equals("png")){
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}else{
				out.close();
				new File(path).delete();
				throw new IOException("Unsupported image type: " + path);
			}
			out.close();
		}catch(Exception e){
			throw e;
		}
		System.out.println("Save tmpImage");
	}
}

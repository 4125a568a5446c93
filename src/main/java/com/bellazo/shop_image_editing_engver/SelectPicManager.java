/*
 * A single static helper; the calling activity must handle the result itself.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks a picture through the system's document picker; the result comes back to the activity's
 * onActivityResult under the given request code, with the picture's Uri as its data.
 */
public class SelectPicManager {

	static void startChoosePicture(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		// CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}

package com.bellazo.shop_image_editing_engver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;

/**
 * Main editing screen. Holds the working bitmap bmp and a snapshot bbmp. Each editing step is
 * started with a request code and applied in onActivityResult. Region effects hand bmp to the crop
 * activity through a temporary PNG and get back a rectangle. Slider effects get back a single
 * value. Long-running filters run on a worker thread behind a modal spinner.
 */
public class MenuActivity extends Activity implements View.OnClickListener
{
	TextView infoView;
	TextView ScaleinfoView;
	ImageView image;
	ImageButton trim;
	ImageButton HFlip;
	ImageButton VFlip;
	ImageButton VHFlip;
	ImageButton LRoll;
	ImageButton RRoll;
	ImageButton rsize;
	ImageButton ef;
	ImageButton light;
	ImageButton satu;
	ImageButton hue;
	ImageButton back;
	ImageButton firstplace;
	ImageButton save;
	ImageButton restart;
	/**
	 * Stored width and height that the resize factors are divided by. They must be non-zero for a
	 * finite factor.
	 */
	int imgWidth;
	int imgHeight;
	/**
	 * The current working image. It is replaced, not modified in place, by every accepted edit,
	 * and it is recycled in onDestroy.
	 */
	private Bitmap bmp;
	/**
	 * Copy of bmp taken just before an edit, only while torikesi is true. Recycled in onDestroy.
	 */
	private Bitmap bbmp;
	Matrix matrix;
	/**
	 * Path of the temporary image shared with the child activity. Every result branch, accepted or
	 * not, builds a File from it and deletes it. It must therefore be set before any of those
	 * branches runs, because new File(null) throws NullPointerException.
	 */
	String tmpPath;
	/**
	 * When true, every accepted edit first copies bmp into bbmp. When false, bbmp is left as it
	 * was.
	 */
	boolean torikesi = false;

	AlertDialog dialog;


	/** Handles the results of the editing activities. **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code chooses the effect. 1010 reloads a whole image from the temp file. 2222
		// resizes. 2211, 1212, 1232 and 1125 apply a single returned value to the whole image. The
		// 9xxx codes and 1000/1111 apply a fixed effect to the returned rectangle. Every code
		// deletes the temp file on both the OK and the non-OK path.
		switch (requestCode)
		{
			case 1010:
				if (resultCode == RESULT_OK)
				{
					// Snapshot bmp into bbmp before bmp is replaced, so bbmp holds the image as it
					// was before this edit. Moving this below the reassignment would copy the
					// already edited image. The copy is ARGB_8888 and mutable, so it is a separate
					// bitmap, not a second reference to bmp.
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// Reload the edited image from the temporary file
					try
					{
						// Reads back the image the child activity wrote to tmpPath.
						// BitmapFactory.decodeStream returns null for undecodable data. Any
						// exception also leaves bmp null. reset() below runs in either case.
						FileInputStream in = new FileInputStream(tmpPath);
						bmp = BitmapFactory.decodeStream(in);
						in.close();
					} catch (final Exception e)
					{
						e.printStackTrace();
						bmp = null;
					}
					// reset() runs before the temp file is removed, so it sees the newly decoded
					// bmp.
					reset();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							// Only after the file itself is gone, remove any MediaStore video row
							// whose DATA column equals this path. The "=?" placeholder passes the
							// path as an argument, not as SQL text.
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						}
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				} else
				{

					// Cancelled or any non-OK result: bmp and bbmp stay untouched and only the
					// temp file is cleaned up.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						}
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 2222:
				if (resultCode == RESULT_OK)
				{
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					int w = 0, h = 0;

					// W and H default to 0 when the result carries no extras or lacks the keys.
					Bundle extra = data.getExtras();
					if (extra != null)
					{
						w = extra.getInt("W");
						h = extra.getInt("H");
					}
					// Scale factors are target size over the stored original size. For example,
					// imgWidth 800 and W 400 give 0.5. The division is in double, so imgWidth 0
					// gives Infinity or NaN rather than an exception. Missing extras leave w and h
					// at 0, which gives a factor of 0.
					DoResize((double) w / imgWidth, (double) h / imgHeight);
					// Gets exactly the same factors as DoResize above. Both calls come before
					// reset().
					DoResize2((double) w / imgWidth, (double) h / imgHeight);
					reset();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 2211:
				if (resultCode == RESULT_OK)
				{
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					// getFloat gives 0.0f when the key is missing. A null Bundle also leaves 0.0f.
					float lightval = 0.0f;

					Bundle extra = data.getExtras();
					// The returned light value goes into the third changeHsv argument, with the
					// hue argument 0 and saturation argument 0.0f.
					if (extra != null)
						lightval = extra.getFloat("lightval");
					final float lightf = lightval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					// Not cancelable, so back or an outside tap cannot close the spinner while the
					// worker is still replacing bmp. Only the posted runnable dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					// Handler() with no arguments binds to the looper of the calling thread.
					// onActivityResult runs on the UI thread, so the posted reset() and dismiss()
					// run there, not on the worker.
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs off the UI thread and reassigns the bmp field. Nothing else on
							// the UI thread should read bmp until the posted runnable runs, and
							// the modal dialog keeps the user from starting another edit
							// meanwhile.
							bmp = EditHSV.changeHsv(bmp, 0, 0.0f, lightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									// In the slider cases the temp file is deleted inside the
									// posted runnable, after the worker has finished and reset()
									// has run.
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 1212:
				if (resultCode == RESULT_OK)
				{
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					float satuval = 0.0f;

					Bundle extra = data.getExtras();
					if (extra != null)
						satuval = extra.getFloat("satuval");
					final float satuf = satuval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							bmp = EditHSV.changeHsv(bmp, 0, satuf, 0.0f);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 1232:
				if (resultCode == RESULT_OK)
				{
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					int hueval = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
						hueval = extra.getInt("hueval");
					final int huef = hueval;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							bmp = EditHSV.changeH(bmp, huef);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 1125:
				if (resultCode == RESULT_OK)
				{
					// Detaches the current bitmap from the view before the worker starts, so the
					// view is not drawing bmp while it is being processed and replaced.
					image.setImageBitmap(null);
					if (torikesi)
						bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					int bival = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
						bival = extra.getInt("bival");
					final int bif = bival;
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							bmp = EditHSV.changeBinarization(bmp, bif);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									File file = new File(tmpPath);
									if (file.exists())
									{
										if (file.delete())
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
										else
											System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
						else
							System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
					}
				}
				break;
			case 1000:
				if (resultCode == RESULT_OK)
				{
					// The region arrives as left, top, width and height extras. Bundle.getInt
					// gives 0 for a missing key, and a null Bundle leaves all four at 0. They are
					// copied into final locals so the anonymous Runnable can capture them.
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					// Same detach as in the slider cases. The view gets an image again only when
					// reset() runs after the worker finishes.
					image.setImageBitmap(null);
					// Closes the menu dialog that launched the crop activity. callCropVal has
					// already called cancel() once, so this is a second cancel on the same dialog.
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The snapshot is taken on the worker thread but still before the
							// filter call reassigns bmp, so bbmp gets the pre-edit image. It must
							// stay above the pchange call.
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeImp(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					// The temp file is deleted right after start(), without waiting for the
					// worker. The worker reads only the in-memory bmp, never tmpPath, so the file
					// is not needed once the crop activity has returned.
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 1111:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeGray(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9999:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeNega(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9998:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 averaging (blur) kernel
							double[] filter =
									{1d / 9d, 1d / 9d, 1d / 9d,
											1d / 9d, 1d / 9d, 1d / 9d,
											1d / 9d, 1d / 9d, 1d / 9d
									};
							// pchangeMask takes a 9-element 3x3 kernel. The 1/9 weights sum to 1,
							// so a uniform area keeps its value.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9997:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeCopper(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			case 9996:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Emboss kernel, offset by 128
							double[] filter =
									{-1, 0, 0, 0, 1, 0, 0, 0, 0};

							// Weights are -1 at index 0 and +1 at the centre, index 4, summing to
							// 0. A uniform area therefore gives a weighted sum of 0 before the 128
							// offset.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 128);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9995:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 edge detection kernel
							double[] filter =
									{-1, -1, -1, -1, -1, -1, -1, -1, -1,
											-1, -1, -1, 24, -1, -1, -1, -1,
											-1, -1, -1, -1, -1, -1, -1, -1
									};

							// pchangeMask2 takes a 25-element 5x5 kernel, so the array length must
							// be 25 here and 9 for pchangeMask. The centre is index 12, row 2
							// column 2. 24 + 24 × (-1) = 0, so a uniform area gives 0.
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9994:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 edge detection kernel
							double[] filter =
									{-1, -1, -1, -1, 8, -1, -1, -1, -1};
							// 8 + 8 × (-1) = 0, so a uniform area gives 0 and only changes between
							// neighbouring pixels remain.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			case 9993:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 sharpening kernel
							double[] filter =
									{-1, -1, -1, -1, -1, -1, -1, -1, -1,
											-1, -1, -1, 25, -1, -1, -1, -1,
											-1, -1, -1, -1, -1, -1, -1, -1
									};

							// Same layout as the 5x5 edge kernel, with 25 instead of 24 at the
							// centre. The weights sum to 1, so a uniform area keeps its value.
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			case 9992:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 3x3 sharpening kernel
							double[] filter =
									{-1, -1, -1, -1, 9, -1, -1, -1, -1};
							// Same as the 3x3 edge kernel, with 9 instead of 8 at the centre. The
							// weights sum to 1, so a uniform area keeps its value.
							bmp = EditHSV.pchangeMask(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			case 9991:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Fixed threshold 80 on the chosen region. No slider value is read for
							// this code.
							bmp = EditHSV.pchangeBinarization(bmp, leftf, topf, widthf, heightf, 80);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;

			case 9989:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Codes 9989, 9988 and 9987 differ only in this last argument: 8, 4
							// and 2.
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 8);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9988:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Same call as 9989 with 4 in place of 8.
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 4);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9987:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Same call as 9989 with 2 in place of 8.
							bmp = EditHSV.pchangePosterization(bmp, leftf, topf, widthf, heightf, 2);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9986:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeGlass(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9985:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							bmp = EditHSV.pchangeSepia(bmp, leftf, topf, widthf, heightf);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9984:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Fixed arguments rather than extras. This code reads only the
							// rectangle, no slider value.
							float a = 1.0f, b = 1.0f;
							int s = 0;
							bmp = EditHSV.pchangeHsv(bmp, leftf, topf, widthf, heightf, s, a, b);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9983:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Codes 9983, 9982 and 9981 differ only in this last argument: 16, 8
							// and 4.
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 16);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9982:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Same call as 9983 with 8 in place of 16.
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 8);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9981:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// Same call as 9983 with 4 in place of 16.
							bmp = EditHSV.pchangeMosaic(bmp, leftf, topf, widthf, heightf, 4);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9980:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
							// 5x5 averaging (blur) kernel
							double[] filter =
									{0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04,
											0.04, 0.04, 0.04, 0.04, 0.04
									};

							// 25 × 0.04 = 1.0, so this 5x5 average keeps the overall brightness of
							// a uniform area, like the 3x3 version.
							bmp = EditHSV.pchangeMask2(bmp, leftf, topf, widthf, heightf, filter, 0);
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				} else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9971:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

							// Takes only the rectangle, with no extra parameter.
							bmp = EditHSV.pchangePen(bmp, leftf, topf, widthf, heightf);

							handler.post(new Runnable() {
								@Override
								public void run() {
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
			case 9970:
				if (resultCode == RESULT_OK)
				{
					int left = 0, top = 0, width = 0, height = 0;

					Bundle extra = data.getExtras();
					if (extra != null)
					{
						left = extra.getInt("left");
						top = extra.getInt("top");
						width = extra.getInt("width");
						height = extra.getInt("height");
					}
					final int leftf = left;
					final int topf = top;
					final int widthf = width;
					final int heightf = height;
					image.setImageBitmap(null);
					dialog.cancel();
					final ProgressDialog progressDialog = new ProgressDialog(MenuActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Please wait a moment...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (torikesi)
								bbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

							// The last argument is fixed at 8. No slider value is read for this
							// code.
							bmp = EditHSV.pchangeDot(bmp, leftf, topf, widthf, heightf, 8);

							handler.post(new Runnable() {
								@Override
								public void run() {
									reset();
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				else
				{

					File file = new File(tmpPath);
					if (file.exists())
					{
						if (file.delete())
						{
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Video.Media.DATA + "=?",
									new String[]{tmpPath});
						}
					}
				}
				break;
		}
	}

	/** Releases the bitmaps and views and removes the temporary file. **/
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		infoView = null;
		ScaleinfoView = null;
		// The view is cleared before the bitmaps are recycled, so it no longer refers to a
		// recycled bitmap.
		if (image!=null)
		image.setImageBitmap(null);
		if (bmp!=null) {
			// recycle() frees the pixel memory at once. The fields are then nulled so nothing can
			// use the recycled bitmap.
			bmp.recycle();
			bmp = null;
		}
		if (bbmp!=null) {
			bbmp.recycle();
			bbmp = null;
		}
		image=null;

		matrix=null;
		trim=null;
		VHFlip=null;
		HFlip=null;
		VFlip=null;
		LRoll=null;
		RRoll=null;
		rsize=null;
		ef=null;
		light=null;
		satu=null;
		hue=null;
		back=null;
		firstplace=null;
		save=null;
		restart=null;


		// Last cleanup of the temp file if a child activity never returned a result for it. As in
		// onActivityResult, tmpPath must be non-null here.
		File file = new File(tmpPath);
		if (file.exists())
		{
			if (file.delete())
			{
				System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u6210\u529f");
			}
			else
			System.out.println("\u30d5\u30a1\u30a4\u30eb\u524a\u9664\u5931\u6557");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation. Only "yes" finishes the activity, and "no" just closes the
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(getString(R.string.edit_cancel))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							finish();
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();

						}
					}).show();
		}
		// Every key, including back, returns false, and super.onKeyDown is never called.
		return false;
	}

	/**
	 * arg becomes the request code, and that code selects the matching case in onActivityResult.
	 */
	private void callCropVal(int arg) {
		// The temp PNG lives in the app's private files directory, under the path that FileCheck
		// returns for tmp.png.
		tmpPath = FileCheck(getApplicationContext().getFilesDir() + "/" + "tmp" + ".png");
		// The crop activity gets the image through this file, not through the Intent. The file
		// must therefore be written before startActivityForResult.
		outputImage(tmpPath, bmp);
		dialog.cancel();
		Intent intent = new Intent(MenuActivity.this, CropImageVal.class);
		intent.putExtra("image-path", tmpPath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("return-data", true);
		// The crop activity receives the bitmap size in pixels alongside the path.
		intent.putExtra("imageX", bmp.getWidth());
		intent.putExtra("imageY", bmp.getHeight());

		// The result comes back asynchronously in onActivityResult under this same code. Until
		// then tmpPath must keep pointing at the file written above.
		startActivityForResult(intent, arg);
	}
}

/*
 * Shows a full-screen title screen with a row of image buttons and a banner ad, and turns button
 * taps into image-picker, camera, share, settings and help actions. onClick chooses a branch by
 * each view's String tag and starts other activities with request codes. onActivityResult matches
 * those codes and either forwards the chosen image to MenuActivity (as a content URI string or a
 * file path) or re-saves it as JPG or PNG through save. Two fields carry state between calls:
 * mImageUri links the "shot" tap to the CAM result, and dialog lets the jpeg and png taps close
 * the format chooser opened by the "jp" tap. onResume separately counts resumes in private
 * preferences to offer a rating prompt on the tenth.
 */
package com.bellazo.shop_image_editing_engver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the click listener for every button it creates, so each view's String tag, not
 * its identity, decides what a tap does.
 */
public class MainActivity extends Activity implements View.OnClickListener {


    // Permission
    private static final int PERMISSION_WRITE_EX_STR = 1;

    /**
     * Request codes for startActivityForResult; onActivityResult compares the returned code
     * against these to pick the follow-up, so each value must stay distinct.
     */
    private final int GETPICT = 1111;
    private final int GETPICT_FOLDER = 1112;
    private final int CAM = 1234;
    private final int GETPICTJP = 1222;
    private final int GETPICTPNG = 2222;
    private final int GETPICTSHARE = 2120;
    /**
     * MediaStore row created by the "shot" branch before the camera starts; the CAM result reads
     * it back because the camera writes into this URI rather than returning the image.
     */
    private Uri mImageUri = null;

    /**
     * Divisor of the display height that gives each button's side in pixels: a 1920-pixel-tall
     * display gives 1920/7 = 274 pixels, since integer division drops the remainder.
     */
    int bsize = 7; // ボタンサイズ調整、大きくするとボタンが小さくなる

    ImageButton select = null;
    ImageButton selectFolder = null;
    ImageButton jp = null;
    ImageButton setting = null;
    ImageButton use = null;

    BackgroundView bg = null;

    private AdView adView = null;

    /**
     * Holds the last dialog shown from onClick; the jpeg and png branches cancel it after starting
     * the picker, which closes the format chooser once a format is picked.
     */
    AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permission check
        // Sdk 23以降の動的なパーミッション要求
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                // From API 23 on, any one of the four checked permissions being missing is enough
                // to show the explanation dialog; the actual request is only sent when the user
                // presses OK.
                if(ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                        ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                        ||
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
                    // WRITE_EXTERNAL_STORAGE/INTERNETの権限が、まだ許可されていない場合の処理
                    AlertDialog dia = new AlertDialog.Builder(this)
                            .setTitle("Permissions required to use this app")
                            .setMessage("This app requires storage access permissions to edit images. Please allow access to the storage in the next item after you press OK. If you do not allow it, you will not be able to use the app. This app will not abuse these permissions, so don't worry about it.")
                            .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The outcome arrives in onRequestPermissionsResult tagged
                                    // with PERMISSION_WRITE_EX_STR.
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.INTERNET,
                                                    Manifest.permission.ACCESS_NETWORK_STATE
                                            },
                                            PERMISSION_WRITE_EX_STR);
                                }
                            })
                            .setCancelable(false)
                            .create();

                    dia.setCanceledOnTouchOutside(false);  // 外枠をタップ時ダイアログが閉じるためfalseに
                    dia.show();  // ダイアログ表示
                }
            }

        // Starts the Mobile Ads SDK; the completion callback is empty, so the ad load below does
        // not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner is created in code and attached under the button row further down.
        adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER); // バナーサイズの広告
        // adUnitIdはアドモブで発行されたID
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // フルスクリーン表示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトルバーの非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The display height in pixels sets the button size below.
        Display disp = getWindowManager().getDefaultDisplay();
        int height = disp.getHeight();

        // ボタンの設定
        select = new ImageButton(this);
        // Each of the five buttons repeats the same setup: a drawable, a tag that onClick reads,
        // stretching to fill its square bounds, a fully transparent background (alpha 0), and this
        // activity as listener.
        select.setImageResource(R.drawable.select_button);
        select.setTag("select");
        select.setScaleType(ScaleType.FIT_XY);
        select.setBackgroundColor(Color.argb(0, 255, 255, 255));
        select.setOnClickListener(this);

        selectFolder = new ImageButton(this);
        selectFolder.setImageResource(R.drawable.detail_select_button);
        selectFolder.setTag("selectFolder");
        selectFolder.setScaleType(ScaleType.FIT_XY);
        selectFolder.setBackgroundColor(Color.argb(0, 255, 255, 255));
        selectFolder.setOnClickListener(this);

        jp = new ImageButton(this);
        jp.setImageResource(R.drawable.jp_button);
        jp.setTag("jp");
        jp.setScaleType(ScaleType.FIT_XY);
        jp.setBackgroundColor(Color.argb(0, 255, 255, 255));
        jp.setOnClickListener(this);

        // 設定ボタンの設定
        setting = new ImageButton(this);
        setting.setImageResource(R.drawable.setting_button);
        setting.setTag("setting");
        setting.setScaleType(ScaleType.FIT_XY);
        setting.setBackgroundColor(Color.argb(0, 255, 255, 255));
        setting.setOnClickListener(this);

        use = new ImageButton(this);
        use.setImageResource(R.drawable.use_button);
        use.setTag("use");
        use.setScaleType(ScaleType.FIT_XY);
        use.setBackgroundColor(Color.argb(0, 255, 255, 255));
        use.setOnClickListener(this);

        LinearLayout uplayout = new LinearLayout(this);
        // Centers the scrolling button row horizontally within the bottom column.
        uplayout.setGravity(Gravity.CENTER);
        uplayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout botlayout = new LinearLayout(this); // ボタン用のレイアウト
        botlayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        botlayout.setOrientation(LinearLayout.HORIZONTAL);
        // Every button gets a square height/bsize pixels on each side; when the five squares are
        // wider than the screen, the enclosing HorizontalScrollView lets the row scroll.
        botlayout.addView(select, new LinearLayout.LayoutParams(height/bsize, height/bsize));
        botlayout.addView(selectFolder, new LinearLayout.LayoutParams(height/bsize, height/bsize));
        botlayout.addView(jp, new LinearLayout.LayoutParams(height/bsize, height/bsize));
        botlayout.addView(setting, new LinearLayout.LayoutParams(height/bsize, height/bsize));
        botlayout.addView(use, new LinearLayout.LayoutParams(height/bsize, height/bsize));

        // 背景をつける
        FrameLayout lay = new FrameLayout(MainActivity.this);
        // Added to the FrameLayout first, so it is drawn beneath the button and ad column added
        // later.
        bg = new BackgroundView(MainActivity.this, "title");
        lay.addView(bg);



        // Wraps the button row so it can scroll sideways, and is placed inside uplayout.
        HorizontalScrollView hs2 = new HorizontalScrollView(this);
        hs2.setForegroundGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hs2.addView(botlayout); // ボタンをセット
        uplayout.addView(hs2);  // スクロールエリアを追加

        LinearLayout midlayout = new LinearLayout(this);
        midlayout.setGravity(Gravity.CENTER);

        LinearLayout ml = new LinearLayout(MainActivity.this); // もろもろ用のレイアウト
        ml.setGravity(Gravity.CENTER);
        ml.setOrientation(LinearLayout.HORIZONTAL);
        HorizontalScrollView hs3 = new HorizontalScrollView(MainActivity.this);
        hs3.setForegroundGravity(Gravity.CENTER);
        hs3.addView(midlayout);
        ml.addView(hs3);


        // Vertical column held at the bottom of the screen: the button row on top, the banner ad
        // beneath it.
        LinearLayout tlllayout = new LinearLayout(MainActivity.this); // もろもろ用のレイアウト
        tlllayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tlllayout.setOrientation(LinearLayout.VERTICAL);
        tlllayout.addView(uplayout);

        tlllayout.addView(adView);
        // The FrameLayout stacks this column over the background view.
        lay.addView(tlllayout); // リニアレイアウトをフレームレイアウトに適用

        setContentView(lay); // フレームレイアウトを適用
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // ユーザーが許可したとき

        } else {
            // Could not get permission
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme URI selects this app's own details page.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener carries a String tag, and the branches below compare
        // it against fixed names.
        String tag = (String)v.getTag();

        if(tag.equals("select")){
            // ここで端末の写真フォルダから写真を選択する
            try{
                // System picker limited to images; its result returns under GETPICT and is
                // forwarded to MenuActivity as a URI string.
                Intent it = new Intent();
                it.setType("image/*");
                it.setAction(Intent.ACTION_PICK);
                startActivityForResult(it, GETPICT);

            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this, "画像を選択できませんでした．", Toast.LENGTH_SHORT).show();
            }
        }else if(tag.equals("selectFolder")){
            // ここで端末の写真フォルダから写真を選択する
            try{
                // Passes this activity and GETPICT_FOLDER; onActivityResult handles that code the
                // same way as GETPICT.
                SelectPicManager.startChoosePicture(MainActivity.this, GETPICT_FOLDER);
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(this, "画像を選択できませんでした．", Toast.LENGTH_SHORT).show();
            }
        }else if(tag.equals("frame")){
            // The market: scheme opens the store listing for the named package id.
            Uri uri = Uri.parse("market://details?id=com.example.framegrabber");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }else if(tag.equals("avoidroid")){
            Uri uri = Uri.parse("market://details?id=com.example.avoidroid");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }else if(tag.equals("mirror")){
            Uri uri = Uri.parse("market://details?id=com.example.handmirror");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }else if(tag.equals("setting")){
            // 設定画面に飛ぶ
            Intent it = new Intent(MainActivity.this, Setting.class);
            // Opens the Setting activity; nothing comes back, since startActivity is used rather
            // than startActivityForResult.
            startActivity(it);
        }else if(tag.equals("share")){
            // 共有ボタン
            Intent it = new Intent();
            // Picker for sharing; in the GETPICTSHARE branch the chosen image is resolved to a
            // file path, inserted as a new MediaStore row and sent through an ACTION_SEND chooser.
            it.setType("image/*");
            it.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(it, GETPICTSHARE);
        }else if(tag.equals("use")){

            // Help dialog built in code: red section headers in angle brackets, green item names
            // ending in a colon, and white explanations, all from string resources.
            LinearLayout l = new LinearLayout(this);
            l.setOrientation(LinearLayout.VERTICAL);

            TextView gdate = new TextView(this);
            String staticstr = "<" + getString(R.string.Basic_Menu) + ">";
            gdate.setText(staticstr);
            gdate.setTextColor(Color.RED);
            l.addView(gdate);

            TextView s = new TextView(this);
            String sc = getString(R.string.Select_a_image) + ":";
            s.setText(sc);
            s.setTextColor(Color.GREEN);
            l.addView(s);
            TextView cont = new TextView(this);
            String contstr = getString(R.string.Select_a_image_exp);
            cont.setText(contstr);
            cont.setTextColor(Color.WHITE);
            l.addView(cont);
            TextView cm = new TextView(this);
            String cmstr = getString(R.string.Shooting) + ":";
            cm.setText(cmstr);
            cm.setTextColor(Color.GREEN);
            l.addView(cm);

            TextView count = new TextView(this);
            String countstr = getString(R.string.Shooting_exp);
            count.setText(countstr);
            count.setTextColor(Color.WHITE);
            l.addView(count);


            TextView jp = new TextView(this);
            String jpstr = getString(R.string.jpconv) + ":";
            jp.setText(jpstr);
            jp.setTextColor(Color.GREEN);
            l.addView(jp);
            TextView je = new TextView(this);
            String jestr = getString(R.string.jpconv_exp);
            je.setText(jestr);
            je.setTextColor(Color.WHITE);
            l.addView(je);

            TextView gdate2 = new TextView(this);
            String staticstr2 = "<" + getString(R.string.Edit_Menu) + ">";
            gdate2.setText(staticstr2);
            gdate2.setTextColor(Color.RED);
            l.addView(gdate2);


            TextView w = new TextView(this);
            String wstr = getString(R.string.trim) + ":";
            w.setText(wstr);
            w.setTextColor(Color.GREEN);
            l.addView(w);
            TextView wg = new TextView(this);
            // The trimming entry packs four sub-items into one TextView, each name followed by a
            // colon and a newline, with a blank line before the next name.
            String wgstr = getString(R.string.free) + "：\n";
            wgstr = wgstr + getString(R.string.free_exp) + "\n\n";
            wgstr = wgstr + getString(R.string.image_ratio) + ":\n";
            wgstr = wgstr + getString(R.string.image_ratio_exp) + "\n\n";
            wgstr = wgstr + getString(R.string.display_ratio) + "：\n";
            wgstr = wgstr + getString(R.string.display_ratio_exp) + "\n\n";
            wgstr = wgstr + getString(R.string.square) + "：\n";
            wgstr = wgstr + getString(R.string.square_exp) ;
            wg.setText(wgstr);
            wg.setTextColor(Color.WHITE);
            l.addView(wg);

            TextView th2 = new TextView(this);
            String th2str = getString(R.string.resize) + ":";
            th2.setText(th2str);
            th2.setTextColor(Color.GREEN);
            l.addView(th2);
            TextView TH = new TextView(this);
            // Same layout as the trimming text: three resize modes, each name then its
            // explanation, separated by blank lines.
            String thstr = getString(R.string.Lock_aspect_ratio) + "：\n";
            thstr = thstr + getString(R.string.Lock_aspect_ratio_exp) + "\n\n";
            thstr = thstr + getString(R.string.freesize) + "：\n";
            thstr = thstr + getString(R.string.freesize_exp) + "\n\n";
            thstr = thstr + getString(R.string.freesize_num) + "：\n";
            thstr = thstr + getString(R.string.freesize_num_exp);
            TH.setText(thstr);
            TH.setTextColor(Color.WHITE);
            l.addView(TH);

            TextView hor = new TextView(this);
            String horstr = getString(R.string.undo) + ":";
            hor.setText(horstr);
            hor.setTextColor(Color.GREEN);
            l.addView(hor);
            TextView Hori = new TextView(this);
            String Horstr = getString(R.string.undo_exp);
            Hori.setText(Horstr);
            Hori.setTextColor(Color.WHITE);
            l.addView(Hori);

            TextView lugh = new TextView(this);
            String lughstr = getString(R.string.reset_position) + ":";
            lugh.setText(lughstr);
            lugh.setTextColor(Color.GREEN);
            l.addView(lugh);
            TextView LUGH = new TextView(this);
            String LUGHstr = getString(R.string.reset_position_exp) + ":";
            LUGH.setText(LUGHstr);
            LUGH.setTextColor(Color.WHITE);
            l.addView(LUGH);

            TextView gyaku = new TextView(this);
            String gyakustr = getString(R.string.redo) + ":";
            gyaku.setText(gyakustr);
            gyaku.setTextColor(Color.GREEN);
            l.addView(gyaku);
            TextView Gyaku = new TextView(this);
            String Gyakustr = getString(R.string.redo_exp);
            Gyaku.setText(Gyakustr);
            Gyaku.setTextColor(Color.WHITE);
            l.addView(Gyaku);


            TextView th = new TextView(this);
            String th3str = getString(R.string.save) + ":";
            th.setText(th3str);
            th.setTextColor(Color.GREEN);
            l.addView(th);
            TextView hen = new TextView(this);
            String henstr = getString(R.string.save_exp);
            hen.setText(henstr);
            hen.setTextColor(Color.WHITE);
            l.addView(hen);


            // The ScrollView keeps long help text reachable when it is taller than the dialog.
            ScrollView sl = new ScrollView(this);
            sl.addView(l);

            // Stored in the shared field, so a later jpeg or png tap would cancel this dialog
            // instead.
            dialog = new AlertDialog.Builder(this)
                    .setTitle("How to use")
                    .setView(sl)
                    .show();


        }else if(tag.equals("jp")){

            // Format chooser whose two buttons route back into this onClick through their tags;
            // the tag decides the request code and so the extension save writes.
            LinearLayout l = new LinearLayout(this);
            l.setOrientation(LinearLayout.VERTICAL);

            Button jpp = new Button(this);
            jpp.setTag("jpeg");
            jpp.setText("jpeg");
            jpp.setOnClickListener(this);
            Button pngp = new Button(this);
            pngp.setTag("png");
            pngp.setText("png");
            pngp.setOnClickListener(this);

            l.addView(jpp);
            l.addView(pngp);

            ScrollView sl = new ScrollView(this);
            sl.addView(l);
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.select_file_format))
                    .setView(sl)
                    .show();

        }else if(tag.equals("jpeg")){
            Intent it = new Intent();
            it.setType("image/*");
            it.setAction(Intent.ACTION_PICK);
            // GETPICTJP makes onActivityResult call save with "jpg", so the tag "jpeg" maps to the
            // three-letter extension.
            startActivityForResult(it, GETPICTJP);
            // The picker has already been launched, so cancelling only closes the chooser behind
            // it.
            dialog.cancel();
        }else if(tag.equals("png")){
            Intent it = new Intent();
            it.setType("image/*");
            it.setAction(Intent.ACTION_PICK);
            startActivityForResult(it, GETPICTPNG);
            dialog.cancel();
        }else if(tag.equals("shot")){
            // カメラを起動する
            while(true) {
                // The title is the current time in milliseconds plus ".jpg"; the insert is
                // repeated with a fresh timestamp until MediaStore returns a non-null row URI.
                String fs = System.currentTimeMillis() + ".jpg";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fs);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                mImageUri =
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if(mImageUri != null){
                    break;
                }
            }
            System.out.println("uri:" + mImageUri);

            // IMAGE_CAPTURE with EXTRA_OUTPUT makes the camera write the full-size picture into
            // mImageUri, which the CAM branch of onActivityResult then reads in place of the
            // returned intent.
            Intent intent = new Intent();

            // インテントにアクションをセット
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            // ★撮ったファイルの保存先URIを引数にいれるとそこに保存される
            // (保存したいファイルのバス)を指定
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);

            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.name());
            // 遷移先の画面(選択する画面を呼ぶ)
            startActivityForResult(
                    intent, CAM);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GETPICT) {
            // Any result other than RESULT_OK, including the user backing out, ends with a toast
            // and no navigation.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Image could not be selected.", Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // A null data intent or null URI throws inside the try, so the catch shows the
                // same toast instead of crashing.
                Uri ContentUri = data.getData();

                Intent in = new Intent(MainActivity.this, MenuActivity.class);
                // Picker results reach MenuActivity under the "URI" key as a string, while the
                // camera path below uses the "PATH" key with a file path, so MenuActivity receives
                // one of two extras.
                in.putExtra("URI", ContentUri.toString());
                startActivity(in);
            } catch (Exception e) {
                Toast.makeText(this, "Image could not be selected.．", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == GETPICT_FOLDER) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Image could not be selected.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {

                Uri ContentUri = data.getData();

                Intent in = new Intent(MainActivity.this, MenuActivity.class);
                in.putExtra("URI", ContentUri.toString());
                startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Image could not be selected.", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == GETPICTSHARE) {
            // A cancelled share pick returns silently, with no toast.
            if(resultCode != Activity.RESULT_OK){
                return;
            }

            Uri ContentUri = data.getData();
            // The path comes from the provider's _data column.
            String PICT_PATH = getRealPathFromURI(ContentUri);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Initial capacity of 4 matches the four values put below; the row points at the
            // existing file path rather than copying the image.
            ContentValues content = new ContentValues(4);
            String title = Suffix.getTitle(PICT_PATH);
            content.put(MediaStore.Video.Media.TITLE, title);
            content.put(MediaStore.Video.Media.DATE_ADDED,
                    System.currentTimeMillis() / 1000);
            content.put(MediaStore.Video.Media.MIME_TYPE, "image/*");
            content.put(MediaStore.Video.Media.DATA, PICT_PATH);
            ContentResolver resolver = getContentResolver();
            Uri uri = resolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , content);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "共有"));
        } else {
            // The try only dispatches: JPG and PNG results call save and return, a successful
            // camera result falls through to the code after the try, and any other code or outcome
            // returns.
            try {
                if (requestCode == GETPICTJP) {
                    // 保存機能
                    if(resultCode == Activity.RESULT_OK){
                        // save returns at once and does its work on a background thread, so this
                        // branch finishes before the file is written.
                        save(data, "jpg");
                    }
                    return;
                } else if (requestCode == GETPICTPNG) {
                    // 保存機能
                    if(resultCode == Activity.RESULT_OK){
                        save(data, "png");
                    }
                    return;
                } else if(requestCode == CAM){
                    if(resultCode != Activity.RESULT_OK){
                        return;
                    }
                }else{
                    return;
                }
            }catch(Exception e){
                return;
            }

            // The camera result intent is not read; the URI reserved before launch identifies the
            // captured picture.
            Uri ContentUri = mImageUri;
            System.out.println("uri2:" + mImageUri);

            // URI取得の確認チェック
            if(ContentUri != null){
                // URIからPATHに変換
                String PICT_PATH = getRealPathFromURI(ContentUri);

                // MenuActivityの呼び出し
                Intent in = new Intent(MainActivity.this, MenuActivity.class);
                // The resolved file path, not the content URI, is handed on under "PATH".
                in.putExtra("PATH", PICT_PATH); // インテントにパスを加える
                startActivity(in);
            }
        }
    }

    /**
     * Decodes the picked image and writes a copy on a new thread while a non-cancelable spinner is
     * shown. The Handler, created here on the calling main thread, carries the outcome back so the
     * toast, media scan and dismissal run on the UI thread.
     */
    void save(Intent data, String ext){
        // 保存通知設定
        final ProgressDialog nowLoading = new ProgressDialog(this);
        nowLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nowLoading.setMessage("saving・・・");
        nowLoading.setCancelable(false);
        nowLoading.show();

        // A no-argument Handler binds to the looper of the thread that creates it, so save must be
        // called from the main thread for the post below to land there.
        final Handler mHandler = new Handler();

        new Thread(new Runnable(){
            @Override
            public void run(){
                // 画像保存処理
                Bitmap bitmap = null;
                // Starts empty so that when URI resolution fails, opening the stream throws and
                // bitres stays false.
                String PICT_PATH = "";
                // bitres records a decoded bitmap and fres records a completed write; together
                // they decide whether anything is written and which toast is shown.
                boolean bitres = false;
                boolean fres = false;

                // 画像のURI取得し，ビットマップを作成
                try {
                    Uri ContentUri = data.getData();
                    PICT_PATH = getRealPathFromURI(ContentUri);
                } catch (Exception e) {
                    System.out.println("URI:" + e.getMessage());
                }

                System.out.println("PICT_PATH:" + PICT_PATH);

                try{
                    FileInputStream in = new FileInputStream(PICT_PATH);
                    // decodeStream returns null rather than throwing when the bytes are not a
                    // decodable image; that case is handled just below.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    bitres = true;
                }catch (Exception e){
                    e.printStackTrace();
                    nowLoading.dismiss(); // ダイヤログ
                }

                // A null bitmap clears bitres, so no write is attempted and the final callback
                // reports failure.
                if(bitmap == null){
                    nowLoading.dismiss(); // ダイヤログ
                    bitres = false;
                }

                /////　画像保存処理ここまで
                Date date = new Date();
                // File names use eight date digits, an underscore and six 24-hour time digits,
                // followed by the extension passed in.
                DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // 設定情報の反映
                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                // When the "ss" flag in default shared preferences is true, the copy goes to the
                // folder stored under "SaveFileSelect"; otherwise it goes to the default Pictures
                // location.
                boolean saveSettingFlag =
                        SP.getBoolean("ss", false);


                String svImpath = "";

                if(saveSettingFlag){
                    /////画像保存処理（特定のフォルダ）
                    String DIR_PATH =
                            SP.getString("SaveFileSelect", "");

                    svImpath = DIR_PATH + "/" + df.format(date)+ "."+ext;
                    // The path returned by Suffix.FileCheck is the one written and later shown in
                    // the toast.
                    svImpath = Suffix.FileCheck(svImpath);


                    if (bitres) {
                        try {
                            outputImage(svImpath, bitmap);
                            fres = true;
                        } catch (Exception e) {
                            Log.e("SAVE", e.getMessage());
                        }
                    }

                }else {
                    /////SDカードに画像保存

                    if (bitres) {
                        try {
                            // From API 29 on, the image is written through a MediaStore insert and
                            // the returned relative path becomes svImpath; earlier versions write
                            // directly into the public Pictures directory.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                svImpath = outputImageExtension(bitmap, ext);
                            } else {
                                // To Pictures folder
                                File DIR_PATH = Environment.
                                        getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                                svImpath = DIR_PATH + "/" + df.format(date) + "." + ext;
                                svImpath = Suffix.FileCheck(svImpath);

                                outputImage(svImpath, bitmap);
                            }
                            // Reached only when the branch above returned without throwing.
                            fres = true;
                        } catch (Exception e) {
                            Log.e("SAVE", e.getMessage());
                        }
                    }
                }


                // The anonymous Runnable can only capture effectively final locals, and fres and
                // svImpath are reassigned above, so final copies are taken.
                final boolean finalFres = fres;
                final String finalSvImpath = svImpath;
                mHandler.post(
                        new Runnable(){
                            @Override
                            public void run(){
                                if(finalFres){
                                    Toast.makeText(MainActivity.this,
                                            "Save Image (" + finalSvImpath + ")", Toast.LENGTH_SHORT).show();
                                    // Asks the media scanner to index the written path so
                                    // galleries can list it; no MIME types or callback are passed.
                                    String[] FUNC = new String [] {finalSvImpath};  // {保存ファイルパス
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            FUNC, null, null);

                                    nowLoading.dismiss(); // ダイヤログ

                                }else{
                                    // Every failure, whether from decoding, path resolution or
                                    // writing, ends here with the same message about save folders.
                                    Toast.makeText(MainActivity.this,
                                            "Due to the specifications of Android 10 or later, the folders that can be saved are limited. To use the app, specify the save destination folder in one of the following from the settings. Pictures, Download, DCIM, Documents, etc.",
                                            Toast.LENGTH_SHORT).show();
                                    nowLoading.dismiss(); // ダイヤログ
                                }
                            }
                        }
                );
            }
        }).start();
    }



    // URI -> パス変換
    private String getRealPathFromURI(Uri contentUri) {
        // Reads the _data column of the first row the provider returns for this URI; a null URI
        // returns null without querying.
        if (contentUri == null)
            return null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        cursor.close();
        return path;	// パスを返す！
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(adView != null){
                adView.destroy();
            }
            adView = null;
            select = null;
            jp = null;
            setting = null;
            use = null;
            bg = null;
        }catch(Exception e){
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        SharedPreferences sp = getSharedPreferences("MovieEditor_eng", Context.MODE_PRIVATE);

        // 既に評価済みの場合は何もしない。
        if( sp.getBoolean( "assessment", false ) ) return;

        // 現在の起動回数をプリファレンスから取得して、プラス1回。
        int count = sp.getInt( "bootcount", 0 ) + 1;

        // プリファレンスの編集オブジェクトを作成し、起動回数を記録させる。
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt( "bootcount", count );
        // commit writes synchronously, so the new count is stored before any dialog appears.
        editor.commit();

        if(count == 10){
            // 10回目の起動時
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Thank you for using Simple Image Editor!!");
            builder.setMessage("If you think that Simple Image Editor is good app, would you mind taking a moment to rate it?");
            // Setting "assessment" makes every later onResume return at the early check, so the
            // count stops and the prompt never shows again.
            builder.setPositiveButton("Rate Simple Image Editor", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface_p, final int which_p) {
                    // 評価済みフィールドをtrueに変更、アプリを評価させる。Google Playへ飛ばす。
                    editor.putBoolean( "assessment", true );
                    editor.commit();

                    Uri uri = Uri.parse("market://details?id=com.example.imageeditor");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
            // Resets the count to 0 without setting "assessment", so counting starts over.
            builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface_p, final int which_p) {
                    // 起動回数をリセットさせる。
                    editor.putInt( "bootcount", 0 );
                    editor.commit();
                }
            });
            builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface_p, final int which_p) {
                    // 評価済みフィールドをtrueに変更、アプリ評価の機会を無くす。
                    editor.putBoolean( "assessment", true );
                    editor.commit();
                }
            });
            // The dialog can't be dismissed with back or an outside tap, so one of the three
            // buttons decides the stored state.
            builder.setCancelable(false);  // ダイヤログがキャンセルで閉じないようにする
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Picks the encoder from the extension found by Suffix in the target file's name and writes at
     * quality 100, which PNG ignores because it is lossless. Errors become toasts instead of
     * exceptions, so callers see a normal return.
     */
    void outputImage(String saveImPath, Bitmap bitmap){
        try{
            String ext = Suffix.getSuffix(Suffix.getTitle(saveImPath));
            //ファイル作成
            FileOutputStream fos = new FileOutputStream(new File(saveImPath));
            // 拡張子に応じた形式で保存
            if(ext.equals("jpg")){
                // For a path whose name ends in ".jpg" the JPEG branch is taken; ".png" takes the
                // PNG branch.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }else if(ext.equals("png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }else{
                // Any other extension shows a toast and returns without compressing; the file has
                // already been created empty at this point.
                Toast.makeText(this, "不正なファイル形式です．(" + ext + ")",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            fos.close();
        }catch(IOException e){
            // I/O failures and all other exceptions get different messages, both naming the
            // attempted path.
            Toast.makeText(this, "画像の保存に失敗しました．(" + saveImPath + ")",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }catch(Exception e){
            Toast.makeText(this, "保存領域が不足しているか，パスが不正です．(" + saveImPath + ")",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /*
     * MediaStore APIを用いて画像を保存する
     */
    String outputImageExtension(Bitmap mFinalBitmap, String extension) throws IOException {
        // Writes through MediaStore instead of a file path: inserts a pending row under
        // Pictures/shop_image_editing/, streams the compressed bitmap into it, then clears
        // IS_PENDING. Returns the relative path, not an absolute one.
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // jpg, pngの設定
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String mimeType = "image/jpeg";
        if (extension.equals("png")) {
            format = Bitmap.CompressFormat.PNG;
            mimeType = "image/png";
        }else if(extension.equals("jpg")){
            format = Bitmap.CompressFormat.JPEG;
            mimeType = "image/jpeg";
        }

        String filename = df.format(date)+ "."+extension;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);

        // IS_PENDING = 1 hides the row from other apps until the write is finished and the flag is
        // cleared below.
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                + "/shop_image_editing/");

        ContentResolver resolver = getApplicationContext().getContentResolver();

        // VOLUME_EXTERNAL_PRIMARY exists from API 29, matching the only call site, which is inside
        // save's API 29 and later branch.
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);


        final Uri uri = resolver.insert(collection, values);

        try {
            // Write data into the pending image.
            OutputStream out = getContentResolver().openOutputStream(uri);
            try {
                mFinalBitmap.compress(format, 100, out);

            } finally {
                // finally closes the stream even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write is not published: the row is removed and the caller reports the
            // failure.
            resolver.delete(uri, null, null);
            throw e;
        }

        // Clearing first makes the update change only IS_PENDING, leaving the name, type and
        // folder as inserted.
        values.clear();
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);

        resolver.update(uri, values, null, null);


        // A relative location such as "Pictures/shop_image_editing/<timestamp>.png", which save
        // shows in its toast and passes to the media scanner.
        return Environment.DIRECTORY_PICTURES + "/shop_image_editing/" + filename;
    }


}

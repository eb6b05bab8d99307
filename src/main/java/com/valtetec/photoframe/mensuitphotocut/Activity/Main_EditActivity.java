/*
 * Lets the user build a square picture: a background image or color fills a square canvas, and
 * movable StickerView layers sit above it, starting with a cutout bitmap read from a fixed file in
 * external storage. Two horizontal strips offer bundled assets: 31 backgrounds, or 50 items from
 * either the sticker or the text-sticker folder, depending on mode. A gallery pick goes through a
 * square crop before it replaces the background. Saving captures the canvas to a JPEG on a
 * background task, then opens ShareActivity, either directly or after an interstitial closes.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.banners.BaseBannerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;
import com.valtetec.photoframe.mensuitphotocut.view.HorizontalListView;
import com.valtetec.photoframe.mensuitphotocut.view.StickerView;
import com.valtetec.photoframe.mensuitphotocut.view.TextStickerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Main_EditActivity extends Activity {
    private InterstitialAd interstitialAd;
    /**
     * Both permissions are requested together, but requestStoragePermission checks only the write
     * permission before asking.
     */
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private ImageView buttonBackEditor;
    public ImageView backgroundImage;
    public HorizontalListView backgroundList;
    private ImageView buttonBackground;
    private ImageView buttonGallery;
    public HorizontalListView stickerList;
    private ImageView buttonSticker;
    private ImageView buttonText;
    private ImageView buttonTextAdd;
    private ImageView buttonColor;
    private ImageView buttonSave;
    // Set elsewhere when a text image is waiting to be added on resume
    public static boolean hasPendingText = false;
    private ArrayList<View> stickers;
    RelativeLayout canvasLayout;
    /**
     * Starting color for the picker dialog. Nothing here writes the chosen color back, so each
     * dialog opens on this value.
     */
    int pickerColor = 0xFFAC3342;
    /**
     * Static fields holding the layer that is currently in edit mode. selectSticker and every
     * onSelect handler turn the previous layer off before marking the new one.
     */
    public static StickerView selectedSticker;
    public static TextStickerView selectedText;
    private String selectedImagePath;
    /**
     * Overwritten on each save. ShareActivity receives it through AppState, either from
     * onPostExecute or from onAdClosed.
     */
    private String savedImagePath = "";
    /**
     * "stic" selects the sticker assets, and any other value, such as "text" from the text button,
     * selects the text-sticker assets. Both stickerAdapter and the strip's click handler read this
     * field, so thumbnails and added layers come from the same folder.
     */
    String mode = "stic";
    /**
     * Backgrounds are the assets Background/b0.jpg through b30.jpg, which is why getCount returns
     * 31. Each getView inflates a fresh item and decodes its asset again rather than reusing the
     * passed view, and it sets the ImageView id to the position.
     */
    private BaseAdapter backgroundAdapter = new BaseAdapter() {
        public int getCount() {
            return 31;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewitem_square_cut, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageFrame_cut);

            imageView.setImageBitmap(loadAssetBitmap(Main_EditActivity.this, "Background/b"+i+".jpg"));

            imageView.setId(i);
            return itemView;
        }
    };
    /**
     * Shows 50 items, sticker_0 to sticker_49 or textstick_0 to textstick_49 depending on mode.
     * Changing mode alone does not redraw the strip, so both button handlers call setAdapter again
     * after switching.
     */
    private BaseAdapter stickerAdapter = new BaseAdapter() {
        public int getCount() {
            return 50;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewitem_square_cut, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageFrame_cut);
            Bitmap stickerBitmap;
            if(mode.equals("stic")){
                stickerBitmap = loadAssetBitmap(Main_EditActivity.this, "Sticker/sticker_"+i+".png");
            }
            else{
                stickerBitmap = loadAssetBitmap(Main_EditActivity.this, "TextStick/textstick_"+i+".png");
            }

            imageView.setImageBitmap(stickerBitmap);
            imageView.setId(i);
            return itemView;
        }
    };

    private void setupBanner() {
        BaseBannerView banner = (BannerView) findViewById(R.id.banner);
        banner.setPlacementId(getApplicationContext().getString(R.string.appnext));
        banner.setBannerSize(BannerSize.BANNER);

        BannerAdRequest request = new BannerAdRequest();
        banner.loadAd(request);
    }

    /**
     * Wraps a bitmap in a StickerView that covers the canvas, wires its callbacks, records it in
     * stickers and makes it the selected layer. Copy adds a new layer from the same bitmap object
     * through addStickerBitmap. onSelect relies on selectedSticker already being set, which holds
     * once any layer has gone through selectSticker.
     */
    private void addStickerLayer(Bitmap stickerBitMap) {
        final StickerView newSticker = new StickerView(this);

        final Bitmap b = stickerBitMap;
        newSticker.setBitmap(stickerBitMap);
        newSticker.setOperationListener(new StickerView.StickerListener() {
            public void onRemove() {
                // Removal drops the layer from both the list and the canvas, so a later capture no
                // longer draws it.
                stickers.remove(newSticker);
                canvasLayout.removeView(newSticker);
            }

            public void onCopy(StickerView stickerView) {
                addStickerBitmap(b);
            }

            public void onSelect(StickerView selected) {
                if (selectedText != null) {
                    selectedText.setInEdit(false);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = selected;

                selectedSticker.setInEdit(true);
            }
        });
        // Each sticker fills the whole canvas and is drawn above the layers added before it.
        canvasLayout.addView(newSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickers.add(newSticker);

        selectSticker(newSticker);
    }

    /**
     * Uses the same construction as addStickerLayer. It handles strip picks, copies, and text
     * images returned from MainTextActivity.
     */
    private void addStickerBitmap(Bitmap stickerBitMap) {
        final StickerView newSticker = new StickerView(this);

        final Bitmap b = stickerBitMap;
        newSticker.setBitmap(stickerBitMap);
        newSticker.setOperationListener(new StickerView.StickerListener() {
            public void onRemove() {
                stickers.remove(newSticker);
                canvasLayout.removeView(newSticker);
            }

            public void onCopy(StickerView stickerView) {
                addStickerBitmap(b);
            }

            public void onSelect(StickerView selected) {
                if (selectedText != null) {
                    selectedText.setInEdit(false);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = selected;

                selectedSticker.setInEdit(true);
            }
        });
        canvasLayout.addView(newSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickers.add(newSticker);

        selectSticker(newSticker);
    }

    /**
     * Opens the given path inside the app's assets and decodes it. The result is null when the
     * asset cannot be opened (the IOException is swallowed) and also when decoding fails, so
     * callers can receive null.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream assetFile = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(assetFile);
            assetFile.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Renders the view into a new bitmap of its current size. The view must already be laid out,
     * because createBitmap rejects a width or height of zero. RGB_565 has no alpha, so the view's
     * background drawable, or white when it has none, is painted first and the view draws over it.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDraw = view.getBackground();
        if (backgroundDraw != null) {
            backgroundDraw.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    private void loadInterstitialAd()
    {
        // The interstitial is loaded once, during onCreate, so it may be ready by the time a save
        // finishes. Of the listener callbacks, only onAdClosed does anything.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_interestitial_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            public void onAdLeftApplication() {

            }

            // onAdClosed is the listener callback that opens ShareActivity on the saved file;
            // onPostExecute only shows the ad instead of doing this itself when
            // interstitialAd.isLoaded() is true, so both paths must end up at ShareActivity.
            public void onAdClosed(){
                // Only AppState.sharedImagePath carries the path here; unlike ImageCreation, no
                // intent extra is set.
                Intent intent = new Intent(Main_EditActivity.this, ShareActivity.class);
                AppState.sharedImagePath = savedImagePath;
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(){

            }

            @Override
            public void onAdFailedToLoad(int failCode){

            }

            @Override
            public void onAdOpened(){

            }
        });
    }

    /**
     * Turns off edit mode on both the current sticker and the current text layer before marking
     * the new sticker, so only one layer shows as being edited.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    public static void requestStoragePermission(Activity activity) {
        // Nothing is requested once the write permission is granted. Permission results arrive in
        // onRequestPermissionsResult, not onActivityResult, so request code 1 does not clash with
        // the gallery pick.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Queries the content resolver for the "_data" column of the URI. A null cursor falls back to
     * the URI's own path, and a provider without that column makes getColumnIndexOrThrow throw.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * The result comes back to onActivityResult with request code 1.
     */
    public void pickImage() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Turns the picked color into "#aarrggbb" with eight hex digits, which Color.parseColor
     * accepts. For example, 0xFFAC3342 formats as "#ffac3342". The image bitmap is cleared first,
     * so the background color shows instead of the picture.
     */
    void openColorPicker(final boolean supportsAlpha) {
        AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onOk(AmbilWarnaDialog dialog, int color) {
                String hex = String.format("#%08x", color);
                backgroundImage.setImageBitmap(null);
                backgroundImage.setBackgroundColor(Color.parseColor(hex));
            }

            public void onCancel(AmbilWarnaDialog dialog) {
            }
        };
        AmbilWarnaDialog mAmbilWarnaDialog = new AmbilWarnaDialog(this, pickerColor, supportsAlpha, listener);
        mAmbilWarnaDialog.show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the gallery pick started by pickImage().
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri selectedImageUri = data.getData();
                Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
                CropImage.ActivityBuilder cropImage = CropImage.activity(selectedImageUri);
                // A 5:5 ratio is a square crop, which matches the square canvas.
                cropImage.setAspectRatio(5, 5);
                cropImage.setGuidelines(CropImageView.Guidelines.ON);
                cropImage.start(this);
            }
        }
        // Result of the cropping screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop screen reports both success and error under the same request code;
            // resultCode tells the two apart.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                this.selectedImagePath = getRealPathFromUri(result.getUri());
                Bitmap bitmapImage = BitmapFactory.decodeFile(selectedImagePath);
                // Scales to 800x800 whatever the crop size, without filtering; for example, a
                // 1200x1200 crop becomes 800x800 before it replaces the background.
                Bitmap scaledImageBitmap = Bitmap.createScaledBitmap(bitmapImage, 800, 800, false);
                this.backgroundImage.setImageBitmap(scaledImageBitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be turned off before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();
        setContentView(R.layout.activity_mainedit);
        requestStoragePermission(this);


        // Both ads are set up before the layout views are wired.
        loadInterstitialAd();

        this.setupBanner();

        canvasLayout = (RelativeLayout) findViewById(R.id.ln1_cut);
        buttonSticker = (ImageView) findViewById(R.id.buttonSticker_cut);
        buttonSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                mode = "stic";
                stickerList.setAdapter(stickerAdapter);

            }
        });
        LinearLayout progressBar = (LinearLayout) findViewById(R.id.progress);
        buttonBackground = (ImageView) findViewById(R.id.buttonBackground_cut);
        buttonBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backgroundList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);

            }
        });
        buttonTextAdd = (ImageView) findViewById(R.id.buttonTextAdd_cut);
        buttonTextAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Main_EditActivity.this, MainTextActivity.class));
            }
        });
        buttonText = (ImageView) findViewById(R.id.textButton_cut);
        buttonText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                mode = "text";
                stickerList.setAdapter(stickerAdapter);
            }
        });
        buttonSave = (ImageView) findViewById(R.id.buttonSave_cut);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmSave();
            }

        });
        buttonColor = (ImageView) findViewById(R.id.buttonColor_cut);
        buttonColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openColorPicker(true);
            }
        });
        buttonBackEditor = (ImageView) findViewById(R.id.buttonBackEditor_cut);
        buttonBackEditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main_EditActivity.this.finish();
            }
        });
        buttonGallery = (ImageView) findViewById(R.id.buttonGallery_cut);
        buttonGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickImage();
            }
        });
        stickers = new ArrayList<View>();
        // The canvas is a square with AppState.getScreenSize on each side. The background uses the
        // same size so that it fills the canvas.
        canvasLayout.setLayoutParams(new LinearLayout.LayoutParams(AppState.getScreenSize(this), AppState.getScreenSize(this)));

        backgroundImage = new ImageView(this);
        // The default background is asset b4.jpg, which is also item 4 in the background strip.
        Bitmap backgroundBitMap = loadAssetBitmap(this, "Background/b4.jpg");
        backgroundImage.setImageBitmap(backgroundBitMap);
        backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(AppState.getScreenSize(this), AppState.getScreenSize(this)));


        // Tapping the background takes edit mode off the selected sticker.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            }
        });
        // The background is added first, so every sticker layer added later draws above it.
        canvasLayout.addView(backgroundImage);

        // The first layer comes from a fixed file at the root of external storage and becomes the
        // selected sticker.
        String temporary_newcutoutpath = Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_tai.png";
        Bitmap newCutoutBitmap = BitmapFactory.decodeFile(temporary_newcutoutpath);
        addStickerLayer(newCutoutBitmap);   //adding first layer

        backgroundList = (HorizontalListView) findViewById(R.id.listview_cut);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position i maps to Background/b<i>.jpg, the same naming backgroundAdapter uses, so
            // the tapped thumbnail and the applied image match.
            public void onItemClick(AdapterView<?> adapterView, View arg1, int i, long arg3) {
                Bitmap backgroundBitMap = loadAssetBitmap(Main_EditActivity.this, "Background/b"+i+".jpg");

                backgroundImage.setImageBitmap(backgroundBitMap);

            }
        });
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The editor opens with the background strip visible and the sticker strip hidden.
        backgroundList.setVisibility(View.VISIBLE);

        stickerList = (HorizontalListView) findViewById(R.id.listSticker_cut);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View arg1, int i, long arg3) {
                Bitmap newStickerBitmap;

                if(mode.equals("stic")){
                    newStickerBitmap = loadAssetBitmap(Main_EditActivity.this, "Sticker/sticker_"+i+".png");
                }
                else{
                    newStickerBitmap = loadAssetBitmap(Main_EditActivity.this, "TextStick/textstick_"+i+".png");
                }
                addStickerBitmap(newStickerBitmap);

            }
        });
        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#FFFFFF"));
        stickerList.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Errors while reading or adding the text image are caught here and ignored.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean boo = prefs.getBoolean("com.tai.cutout.bubble_id.true", false);

            // The text image is read from a second fixed file. The preference key is then set back
            // to false, and the static flag is reset, so a later resume does not add the same text
            // again.
            if (hasPendingText) {
                String temporary_newcutout_textpath = Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_tai.png";
                Bitmap newCutoutBitmap = BitmapFactory.decodeFile(temporary_newcutout_textpath);

                addStickerBitmap(newCutoutBitmap);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.tai.cutout.bubble_id.true", false);
                editor.apply();
            }
            hasPendingText = false;
        } catch (Exception e) {
        }
    }

    /**
     * Saving asks for confirmation first. On yes, the selected sticker leaves edit mode before the
     * capture, so no layer is captured in edit mode.
     */
    public void confirmSave() {
        new AlertDialog.Builder(this)
                .setTitle("Save Image")
                .setMessage("Do you want to save image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                        // The capture runs on the UI thread; only the file write runs in the
                        // background.
                        new SaveImageTask(captureViewBitmap(canvasLayout), false).execute();
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Shared with SaveImageTask: the task's constructor shows it and onPostExecute dismisses it,
     * so the task has to be created on the UI thread.
     */
    ProgressDialog progressDialog;
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap, boolean share) {
            this.bitmap = bitmap;

            progressDialog = new ProgressDialog(Main_EditActivity.this);

            progressDialog.setMessage("Saving..");
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // An empty path means the write failed; onPostExecute then tells the user.
            savedImagePath = saveBitmap(bitmap);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // There are three outcomes: a toast on failure, the interstitial when one is loaded
            // (its onAdClosed opens ShareActivity), or ShareActivity straight away.
            if (savedImagePath.isEmpty()) {
                Toast.makeText(Main_EditActivity.this, "The image could not be saved", Toast.LENGTH_LONG).show();
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                Intent intent = new Intent(Main_EditActivity.this, ShareActivity.class);

                AppState.sharedImagePath = savedImagePath;

                startActivity(intent);
            }

        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/<app name>. mkdir creates only that
     * last folder level. The file name is "Photo Frame" plus the current milliseconds plus ".jpg",
     * which ImageCreation's ".jpg" filter lists. The path is returned only after compress, flush,
     * close and the media scan all complete; otherwise the empty string comes back.
     */
    public String saveBitmap(Bitmap bitmap) {
        File f;
        String path = "";
        File appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getResources().getString(R.string.app_name));
        appFolder.mkdir();
        Calendar calendar = Calendar.getInstance();
        f = new File(appFolder, "Photo Frame" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream ostream = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.flush();
                ostream.close();
                scanMediaFile(f.toString());
                path = f.toString();
            } catch (Exception e) {
                e.printStackTrace();
                ostream.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return path;
    }
    /**
     * From KitKat on, sends a scan-file broadcast with a file URI for the path. Earlier versions
     * get a media-mounted broadcast with the path parsed as a URI.
     */
    public void scanMediaFile(String path) {
        Intent mediaScanIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(new File(path)));
        } else {
            mediaScanIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse(path));
        }
        sendBroadcast(mediaScanIntent);
    }
}

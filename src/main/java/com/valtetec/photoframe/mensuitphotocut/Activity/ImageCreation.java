/*
 * Lists the app's saved JPEG images from a folder under the public Pictures directory, named after
 * the app, in a two-column grid, or shows an empty note when there is nothing to list. onCreate
 * scans the folder once and collects the names and absolute paths of files ending in ".jpg" into
 * two parallel lists that feed ImageGridAdapter. onResume asks the adapter to refresh. Tapping an
 * item hands its path to ShareActivity, both as the "imagePath" extra and through
 * AppState.sharedImagePath, and then closes this screen.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.banners.BaseBannerView;
import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;
import com.valtetec.photoframe.mensuitphotocut.adapter.ImageGridAdapter;
import com.valtetec.photoframe.mensuitphotocut.listener.ImageClickListener;

import java.io.File;
import java.util.ArrayList;

public class ImageCreation extends Activity {

    private File appFolder;
    private ImageView emptyNote;
    ImageView backButton;
    private RecyclerView imageGrid;
    private File[] files;
    private String[] filePaths;
    private String[] fileNames;
    ArrayList<String> imageNames;
    ArrayList<String> imagePaths;
    private ImageGridAdapter adapter;


    /**
     * Loads a standard-size banner into the layout's banner view, using the placement id from the
     * appnext string resource.
     */
    private void setupBanner() {
        BaseBannerView banner = (BannerView) findViewById(R.id.banner);
        banner.setPlacementId(getApplicationContext().getString(R.string.appnext));
        banner.setBannerSize(BannerSize.BANNER);

        BannerAdRequest request = new BannerAdRequest();
        banner.loadAd(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is passed as both the value and the mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);

        setupBanner();


        emptyNote = (ImageView) findViewById(R.id.vid_note_vdo);
        backButton = (ImageView) findViewById(R.id.btn_back_vdo);
        imageGrid = (RecyclerView) findViewById(R.id.video_list_vdo);

        // Two columns, vertical, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        imageGrid.setLayoutManager(layoutManager);

        // The folder is Pictures/<app name>; java.io.File joins the child to the parent, so the
        // leading "/" still resolves inside Pictures. Main_EditActivity.saveBitmap writes its
        // saved images to this same folder.
        appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/" + getResources().getString(R.string.app_name));
        if (appFolder.isDirectory()) {
            imageGrid.setVisibility(View.VISIBLE);
            emptyNote.setVisibility(View.GONE);
            // listFiles() returns null when the folder cannot be read; that shows the empty note.
            files = appFolder.listFiles();
            // An empty or unreadable folder gets the same layout as a missing folder: the note is
            // shown and the grid is hidden.
            if (files != null && files.length != 0) {
                imageGrid.setVisibility(View.VISIBLE);
                emptyNote.setVisibility(View.GONE);

                filePaths = new String[files.length];
                fileNames = new String[files.length];

                imageNames = new ArrayList<>();
                imagePaths = new ArrayList<>();

                // Only names ending exactly in ".jpg" are kept, and the match is case-sensitive,
                // so "a.JPG" or "b.png" are skipped. filePaths and fileNames are indexed by the
                // file's place in the listing, so skipped files leave null slots there. imageNames
                // and imagePaths only grow together, so grid position i always maps to
                // imagePaths.get(i).
                for (int i = 0; i < files.length; i++) {

                    if (files[i].getName().endsWith(".jpg")) {
                        filePaths[i] = files[i].getAbsolutePath();
                        fileNames[i] = files[i].getName();
                        imageNames.add(files[i].getName());
                        imagePaths.add(files[i].getAbsolutePath());
                    }
                }
            } else {
                emptyNote.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
            }
        } else {
            emptyNote.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
        }



        // The click handler looks the position up in imagePaths, the same list the adapter was
        // given, so the index refers to the tapped image.
        adapter = new ImageGridAdapter(this, imageNames, imagePaths, new ImageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ImageCreation.this,ShareActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imagePath", imagePaths.get(position));
                // The path is passed both in the extra and in AppState. finish() then closes this
                // list, so leaving ShareActivity does not come back to it.
                AppState.sharedImagePath = imagePaths.get(position);
                startActivity(intent);
                finish();
            }
        });

        imageGrid.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is created in onCreate, which runs before the first onResume, so it is
        // already set here.
        adapter.refresh();
    }
}

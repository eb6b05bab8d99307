package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;

import java.io.File;

/**
 * Shows the image at AppState.sharedImagePath and sends it to another app with ACTION_SEND.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty path means the save failed: there is nothing to show or share.
        if (AppState.sharedImagePath == null || AppState.sharedImagePath.isEmpty()) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_share);
        // Final so the share listener can use it.
        final File imageFile = new File(AppState.sharedImagePath);
        ImageView image = (ImageView) findViewById(R.id.share_image);
        // decodeFile returns null for an unreadable file, which leaves the image empty.
        image.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));

        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a new chooser; the file is read by the receiving app, not here.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // A file Uri: the manifest targets SDK 23, below the versions that refuse them.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}

/*
 * Tests ShareActivity under Robolectric by setting the static AppState.sharedImagePath before
 * building the activity. In the first test a real JPEG sits in the cache directory, and the
 * activity must show it at its own width and share it through a chooser that wraps an ACTION_SEND.
 * In the second the path is empty, and the activity must show a toast and finish during setup.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real pixel data, so the JPEG written below decodes to a bitmap whose width
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void showsTheImageAndSharesItThroughAChooser() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Photo Frame1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 80 by 60 image. The width of 80 is checked below to show that the displayed
            // bitmap is this file, not scaled.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The field is static and outlives a single test, so each test sets it before setup.
        AppState.sharedImagePath = file.getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());

        share.findViewById(R.id.button_share).performClick();
        // The intent started by the click is the chooser, and the ACTION_SEND it wraps is stored
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Uri.fromFile gives a file Uri of the cache path, so the shared stream must be this exact
        // file.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyPathShowsAMessage() {
        AppState.sharedImagePath = "";
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}

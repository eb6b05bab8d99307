/*
 * Robolectric tests of the saved-images screen, run with native graphics so that Bitmap
 * compression writes real image files. Each test prepares the Pictures/Photo Frame folder under
 * external storage, opens ImageCreation through its full lifecycle and drains the main looper. It
 * then checks which of the two is shown, the empty-folder note or the grid, and what a tap or the
 * back button starts.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreationTest {

    private static File appFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Frame");
    }

    private static ImageCreation open() {
        ImageCreation grid = Robolectric.buildActivity(ImageCreation.class).setup().get();
        // Draining the main looper lets posted work run, such as loading the file list and laying
        // out the grid, before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void gridListsTheJpgFilesAndATapOpensShare() throws Exception {
        appFolder().mkdirs();
        Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        String[] jpgs = {new File(appFolder(), "Photo Frame1.jpg").getPath(), new File(appFolder(), "Photo Frame2.jpg").getPath()};
        // The third file holds JPEG data under a .png name, so the counts of two below show that
        // only names ending in .jpg are listed.
        for (String name : new String[]{jpgs[0], jpgs[1], new File(appFolder(), "other.png").getPath()}) {
            try (FileOutputStream out = new FileOutputStream(name)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ImageCreation grid = open();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.video_list_vdo);
        assertEquals(View.GONE, grid.findViewById(R.id.vid_note_vdo).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Two laid-out children, not just an item count of two, confirm that both thumbnails were
        // bound into the grid.
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The grid's order is not pinned down, so the tapped item only has to be one of the two
        // files, and the same path must also travel as the imagePath extra.
        assertTrue(Arrays.asList(jpgs).contains(AppState.sharedImagePath));
        assertEquals(AppState.sharedImagePath, started.getStringExtra("imagePath"));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void missingOrEmptyFolderShowsTheNoteAndBackCloses() {
        ImageCreation grid = null;
        // The first pass opens the screen before the folder exists and the second after mkdirs has
        // created it empty. Both must show the note and hide the list.
        for (int i = 0; i < 2; i++) {
            grid = open();
            assertEquals(View.VISIBLE, grid.findViewById(R.id.vid_note_vdo).getVisibility());
            assertEquals(View.GONE, grid.findViewById(R.id.video_list_vdo).getVisibility());
            appFolder().mkdirs();
        }
        grid.findViewById(R.id.btn_back_vdo).performClick();
        assertTrue(grid.isFinishing());
    }
}

/*
 * Robolectric tests of the editor screen that drive it with real clicks, dialog buttons, activity
 * results and touch events. They check outcomes by reading the background ImageView and by
 * rendering canvasLayout into a 320x320 bitmap to sample pixels. Every helper drains the main
 * looper after its action, so posted work has run before an assertion. Layer counts start at two
 * children and grow by one per added layer. Static fields on Main_EditActivity and AppState are
 * read directly to check that flags are set and cleared.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valtetec.photoframe.mensuitphotocut.AppState;
import com.valtetec.photoframe.mensuitphotocut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The default screen is 320px wide, so the canvas is 320x320.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main_EditActivityTest {
    private ActivityController<Main_EditActivity> controller;
    private Main_EditActivity editor;

    private void open() {
        // setup() runs create, start and resume and lays out the views, so canvasLayout already
        // has its 320x320 size when a test reads it.
        controller = Robolectric.buildActivity(Main_EditActivity.class).setup();
        editor = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * ShadowDialog remembers the most recently shown dialog, so this presses a button on whichever
     * dialog the last click opened.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static void clickStripItem(View strip, int position) {
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    private void touch(int action, float x, float y) {
        // Events go to the whole canvas, so each layer's onTouchEvent decides whether to take the
        // touch or let it fall through to the layers beneath.
        editor.canvasLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private Bitmap background() {
        return ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
    }

    private Bitmap asset(String path) {
        return Main_EditActivity.loadAssetBitmap(editor, path);
    }

    private int pixel(int x, int y) {
        // Draws the whole canvas view offscreen at its 320x320 size so that a single pixel can be
        // compared with an asset's colour.
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        editor.canvasLayout.draw(new Canvas(picture));
        return picture.getPixel(x, y);
    }

    private int middleColor(String path) {
        Bitmap asset = asset(path);
        // Layers are placed centred, so an asset's centre pixel lands at (160,160) whatever scale
        // is needed to fit it.
        return asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
    }

    private static File writeImage(File file, int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void opensWithSquareCanvasBackgroundAndCutOutLayer() throws Exception {
        // A 40x40 red image at the path the editor reads on start becomes the first layer, so the
        // canvas centre reads pure red.
        writeImage(new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_tai.png"), 40, 40);
        open();
        assertEquals(320, editor.canvasLayout.getWidth());
        assertEquals(320, editor.canvasLayout.getHeight());
        assertTrue(background().sameAs(asset("Background/b4.jpg")));
        assertEquals(Color.RED, pixel(160, 160));
        assertEquals(View.VISIBLE, editor.backgroundList.getVisibility());
        // The editor asks for at least two permissions in one request, and the second must be the
        // storage write permission.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(editor).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void missingCutOutGivesAnEmptyFirstLayer() {
        open();
        // With no cut-out file the first layer has no bitmap, so there are only two children and
        // the centre shows the default background b4.
        assertEquals(2, editor.canvasLayout.getChildCount());
        assertEquals(middleColor("Background/b4.jpg"), pixel(160, 160));
    }

    @Test
    public void backgroundStripItemBecomesTheBackground() {
        open();
        clickStripItem(editor.backgroundList, 7);
        assertTrue(background().sameAs(asset("Background/b7.jpg")));
    }

    @Test
    public void colourDialogOkSetsTheColourAndCancelChangesNothing() {
        open();
        Bitmap before = background();
        click(editor, R.id.buttonColor_cut);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // assertSame proves that Cancel left the very same Bitmap object in place.
        assertSame(before, background());
        click(editor, R.id.buttonColor_cut);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // OK leaves the image without a bitmap, so the chosen pickerColor shows through as the
        // view's background colour.
        assertNull(background());
        assertEquals(editor.pickerColor, ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());
    }

    // Gallery, pick, crop; returns the cropper's answer after the editor has received it.
    private ShadowActivity pickAndCrop(File picked) {
        click(editor, R.id.buttonGallery_cut);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // Answers the gallery request, code 1, with a file Uri. The editor must then start the
        // cropper with code 203; the test runs the cropper for real and hands its result back.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        shadowOf(editor).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        return cropper;
    }

    @Test
    public void galleryPhotoIsCroppedSquareAndScaledToTheBackground() throws Exception {
        open();
        ShadowActivity cropper = pickAndCrop(writeImage(new File(editor.getCacheDir(), "picked.png"), 300, 200));
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(CropImage.getActivityResult(cropper.getResultIntent()).getUri().getPath());
        // A 300x200 photo cropped square keeps its shorter side, giving 200x200, and the editor
        // then enlarges it to an 800x800 background.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(800, background().getWidth());
        assertEquals(800, background().getHeight());
    }

    @Test
    public void unreadablePhotoGivesACropErrorAndKeepsTheBackground() throws Exception {
        open();
        Bitmap before = background();
        File notAnImage = new File(editor.getCacheDir(), "notes.txt");
        new FileOutputStream(notAnImage).close();
        ShadowActivity cropper = pickAndCrop(notAnImage);
        // An empty file cannot be decoded, so the cropper answers with result code 204 and an
        // error, and the background Bitmap remains the same object.
        assertEquals(204, cropper.getResultCode());
        assertNotNull(CropImage.getActivityResult(cropper.getResultIntent()).getError());
        assertSame(before, background());
    }

    @Test
    public void stickerTapAddsASelectedLayer() {
        open();
        click(editor, R.id.buttonSticker_cut);
        assertEquals(View.VISIBLE, editor.stickerList.getVisibility());
        clickStripItem(editor.stickerList, 3);
        // Index 2 is the new layer, above the first two children; adding it also makes it the
        // selected sticker.
        assertSame(editor.canvasLayout.getChildAt(2), Main_EditActivity.selectedSticker);
        assertEquals(middleColor("Sticker/sticker_3.png"), pixel(160, 160));
    }

    @Test
    public void textArtTapAddsALayer() {
        open();
        click(editor, R.id.textButton_cut);
        clickStripItem(editor.stickerList, 5);
        assertEquals(3, editor.canvasLayout.getChildCount());
        assertEquals(middleColor("TextStick/textstick_5.png"), pixel(160, 160));
    }

    @Test
    public void layerIsMovedScaledCopiedDeletedAndDeselectedByTouch() {
        open();
        click(editor, R.id.buttonSticker_cut);
        clickStripItem(editor.stickerList, 0);
        int sticker = middleColor("Sticker/sticker_0.png");
        // The 120px round sticker first sits at (100,100)-(220,220).
        assertNotEquals(sticker, pixel(240, 190));
        // A drag that starts on the bitmap translates it by the finger's movement, here 40 right
        // and 30 down.
        drag(160, 160, 200, 190);
        assertEquals(sticker, pixel(240, 190));
        // At (140,130)-(260,250): the corner handle scales it by 1.5 about its centre.
        assertNotEquals(sticker, pixel(270, 190));
        // The layer's centre is (200,190). The finger moves along the same diagonal from 60√2 to
        // 90√2 away, so the scale is 1.5 with no turn, the bounds become (110,100)-(290,280) and
        // (270,190) is now covered.
        drag(260, 250, 290, 280);
        assertEquals(sticker, pixel(270, 190));

        // (290,100) is the enlarged layer's top-right corner, its copy handle, so a tap there adds
        // a fourth child.
        drag(290, 100, 290, 100);
        assertEquals(4, editor.canvasLayout.getChildCount());
        // The copy is selected, in the middle; its delete handle removes it.
        drag(100, 100, 100, 100);
        assertEquals(3, editor.canvasLayout.getChildCount());
        // Select the first layer, tap the bare background: its delete handle is gone.
        drag(200, 190, 200, 190);
        // (10,10) is outside every layer, so the touch reaches the background, which takes the
        // selection away.
        drag(10, 10, 10, 10);
        // (110,100) is the first layer's top-left corner. Once deselected it draws no handles, so
        // a tap there cannot delete it and three children remain.
        drag(110, 100, 110, 100);
        assertEquals(3, editor.canvasLayout.getChildCount());
    }

    @Test
    public void typedTextBecomesALayerOnResume() {
        open();
        click(editor, R.id.buttonTextAdd_cut);
        MainTextActivity text = Robolectric.buildActivity(MainTextActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        File textImage = new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png");
        EditText input = (EditText) text.findViewById(R.id.edit_text_input);

        input.setText("   ");
        click(text, R.id.button_text_done);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Text of only spaces trims to empty: a toast appears, no PNG is written and the text
        // screen stays open.
        assertFalse(textImage.exists() || text.isFinishing());

        input.setText("Hello frame");
        click(text, R.id.button_text_done);
        assertNotNull(BitmapFactory.decodeFile(textImage.getPath()));
        assertTrue(text.isFinishing() && Main_EditActivity.hasPendingText);
        // Pausing and resuming the editor makes it read the flagged PNG, add it as a third child
        // and clear hasPendingText.
        controller.pause().resume();
        assertEquals(3, editor.canvasLayout.getChildCount());
        assertFalse(Main_EditActivity.hasPendingText);
    }

    @Test
    public void saveWritesTheCanvasAndOpensShare() throws Exception {
        // Runs any AsyncTask body at once on the calling thread, so work started from the save
        // dialog finishes within the button click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Frame");
        click(editor, R.id.buttonSave_cut);
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Declining the save dialog must not even create the folder.
        assertFalse(folder.exists());

        click(editor, R.id.buttonSave_cut);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        File file = folder.listFiles()[0];
        assertTrue(file.getName().matches("Photo Frame\\d+\\.jpg"));
        // The saved JPEG is 320 pixels wide, the size of the canvas on this screen.
        assertEquals(320, BitmapFactory.decodeFile(file.getPath()).getWidth());
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(file.getPath(), AppState.sharedImagePath);

        // A file in the folder's place makes the write fail: the user is told and share gets no path.
        assertTrue(file.delete() && folder.delete());
        // A plain file with the folder's name stops the folder from being created again, so the
        // next save cannot write its image.
        new FileOutputStream(folder).close();
        click(editor, R.id.buttonSave_cut);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The save's failure is reported to the user as a toast with this exact text.
        assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(file.getPath(), AppState.sharedImagePath);
    }

    @Test
    public void backButtonClosesTheEditor() {
        open();
        click(editor, R.id.buttonBackEditor_cut);
        assertTrue(editor.isFinishing());
    }
}

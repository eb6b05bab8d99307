/*
 * Collects a line of text, renders it in dark grey at 64 pixels scaled by screen density onto a
 * transparent PNG that is cropped to the text's measured width and font height, and writes it to a
 * fixed file in external storage. It then sets Main_EditActivity.hasPendingText and finishes, so
 * the editor can add the image as a layer on its next resume.
 */
package com.valtetec.photoframe.mensuitphotocut.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valtetec.photoframe.mensuitphotocut.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns typed text into an image that the editor adds as a layer when it comes back to the front.
 */
public class MainTextActivity extends Activity {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintext);
        textInput = (EditText) findViewById(R.id.edit_text_input);
        findViewById(R.id.button_text_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = textInput.getText().toString().trim();
                // Trimming first means input made only of spaces is refused here too: the user
                // gets a toast, no file is written and the screen stays open.
                if (text.isEmpty()) {
                    Toast.makeText(MainTextActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveTextImage(text);
            }
        });
    }

    /**
     * Draws the text on a transparent bitmap just large enough for it and writes it where
     * Main_EditActivity.onResume reads it.
     */
    private void saveTextImage(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#212121"));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so the height spans the whole font box. With an ascent of -60 and a
        // descent of 15 the bitmap is 75 pixels tall, and the drawText below puts the baseline at
        // y=60, so the tallest glyphs reach the top edge.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

        String path = Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_tai.png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "The text could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set only after the PNG is written. An IOException returns earlier, so the
        // flag never announces a file that this call failed to write.
        Main_EditActivity.hasPendingText = true;
        finish();
    }
}

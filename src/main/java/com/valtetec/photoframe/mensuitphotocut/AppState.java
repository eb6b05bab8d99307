package com.valtetec.photoframe.mensuitphotocut;

import android.content.Context;

/**
 * State shared between screens: the image that ShareActivity shows, and the side of the square
 * editor canvas.
 */
public class AppState {
    // Set before ShareActivity starts; empty when the save failed.
    public static String sharedImagePath = "";

    /**
     * The canvas is a square as wide as the screen.
     */
    public static int getScreenSize(Context context) {
        // In pixels: the tests' 320px-wide screen gives a 320x320 canvas.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

package com.valtetec.photoframe.mensuitphotocut.view;

import android.content.Context;

/**
 * A text layer of the editor canvas: a StickerView whose bitmap holds text. The editor only turns
 * its edit state off.
 */
public class TextStickerView extends StickerView {
    /**
     * Behaves exactly like StickerView; only the type differs.
     */
    public TextStickerView(Context context) {
        super(context);
    }
}

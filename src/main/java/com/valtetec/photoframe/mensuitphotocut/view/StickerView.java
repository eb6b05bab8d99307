package com.valtetec.photoframe.mensuitphotocut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One layer of the editor canvas. It fills the canvas and draws its bitmap through a matrix,
 * first centred at a size that fits. While in edit it draws a frame and three handles at the
 * bitmap's corners: delete (top left, red), copy (top right, blue) and scale/rotate (bottom right,
 * green). A touch that misses the bitmap and the handles is not taken, so it reaches the layers
 * below and the background.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onRemove();

        void onCopy(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SCALE_ROTATE = 2;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private StickerListener listener;
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;
    private float handleRadius;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 12dp. Hits are tested against this same radius, so the touch area matches the drawn
        // circle.
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.parseColor("#212121"));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the bitmap once the layer has a size, scaled down where it is larger than four
     * fifths of the canvas's shorter side.
     */
    private void place() {
        // Runs from setBitmap and from onSizeChanged, and the later of the two places the bitmap.
        // Once placed, size changes leave the user's moves alone; only setBitmap clears the flag.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // Example on a 320 canvas: a 400x200 bitmap gets 0.8*320/400 = 0.64 and sits 256x128 at
        // (32,96). A 120px bitmap keeps scale 1 and sits at (100,100).
        float scale = Math.min(1f, 0.8f * Math.min(getWidth(), getHeight()) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - scale * bitmap.getWidth()) / 2f, (getHeight() - scale * bitmap.getHeight()) / 2f);
        placed = true;
    }

    /**
     * The bitmap's corners on the canvas: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // Wraps to corner 0 so the frame closes.
            int next = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * next], c[2 * next + 1], framePaint);
        }
        drawHandle(canvas, c[0], c[1], "#E53935");
        drawHandle(canvas, c[2], c[3], "#1E88E5");
        drawHandle(canvas, c[4], c[5], "#43A047");
    }

    private void drawHandle(Canvas canvas, float x, float y, String color) {
        handlePaint.setColor(Color.parseColor(color));
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    /**
     * corner is 0 to 3 in the order given by corners().
     */
    private boolean onHandle(float[] corners, int corner, float x, float y) {
        return Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= handleRadius;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are checked before the bitmap and react only in edit, so a handle over
                // the bitmap wins. setOperationListener must be called before the layer is
                // touched.
                if (inEdit && onHandle(c, 0, x, y)) {
                    listener.onRemove();
                    return true;
                }
                if (inEdit && onHandle(c, 1, x, y)) {
                    listener.onCopy(this);
                    return true;
                }
                if (inEdit && onHandle(c, 2, x, y)) {
                    touchMode = TOUCH_SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    touchMode = TOUCH_DRAG;
                    // A tap on a layer not in edit selects it; a layer already in edit is just
                    // dragged.
                    if (!inEdit) {
                        listener.onSelect(this);
                    }
                } else {
                    // Declining the down means the rest of the gesture skips this view and goes to
                    // the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_SCALE_ROTATE) {
                    // Scales by how much farther the finger is from the bitmap's centre, and turns
                    // by the angle it moved around it.
                    float[] mid = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(mid);
                    double from = Math.hypot(lastX - mid[0], lastY - mid[1]);
                    // Skips the step when the last point was exactly on the centre, which would
                    // divide by zero.
                    if (from > 0) {
                        float scale = (float) (Math.hypot(x - mid[0], y - mid[1]) / from);
                        // Example: a finger going from 85px to 127px away from the centre scales
                        // by 1.5. A move straight out along the same line turns by 0 degrees.
                        float degrees = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]) - Math.atan2(lastY - mid[1], lastX - mid[0]));
                        matrix.postScale(scale, scale, mid[0], mid[1]);
                        matrix.postRotate(degrees, mid[0], mid[1]);
                    }
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the gesture; moves do nothing until the
                // next down.
                touchMode = TOUCH_NONE;
                break;
        }
        // Also stored on down, so the first move is measured from where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}

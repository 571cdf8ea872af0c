// Stand-in for the ScratchTextView library (not served here): a text view covered by a layer that the finger
// scratches off; it reports the revealed share and calls onRevealed once half of it is off.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScratchTextView extends TextView {
    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView tv, float percent);
    }

    static final int GRID = 10;
    static final float REVEAL_SHARE = 0.5f;
    final boolean[] cleared = new boolean[GRID * GRID];
    final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    IRevealListener revealListener;
    Bitmap layer;
    Canvas layerCanvas;
    int clearedCount;
    boolean revealed;

    public ScratchTextView(Context context) {
        this(context, null);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            layerCanvas.drawColor(Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!revealed && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            scratch(event.getX(), event.getY());
        }
        return true;
    }

    void scratch(float x, float y) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float radius = Math.max(w, h) / 8f;
        if (layerCanvas != null) {
            layerCanvas.drawCircle(x, y, radius, erasePaint);
        }
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float dx = (col + 0.5f) * w / GRID - x;
                float dy = (row + 0.5f) * h / GRID - y;
                if (!cleared[row * GRID + col] && dx * dx + dy * dy <= radius * radius) {
                    cleared[row * GRID + col] = true;
                    clearedCount++;
                }
            }
        }
        float percent = clearedCount / (float) (GRID * GRID);
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= REVEAL_SHARE) {
            revealed = true;
            if (revealListener != null) {
                revealListener.onRevealed(this);
            }
        }
    }
}

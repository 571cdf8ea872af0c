// Stand-in for com.cooltechworks.views.ScratchTextView (a scratch-card widget library): a TextView covered by
// an opaque layer that the finger scratches off. The scratched share is counted on a coarse grid; it is
// reported to IRevealListener.onRevealPercentChangedListener, and onRevealed is called once when it
// reaches REVEAL_PERCENT, after which the layer is no longer drawn.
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

import java.util.Arrays;

public class ScratchTextView extends TextView {
    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView tv, float percent);
    }

    static final int GRID = 20;
    static final float REVEAL_PERCENT = 0.5f;

    final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final boolean[] cleared = new boolean[GRID * GRID];
    final float brushRadius;
    Bitmap layer;
    Canvas layerCanvas;
    int clearedCount;
    float lastX, lastY;
    boolean revealed;
    IRevealListener revealListener;

    public ScratchTextView(Context context) {
        this(context, null);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushRadius = 16 * getResources().getDisplayMetrics().density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeWidth(brushRadius * 2);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // The cover here is a plain grey fill, while the library's ScratchTextView tiles its own
        // scratch-pattern drawable over the text.
        layerCanvas.drawColor(Color.GRAY);
        Arrays.fill(cleared, false);
        clearedCount = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layer == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    // Clears the stroke from (x0, y0) to (x1, y1) on the layer and marks the grid cells whose centres it covers.
    void scratch(float x0, float y0, float x1, float y1) {
        layerCanvas.drawLine(x0, y0, x1, y1, clearPaint);
        float cellW = getWidth() / (float) GRID, cellH = getHeight() / (float) GRID;
        int before = clearedCount;
        int c0 = Math.max(0, (int) ((Math.min(x0, x1) - brushRadius) / cellW));
        int c1 = Math.min(GRID - 1, (int) ((Math.max(x0, x1) + brushRadius) / cellW));
        int r0 = Math.max(0, (int) ((Math.min(y0, y1) - brushRadius) / cellH));
        int r1 = Math.min(GRID - 1, (int) ((Math.max(y0, y1) + brushRadius) / cellH));
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                int i = r * GRID + c;
                if (!cleared[i] && distanceToSegment((c + 0.5f) * cellW, (r + 0.5f) * cellH, x0, y0, x1, y1) <= brushRadius) {
                    cleared[i] = true;
                    clearedCount++;
                }
            }
        }
        invalidate();
        if (clearedCount == before) return;
        float percent = clearedCount / (float) cleared.length;
        if (revealListener != null) revealListener.onRevealPercentChangedListener(this, percent);
        if (percent >= REVEAL_PERCENT && !revealed) {
            revealed = true;
            if (revealListener != null) revealListener.onRevealed(this);
        }
    }

    static float distanceToSegment(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0, dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / len2));
        float ex = x0 + t * dx - px, ey = y0 + t * dy - py;
        return (float) Math.sqrt(ex * ex + ey * ey);
    }
}

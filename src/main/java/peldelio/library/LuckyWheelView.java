/*
 * Draws the WheelItem list as equal pie segments in each item's color, each with an optional label
 * near the rim and an icon below it. The angle field turns all segments together, while the white
 * hub and the red pointer at the top stay fixed. spinTo animates angle and redraws on every frame,
 * and onMeasure keeps the view square. setData needs a non-empty list before spinTo, which divides
 * by its size, and the listener must be set before a spin ends.
 */
package peldelio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import peldelio.library.state.WheelItem;

/**
 * A prize wheel: one pie segment per item, a fixed pointer at the top. spinTo(target) spins the wheel
 * until slot target (1-based) stops under the pointer, then reports it through
 * LuckyRoundItemSelectedListener.onLuckyRoundItemSelected(target).
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void onLuckyRoundItemSelected(int index);
    }

    private List<WheelItem> items = new ArrayList<>();
    private LuckyRoundItemSelectedListener listener;
    private float angle = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setData(List<WheelItem> data) {
        items = data;
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    // Turns the wheel five full turns and on until slot target (counted from 1) is under the top pointer
    public void spinTo(final int target) {
        float sweep = 360f / items.size();
        // Puts slot target's centre under the pointer, since segment i's centre sits (i + 0.5) *
        // sweep clockwise of the top; with 8 items (sweep 45) and target 3, stop = 360 - 2.5 * 45
        // = 247.5, and segment 2's centre at 112.5 + 247.5 = 360 lands on top, so target t shows
        // items.get(t - 1).
        float stop = (360f - (target - 0.5f) * sweep) % 360f;
        // Starting from angle % 360 looks the same on screen but keeps angle from growing across
        // spins; the travel is 1800 + stop minus that start, e.g. 2037.5 degrees from 100 to a
        // stop of 337.5.
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360f, 360f * 5 + stop);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onLuckyRoundItemSelected(target);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // An unspecified height, as inside a vertical scroll, takes the width, and the smaller
        // side sets the square size.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        // An empty list draws nothing at all, not even the hub or the pointer.
        if (n == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At 0.9 of the half size the pointer, whose base sits r/10 above the rim, still fits: 1.1
        // * 0.9 = 0.99 of the half size.
        float r = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / n;
        rect.set(cx - r, cy - r, cx + r, cy + r);
        textPaint.setTextSize(r / 8);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < n; i++) {
            WheelItem item = items.get(i);
            paint.setColor(item.color);
            canvas.drawArc(rect, -90 + i * sweep, sweep, true, paint);
            // segment centre turned to the top: label near the rim, icon below it
            canvas.save();
            canvas.rotate(i * sweep + sweep / 2, cx, cy);
            if (item.label != null) {
                canvas.drawText(item.label, cx, cy - r * 0.72f, textPaint);
            }
            // An icon id of 0 means no icon; any other id is loaded as a drawable on every draw.
            if (item.icon != 0) {
                Drawable icon = ContextCompat.getDrawable(getContext(), item.icon);
                int half = (int) (r / 10);
                int iconY = (int) (cy - r * 0.5f);
                icon.setBounds((int) cx - half, iconY - half, (int) cx + half, iconY + half);
                icon.draw(canvas);
            }
            // Undoes this segment's turn so the next one starts from the wheel's rotation alone;
            // the restore after the loop then removes that rotation too, keeping the hub and
            // pointer fixed.
            canvas.restore();
        }
        canvas.restore();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r / 8, paint);
        pointer.reset();
        // A triangle r/5 wide with its base r/10 above the rim and its tip r/8 inside it; for r =
        // 100 the base is at cy - 110 and the tip at cy - 87.5.
        pointer.moveTo(cx - r / 10, cy - r - r / 10);
        pointer.lineTo(cx + r / 10, cy - r - r / 10);
        pointer.lineTo(cx, cy - r + r / 8);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}

// Stand-in for the ScratchView library's view (com.anupkumarpanwar.scratchview.ScratchView, not
// served by the registries): a solid grey cover over what lies beneath it, cleared where it is
// touched. The revealed share is counted on a coarse grid; at half uncovered the whole cover goes
// and the listener's onRevealed is called.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int GRID = 10;
    private final boolean[] cleared = new boolean[GRID * GRID];
    private final Path path = new Path();
    private final Paint coverPaint = new Paint();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IRevealListener revealListener;
    private boolean revealed;
    private float percent;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The cover is always solid grey here, and the constructor reads none of the XML
        // attributes; the ScratchView library instead draws the overlay image given by
        // app:overlay_image.
        coverPaint.setColor(Color.GRAY);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        this.revealListener = listener;
    }

    /** Removes the whole cover. */
    private void reveal() {
        if (revealed) return;
        revealed = true;
        percent = 1f;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
            revealListener.onRevealed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (revealed) return;
        canvas.drawRect(0, 0, getWidth(), getHeight(), coverPaint);
        canvas.drawPath(path, clearPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            default:
                return true;
        }
        markCleared(x, y);
        invalidate();
        return true;
    }

    private void markCleared(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float r = clearPaint.getStrokeWidth() / 2;
        int count = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                float cx = (i + 0.5f) * getWidth() / GRID, cy = (j + 0.5f) * getHeight() / GRID;
                if (!cleared[i * GRID + j] && Math.abs(cx - x) <= r + getWidth() / (2f * GRID)
                        && Math.abs(cy - y) <= r + getHeight() / (2f * GRID)) {
                    cleared[i * GRID + j] = true;
                }
                if (cleared[i * GRID + j]) count++;
            }
        }
        float newPercent = count / (float) (GRID * GRID);
        if (newPercent != percent) {
            percent = newPercent;
            if (revealListener != null) revealListener.onRevealPercentChangedListener(this, percent);
            if (percent >= 0.5f) reveal();
        }
    }
}

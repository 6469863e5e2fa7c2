/*
 * Draws a sine line whose height follows setVolume and which shifts sideways on each call, so a
 * stream of volume updates animates it; onDraw rebuilds the path from volume and phase.
 */
package com.quavidex.phoneticacquisition.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.phoneticacquisition.R;

/**
 * A wave line across the middle of the view. Its height follows the last volume given (0 to
 * MAX_VOLUME, values outside are clamped) and it moves on a little with every new volume.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 60;
    /**
     * Whole sine periods across the width.
     */
    private static final float WAVES = 3f;
    /**
     * Radians added per volume update.
     */
    private static final float PHASE_STEP = 0.6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused each frame so drawing allocates no new path.
     */
    private final Path path = new Path();
    private int volume;
    private float phase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        paint.setColor(ContextCompat.getColor(context, R.color.blue));
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, MAX_VOLUME));
        phase += PHASE_STEP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Scaled so the top volume keeps the stroke inside the view: height 200 with stroke 4
        // gives middle 100 and, at volume 30, amplitude (100 - 4) * 30 / 60 = 48.
        float amplitude = (middle - paint.getStrokeWidth()) * volume / MAX_VOLUME;
        path.reset();
        // One point per pixel, x = width included so the line reaches the right edge.
        for (int x = 0; x <= width; x++) {
            float y = middle + (float) (amplitude * Math.sin(2 * Math.PI * WAVES * x / width + phase));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}

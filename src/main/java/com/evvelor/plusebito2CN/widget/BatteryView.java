/*
 * Custom View that draws a battery: an outlined body and a solid cap on the right in a fixed grey,
 * a fill in the chosen colour whose width follows the power, and a white bolt over it while
 * charging. Each setter stores its value and calls invalidate, so onDraw runs again with the new
 * state.
 */
package com.evvelor.plusebito2CN.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn filled to its power (0 to 100) in its colour, with a bolt while charging.
 */
public class BatteryView extends View {
    private int power = 0;
    /**
     * Opaque green in ARGB, used until setColor is called.
     */
    private int color = 0xff43a047;
    private boolean charging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        // Clamping here lets onDraw use power / 100 as a fraction without further checks: 130
        // becomes 100, -5 becomes 0.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The border grows with the height but never goes below 2 px; e.g. a 48 px tall view gets
        // a 4 px border, and any view 24 px tall or less gets 2 px.
        float border = Math.max(2f, h / 12f);
        float capWidth = w / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xff757575);
        // A stroke is centred on the rectangle's edge, so insetting by half the border keeps it
        // inside the view; the body's right side stops where the cap begins.
        rect.set(border / 2, border / 2, w - capWidth - border / 2, h - border / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap fills the middle third of the height at the far right, in the same grey as the
        // outline since only the style changed.
        canvas.drawRect(w - capWidth, h / 3f, w, h * 2f / 3f, paint);
        paint.setColor(color);
        // The fill keeps one border width clear inside the outline on each side; e.g. at power 50
        // with a 100 px inner width it covers 50 px from the left.
        float inner = rect.width() - 2 * border;
        canvas.drawRect(rect.left + border, rect.top + border, rect.left + border + inner * power / 100f, rect.bottom - border, paint);
        if (charging) {
            paint.setColor(0xffffffff);
            float cx = rect.centerX();
            float cy = rect.centerY();
            float s = h / 3f;
            // The bolt is a closed six-point zig-zag centred on the body and scaled by a third of
            // the view height, drawn in white over the fill.
            android.graphics.Path bolt = new android.graphics.Path();
            bolt.moveTo(cx + s * 0.2f, cy - s);
            bolt.lineTo(cx - s * 0.5f, cy + s * 0.1f);
            bolt.lineTo(cx, cy + s * 0.1f);
            bolt.lineTo(cx - s * 0.2f, cy + s);
            bolt.lineTo(cx + s * 0.5f, cy - s * 0.1f);
            bolt.lineTo(cx, cy - s * 0.1f);
            bolt.close();
            canvas.drawPath(bolt, paint);
        }
    }
}

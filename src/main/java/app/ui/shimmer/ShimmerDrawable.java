/*
 * Paints a gradient rectangle over the drawable's bounds and slides it across them as an animator
 * advances. onBoundsChange sizes the draw rectangle, builds the shader from config and starts the
 * animator. Each redraw then reads the animated fraction to place the gradient. config and
 * animator are public fields that must be set before the bounds change; otherwise no shader is
 * built and draw paints nothing.
 */
package app.ui.shimmer;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class ShimmerDrawable extends Drawable {

    public ShimmerConfig config;
    public ValueAnimator animator;

    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Redraw on every animation update
            invalidateSelf();
        }
    };

    public final Paint mPaint = new Paint();
    public final Rect mDrawRect = new Rect();
    public final Matrix mShaderMatrix = new Matrix();

    public void startShimmer() {
        // The animator starts only when it exists and has not started, config has autoStart, and a
        // callback is set, which happens once a view hosts the drawable.
        if (animator != null && !animator.isStarted() && config != null && config.autoStart && getCallback() != null) {
            animator.start();
        }
    }

    /**
     * Linear interpolation: t of 0 gives a and t of 1 gives b, so lerp(-200, 200, 0.25) is -100.
     */
    public final float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    @Override
    public void draw(Canvas canvas) {
        if (config == null || mPaint.getShader() == null) {
            return;
        }

        // Travel is widened by the tilt so the slanted band clears the rectangle. A tilt of 20 on
        // a 200 by 100 rectangle gives tan about 0.364, translateWidth 236.4 and translateHeight
        // 172.8.
        final float tiltTan = (float) Math.tan(Math.toRadians(config.tilt));
        final float translateHeight = mDrawRect.height() + tiltTan * mDrawRect.width();
        final float translateWidth = mDrawRect.width() + tiltTan * mDrawRect.height();
        final float dx;
        final float dy;
        final float animatedValue = animator != null ? animator.getAnimatedFraction() : 0f;

        // Direction 1 moves top to bottom, 2 right to left, 3 bottom to top, any other left to right
        switch (config.direction) {
            case 2: {
                dx = lerp(translateWidth, -translateWidth, animatedValue);
                dy = 0;
                break;
            }

            case 1: {
                dx = 0;
                dy = lerp(-translateHeight, translateHeight, animatedValue);
                break;
            }

            case 3: {
                dx = 0;
                dy = lerp(translateHeight, -translateHeight, animatedValue);
                break;
            }

            default: {
                dx = lerp(-translateWidth, translateWidth, animatedValue);
                dy = 0;
            }
        }

        mShaderMatrix.reset();
        // Rotation is about the rectangle's centre and the translation is applied after it, so the
        // slide follows the screen axes rather than the tilted ones.
        mShaderMatrix.setRotate(config.tilt,
                mDrawRect.width() / 2f,
                mDrawRect.height() / 2f);
        mShaderMatrix.postTranslate(dx, dy);
        mPaint.getShader().setLocalMatrix(mShaderMatrix);
        canvas.drawRect(mDrawRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // No op
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // No op
    }

    @Override
    public int getOpacity() {
        // Reports translucent when either the highlight or the base is translucent, and opaque
        // otherwise or without a config.
        return (config != null && (config.translucentHighlight || config.translucentBase)) ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        final int boundsWidth = bounds.width();
        final int boundsHeight = bounds.height();

        // The rectangle is kept at the origin with the bounds' size, so draw ignores the bounds'
        // left and top.
        mDrawRect.set(0, 0, boundsWidth, boundsHeight);

        // The shader is built before the animator starts, so the first frame already has a
        // gradient.
        updateShader();
        startShimmer();
    }

    public final void updateShader() {
        final Rect bounds = getBounds();
        final int boundsWidth = bounds.width();
        final int boundsHeight = bounds.height();
        if (boundsWidth == 0 || boundsHeight == 0 || config == null) {
            // Nothing to build without a size or a config
            return;
        }

        // A positive fixed size wins; otherwise the ratio applies. For example, a bounds width of
        // 300 with widthRatio 0.5 gives 150.
        final int width = config.fixedWidth > 0 ? config.fixedWidth : Math.round(boundsWidth * config.widthRatio);
        final int height = config.fixedHeight > 0 ? config.fixedHeight : Math.round(boundsHeight * config.heightRatio);

        final Shader shader;
        // Shape 1 is radial, any other shape is linear
        if (config.shape == 1) {
            // The radius is the larger side divided by the square root of two, so 150 by 100 gives
            // about 106.
            shader = new RadialGradient(
                    width / 2f,
                    height / 2f,
                    (float) (Math.max(width, height) / Math.sqrt(2)),
                    config.colors,
                    config.positions,
                    Shader.TileMode.CLAMP
            );
        } else {
            final boolean vertical = config.direction == 1 ||
                    config.direction == 3;

            // The gradient runs along the axis of motion: along y for directions 1 and 3, along x
            // otherwise.
            final int endX = vertical ? 0 : width;
            final int endY = vertical ? height : 0;

            shader = new LinearGradient(
                    0,
                    0,
                    endX,
                    endY,
                    config.colors,
                    config.positions,
                    Shader.TileMode.CLAMP
            );
        }

        mPaint.setShader(shader);
    }

    public ShimmerDrawable() {
        mPaint.setAntiAlias(true);
    }

}

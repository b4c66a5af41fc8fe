/*
 * Forwards drawing, bounds, state, level, alpha, color filter, sizes and padding to one wrapped
 * Drawable, so a subclass can override single calls while everything else behaves like the wrapped
 * drawable. The wrapper registers itself as the wrapped drawable's callback and passes its
 * invalidate and schedule requests on as its own, so whatever hosts the wrapper receives them.
 * setWrappedDrawable moves that callback whenever the target changes.
 */
package android.support.v7.c.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable
    implements android.graphics.drawable.Drawable.Callback
{

    public DrawableWrapper(Drawable drawable)
    {
        // A null drawable is accepted here, but most forwarding methods dereference mDrawable
        // without a check, so one must be set before the wrapper is used.
        setWrappedDrawable(drawable);
    }

    public void draw(Canvas canvas)
    {
        mDrawable.draw(canvas);
    }

    protected void onBoundsChange(Rect rect)
    {
        // Drawable.setBounds on the wrapper calls this, which keeps the wrapped drawable's bounds
        // equal to the wrapper's.
        mDrawable.setBounds(rect);
    }

    public void setChangingConfigurations(int configs)
    {
        mDrawable.setChangingConfigurations(configs);
    }

    public int getChangingConfigurations()
    {
        return mDrawable.getChangingConfigurations();
    }

    public void setDither(boolean dither)
    {
        mDrawable.setDither(dither);
    }

    public void setFilterBitmap(boolean filter)
    {
        mDrawable.setFilterBitmap(filter);
    }

    public void setAlpha(int alpha)
    {
        mDrawable.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
        mDrawable.setColorFilter(colorFilter);
    }

    public boolean isStateful()
    {
        return mDrawable.isStateful();
    }

    public boolean setState(int stateSet[])
    {
        return mDrawable.setState(stateSet);
    }

    public int[] getState()
    {
        return mDrawable.getState();
    }

    public void jumpToCurrentState()
    {
        // Goes through DrawableCompat, which copes with API levels where Drawable lacks
        // jumpToCurrentState.
        DrawableCompat.jumpToCurrentState(mDrawable);
    }

    public Drawable getCurrent()
    {
        return mDrawable.getCurrent();
    }

    public boolean setVisible(boolean visible, boolean restart)
    {
        return super.setVisible(visible, restart) || mDrawable.setVisible(visible, restart);
    }

    public int getOpacity()
    {
        return mDrawable.getOpacity();
    }

    public Region getTransparentRegion()
    {
        return mDrawable.getTransparentRegion();
    }

    public int getIntrinsicWidth()
    {
        return mDrawable.getIntrinsicWidth();
    }

    public int getIntrinsicHeight()
    {
        return mDrawable.getIntrinsicHeight();
    }

    public int getMinimumWidth()
    {
        return mDrawable.getMinimumWidth();
    }

    public int getMinimumHeight()
    {
        return mDrawable.getMinimumHeight();
    }

    public boolean getPadding(Rect rect)
    {
        return mDrawable.getPadding(rect);
    }

    public void invalidateDrawable(Drawable drawable)
    {
        // The wrapped drawable's redraw requests arrive here because the wrapper is its callback;
        // invalidateSelf passes them on to the wrapper's own callback.
        invalidateSelf();
    }

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when)
    {
        scheduleSelf(runnable, when);
    }

    public void unscheduleDrawable(Drawable drawable, Runnable runnable)
    {
        unscheduleSelf(runnable);
    }

    protected boolean onLevelChange(int level)
    {
        // The result becomes setLevel's return value, so it is true only when the wrapped drawable
        // reacted to the new level.
        return mDrawable.setLevel(level);
    }

    public Drawable getWrappedDrawable()
    {
        return mDrawable;
    }

    public void setWrappedDrawable(Drawable drawable)
    {
        // Clears the old drawable's callback so it no longer reaches this wrapper.
        if (mDrawable != null)
            mDrawable.setCallback(null);
        mDrawable = drawable;
        if (drawable != null)
            drawable.setCallback(this);
    }

    private Drawable mDrawable;
}

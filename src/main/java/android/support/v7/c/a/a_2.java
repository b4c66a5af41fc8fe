package android.support.v7.c.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class a_2 extends Drawable
    implements android.graphics.drawable.Drawable.Callback
{

    public a_2(Drawable drawable)
    {
        a(drawable);
    }

    public void draw(Canvas canvas)
    {
        a.draw(canvas);
    }

    protected void onBoundsChange(Rect rect)
    {
        a.setBounds(rect);
    }

    public void setChangingConfigurations(int i)
    {
        a.setChangingConfigurations(i);
    }

    public int getChangingConfigurations()
    {
        return a.getChangingConfigurations();
    }

    public void setDither(boolean flag)
    {
        a.setDither(flag);
    }

    public void setFilterBitmap(boolean flag)
    {
        a.setFilterBitmap(flag);
    }

    public void setAlpha(int i)
    {
        a.setAlpha(i);
    }

    public void setColorFilter(ColorFilter colorfilter)
    {
        a.setColorFilter(colorfilter);
    }

    public boolean isStateful()
    {
        return a.isStateful();
    }

    public boolean setState(int stateSet[])
    {
        return a.setState(stateSet);
    }

    public int[] getState()
    {
        return a.getState();
    }

    public void jumpToCurrentState()
    {
        DrawableCompat.jumpToCurrentState(a);
    }

    public Drawable getCurrent()
    {
        return a.getCurrent();
    }

    public boolean setVisible(boolean flag, boolean flag1)
    {
        return super.setVisible(flag, flag1) || a.setVisible(flag, flag1);
    }

    public int getOpacity()
    {
        return a.getOpacity();
    }

    public Region getTransparentRegion()
    {
        return a.getTransparentRegion();
    }

    public int getIntrinsicWidth()
    {
        return a.getIntrinsicWidth();
    }

    public int getIntrinsicHeight()
    {
        return a.getIntrinsicHeight();
    }

    public int getMinimumWidth()
    {
        return a.getMinimumWidth();
    }

    public int getMinimumHeight()
    {
        return a.getMinimumHeight();
    }

    public boolean getPadding(Rect rect)
    {
        return a.getPadding(rect);
    }

    public void invalidateDrawable(Drawable drawable)
    {
        invalidateSelf();
    }

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l)
    {
        scheduleSelf(runnable, l);
    }

    public void unscheduleDrawable(Drawable drawable, Runnable runnable)
    {
        unscheduleSelf(runnable);
    }

    protected boolean onLevelChange(int i)
    {
        return a.setLevel(i);
    }

    public Drawable a()
    {
        return a;
    }

    public void a(Drawable drawable)
    {
        if (a != null)
            a.setCallback(null);
        a = drawable;
        if (drawable != null)
            drawable.setCallback(this);
    }

    private Drawable a;
}

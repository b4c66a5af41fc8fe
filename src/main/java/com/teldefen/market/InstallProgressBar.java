/*
 * Layout that paints a progress fill behind its children. The fill is a nine-patch background
 * stretched over the filled width, with a bitmap whose right edge sits at the fill's edge.
 */
package com.teldefen.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teldefen.appdownload.R;

public class InstallProgressBar extends RelativeLayout {

    private int progress;
    private int yOffset;
    private Bitmap progressBitmap;
    private NinePatchDrawable wordBackground;

    public InstallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDrawable progressDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.but_progress);
        this.progressBitmap = progressDrawable.getBitmap();
        this.wordBackground = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.word_bg);
    }

    /**
     * 设置进度条（0-100）
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Only a lower bound is enforced: any value below 3 becomes 3, so a sliver shows once
        // progress starts, and resetProgress is the only way back to 0.
        if(progress<3){
            progress = 3;
        }
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void resetProgress() {
        if (this.progress != 0) {
            this.progress = 0;
            invalidate();
        }
    }

    private void drawProgress(Canvas canvas) {
        try {
            // Fill width is a percentage of the view width, e.g. width 300 and progress 40 give
            // nRight 120.
            int nRight = 0 + (getWidth() * progress / 100);
            int nBottom = 0 + getHeight();
            canvas.save();
            canvas.clipRect(0, 0, nRight, nBottom);
            wordBackground.setBounds(0, 0, nRight, nBottom);
            wordBackground.draw(canvas);
            // Aligns the bitmap's right edge with the fill's edge; a bitmap wider than the fill
            // starts at a negative x and is cut by the clip.
            int x = nRight - progressBitmap.getWidth();
            canvas.clipRect(0, 0, nRight, nBottom);
            canvas.drawBitmap(progressBitmap, x, 4 * yOffset / 720, null);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Painting before super.dispatchDraw puts the fill beneath the child views.
        drawProgress(canvas);
        super.dispatchDraw(canvas);
    }
}

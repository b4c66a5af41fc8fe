/*
 * Rescales display density so a fixed design width fills the screen. adaptWidth derives the
 * density from the application's pixel width and writes it into both the application and activity
 * metrics in place, then returns the same Resources object.
 */
package com.teldefen.density;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class DensityAdapter {

    public static Resources adaptWidth(Activity activity,final Resources resources, float designWidth) {
        try{

            DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();   //得到屏幕的具体属性
            DisplayMetrics activityMetrics = resources.getDisplayMetrics();
            // For example, 1920 px over a design width of 1280 gives 1.5, so densityDpi becomes
            // 160 × 1.5 = 240.
            float targetDensity = appMetrics.widthPixels / designWidth;  //对于宽给定的一个dp值，手机屏幕宽度就知道应该缩放的比例

            // Records the device density only on the first call, before any rescaling overwrites
            // it.
            if (sDensity == 0) {   //初始化
                sDensity = appMetrics.density;
                Log.d(TAG,"targetDensity="+targetDensity);
            }

            applyDensity(appMetrics, activityMetrics, targetDensity);

        }catch(Exception e){
            Log.i(TAG, "adaptWidth exception " + e);
        }

        return resources;
    }

    private static void applyDensity(DisplayMetrics appMetrics, DisplayMetrics activityMetrics, float targetDensity) {
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        // Density and scaledDensity are set to the same value, so text scales with the layout.
        appMetrics.density = targetDensity;
        appMetrics.scaledDensity = targetDensity;
        appMetrics.densityDpi = targetDensityDpi;
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }

    private static final String TAG = "a";

    private static float sDensity;
   
}

package com.teldefen.density;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public class DensityAdapter {

    public static Resources adaptWidth(Activity activity,final Resources resources, float f) {
        try{

            DisplayMetrics displayMetrics = activity.getApplication().getResources().getDisplayMetrics();   //得到屏幕的具体属性
            DisplayMetrics dm = resources.getDisplayMetrics();
            float targetDensity = displayMetrics.widthPixels / f;  //对于宽给定的一个dp值，手机屏幕宽度就知道应该缩放的比例

            if (sDensity == 0) {   //初始化
                sDensity = displayMetrics.density;
                Log.d(TAG,"targetDensity="+targetDensity);
            }

            applyDensity(displayMetrics, dm, targetDensity);

        }catch(Exception e){
            Log.i(TAG, "adaptWidth exception " + e);
        }

        return resources;
    }

    private static void applyDensity(DisplayMetrics activity, DisplayMetrics appliction, float targetDensity) {
        int targetDensityDpi = (int) (160 * targetDensity);
        activity.density = targetDensity;
        activity.scaledDensity = targetDensity;
        activity.densityDpi = targetDensityDpi;
        appliction.density = targetDensity;
        appliction.scaledDensity = targetDensity;
        appliction.densityDpi = targetDensityDpi;
    }

    private static final String TAG = "a";

    private static float sDensity;
   
}

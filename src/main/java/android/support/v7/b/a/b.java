package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b
{

    public static ColorStateList a(Context context, int i)
    {
        if (android.os.Build.VERSION.SDK_INT >= 23)
            return context.getColorStateList(i);
        ColorStateList colorstatelist = d(context, i);
        if (colorstatelist != null)
            return colorstatelist;
        ColorStateList colorstatelist1 = c(context, i);
        if (colorstatelist1 != null)
        {
            a(context, i, colorstatelist1);
            return colorstatelist1;
        } else
        {
            return ContextCompat.getColorStateList(context, i);
        }
    }

    public static Drawable b(Context context, int i)
    {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    private static ColorStateList c(Context context, int i)
    {
        if (e(context, i))
            return null;
        Resources resources = context.getResources();
        XmlResourceParser xmlresourceparser = resources.getXml(i);
        try
        {
            return a_2.a(resources, xmlresourceparser, context.getTheme());
        }
        catch (Exception exception)
        {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
        }
        finally
        {
            xmlresourceparser.close();
        }
        return null;
    }

    private static ColorStateList d(Context context, int i)
    {
        synchronized (c)
        {
            SparseArray sparsearray = (SparseArray)b.get(context);
            if (sparsearray != null && sparsearray.size() > 0)
            {
                c entry = (c)sparsearray.get(i);
                if (entry != null)
                {
                    // a cached entry is only valid for the configuration it was inflated with
                    if (entry.b.equals(context.getResources().getConfiguration()))
                        return entry.a;
                    sparsearray.remove(i);
                }
            }
            return null;
        }
    }

    private static void a(Context context, int i, ColorStateList colorstatelist)
    {
        synchronized (c)
        {
            SparseArray sparsearray = (SparseArray)b.get(context);
            if (sparsearray == null)
            {
                sparsearray = new SparseArray();
                b.put(context, sparsearray);
            }
            sparsearray.append(i, new c(colorstatelist, context.getResources().getConfiguration()));
            return;
        }
    }

    private static boolean e(Context context, int i)
    {
        Resources resources = context.getResources();
        boolean flag;
        TypedValue typedvalue = a();
        resources.getValue(i, typedvalue, true);
        // value types 28..31 are plain color ints
        if(typedvalue.type >= 28 && typedvalue.type <= 31)
        {
            flag = true;
            return flag;
        } else
        {
            flag = false;
            return flag;
        }
    }

    private static TypedValue a()
    {
        TypedValue typedvalue = (TypedValue)a.get();
        if (typedvalue == null)
        {
            typedvalue = new TypedValue();
            a.set(typedvalue);
        }
        return typedvalue;
    }

    private static final ThreadLocal a = new ThreadLocal();
    private static final WeakHashMap b = new WeakHashMap(0);
    private static final Object c = new Object();

}

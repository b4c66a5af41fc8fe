/*
 * Resolves color state lists and drawables by resource id. On API 23 and later, color lookups go
 * straight to the framework. Below that, a per-Context cache is checked first, then the XML is
 * parsed with AppCompatColorStateListInflater, and ContextCompat takes over only when that yields
 * null. Cache entries record the Configuration they were built with and are dropped once it
 * changes. All cache access holds COLOR_STATE_CACHE_LOCK.
 */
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

public final class AppCompatResources
{

    public static ColorStateList getColorStateList(Context context, int resId)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            return context.getColorStateList(resId);
        ColorStateList cached = getCachedColorStateList(context, resId);
        if (cached != null)
            return cached;
        ColorStateList inflated = inflateColorStateList(context, resId);
        if (inflated != null)
        {
            // Only successfully parsed lists are cached; ids that resolve to a plain color or fail
            // to parse go to ContextCompat on every call.
            addColorStateListToCache(context, resId, inflated);
            return inflated;
        } else
        {
            return ContextCompat.getColorStateList(context, resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId)
    {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId)
    {
        // A plain color value has no XML to parse, so null sends the caller down the ContextCompat
        // path.
        if (isColorInt(context, resId))
            return null;
        Resources resources = context.getResources();
        XmlResourceParser xmlresourceparser = resources.getXml(resId);
        try
        {
            return AppCompatColorStateListInflater.createFromXml(resources, xmlresourceparser, context.getTheme());
        }
        catch (Exception exception)
        {
            // Any parse failure is logged and turned into null, so the framework handles the id
            // instead.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
        }
        finally
        {
            // Closed in finally, so the parser is released on success and on failure alike.
            xmlresourceparser.close();
        }
        return null;
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId)
    {
        synchronized (COLOR_STATE_CACHE_LOCK)
        {
            SparseArray sparsearray = (SparseArray)COLOR_STATE_CACHES.get(context);
            if (sparsearray != null && sparsearray.size() > 0)
            {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry)sparsearray.get(resId);
                if (entry != null)
                {
                    // a cached entry is only valid for the configuration it was inflated with
                    if (entry.configuration.equals(context.getResources().getConfiguration()))
                        return entry.value;
                    // A stale entry is removed, so the caller reparses and caches a fresh list for
                    // the current configuration.
                    sparsearray.remove(resId);
                }
            }
            return null;
        }
    }

    private static void addColorStateListToCache(Context context, int resId, ColorStateList colorstatelist)
    {
        synchronized (COLOR_STATE_CACHE_LOCK)
        {
            SparseArray sparsearray = (SparseArray)COLOR_STATE_CACHES.get(context);
            if (sparsearray == null)
            {
                sparsearray = new SparseArray();
                // Keyed weakly by Context, so a context's cache goes away once nothing else holds
                // that context.
                COLOR_STATE_CACHES.put(context, sparsearray);
            }
            // SparseArray.append is fastest for ascending keys but still inserts or replaces
            // correctly for any key.
            sparsearray.append(resId, new ColorStateListCacheEntry(colorstatelist, context.getResources().getConfiguration()));
        }
    }

    private static boolean isColorInt(Context context, int resId)
    {
        Resources resources = context.getResources();
        TypedValue typedvalue = getTypedValue();
        // resolveRefs is true, so a reference chain ending in a color int also counts as a color.
        // An unknown id throws Resources.NotFoundException here, outside the try in
        // inflateColorStateList.
        resources.getValue(resId, typedvalue, true);
        return typedvalue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedvalue.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static TypedValue getTypedValue()
    {
        // One TypedValue per thread, reused on every call, so isColorInt allocates nothing after
        // its first call on a thread and threads never overwrite each other's value.
        TypedValue typedvalue = (TypedValue)TYPED_VALUE.get();
        if (typedvalue == null)
        {
            typedvalue = new TypedValue();
            TYPED_VALUE.set(typedvalue);
        }
        return typedvalue;
    }

    private static final ThreadLocal TYPED_VALUE = new ThreadLocal();
    /**
     * Maps a Context to a SparseArray of ColorStateListCacheEntry keyed by resource id; it is
     * touched only under COLOR_STATE_CACHE_LOCK because WeakHashMap is not synchronized.
     */
    private static final WeakHashMap COLOR_STATE_CACHES = new WeakHashMap(0);
    private static final Object COLOR_STATE_CACHE_LOCK = new Object();

}

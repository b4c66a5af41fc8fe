/*
 * Robolectric tests that compare AppCompatResources and AppCompatColorStateListInflater with the
 * framework's own list for one library color resource. They also check that DrawableWrapper
 * forwards calls and installs itself as the wrapped drawable's callback.
 */
package android.support.v7.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.c.a.DrawableWrapper;

import com.teldefen.appdownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int hint = R.color.abc_hint_foreground_material_dark;

    @Test
    public void resolvesAColourStateListAndADrawableById() {
        // On API 23 and later, getColorStateList delegates to the framework, so there this
        // compares the framework with itself; the next test exercises the inflater directly.
        assertEquals(context.getColorStateList(hint).getDefaultColor(), AppCompatResources.getColorStateList(context, hint).getDefaultColor());
        assertTrue(AppCompatResources.getDrawable(context, R.drawable.but1) instanceof BitmapDrawable);
    }

    @Test
    public void inflaterParsesASelectorWithItsAlpha() throws Exception {
        // Calls the inflater with the theme, bypassing both the SDK check and the cache.
        ColorStateList parsed = AppCompatColorStateListInflater.createFromXml(context.getResources(), context.getResources().getXml(hint), context.getTheme());
        ColorStateList framework = context.getColorStateList(hint);
        int[] pressed = {android.R.attr.state_enabled, android.R.attr.state_pressed};
        assertEquals(framework.getColorForState(pressed, 0), parsed.getColorForState(pressed, 0));
        assertEquals(framework.getDefaultColor(), parsed.getDefaultColor());
        // Ensures the pressed-and-enabled item is actually told apart, so the two equalities above
        // cannot pass with one color for every state.
        assertTrue(parsed.getColorForState(pressed, 0) != parsed.getDefaultColor());
    }

    @Test
    public void drawableWrapperPassesCallsToTheWrappedDrawable() {
        GradientDrawable wrapped = new GradientDrawable();
        wrapped.setSize(7, 9);
        DrawableWrapper wrapper = new DrawableWrapper(wrapped);
        // setBounds reaches the wrapped drawable through onBoundsChange.
        wrapper.setBounds(1, 2, 3, 4);
        wrapper.setAlpha(77);

        assertSame(wrapped, wrapper.getWrappedDrawable());
        assertEquals(new Rect(1, 2, 3, 4), wrapped.getBounds());
        assertEquals(77, wrapped.getAlpha());
        assertEquals(7, wrapper.getIntrinsicWidth());
        assertEquals(9, wrapper.getIntrinsicHeight());
        // The constructor's call to setWrappedDrawable made the wrapper the callback.
        assertSame(wrapper, wrapped.getCallback());
    }
}

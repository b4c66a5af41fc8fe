/*
 * Turns a color-selector XML resource into a ColorStateList. createFromXml moves the parser to the
 * root tag, and createFromXmlInner requires that tag to be a selector. inflate then reads each
 * direct item child into two index-aligned arrays, one state spec and one color per item, and
 * builds the list from them. Each item's alpha is folded into its color, taken from android:alpha
 * first and the library's own alpha attribute second. Attributes are resolved against the theme
 * when one is given.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppCompatColorStateListInflater
{
    public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlpullparser, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        AttributeSet attributeset = Xml.asAttributeSet(xmlpullparser);
        int type;
        // skip to the first start tag or the end of the document
        do
            type = xmlpullparser.next();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        // This branch is reached only on END_DOCUMENT, that is, when the document holds no element
        // at all.
        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");
        else
            return createFromXmlInner(resources, xmlpullparser, attributeset, theme);
    }

    private static ColorStateList createFromXmlInner(Resources resources, XmlPullParser xmlpullparser, AttributeSet attributeset, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        String name = xmlpullparser.getName();
        // Only a root named selector is accepted; any other root throws with the parser's
        // position, so the error points at the file location.
        if (!name.equals("selector"))
            throw new XmlPullParserException(xmlpullparser.getPositionDescription() + ": invalid color state list tag " + name);
        else
            return inflate(resources, xmlpullparser, attributeset, theme);
    }

    private static ColorStateList inflate(Resources resources, XmlPullParser xmlpullparser, AttributeSet attributeset, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        // Items count only one level below the selector: with the selector at depth 1, innerDepth
        // is 2, so an item nested inside another item (depth 3) is skipped.
        int innerDepth = 1 + xmlpullparser.getDepth();
        // Both arrays start with room for 20 items and grow through GrowingArrayUtils; the 21st
        // item grows them to growSize(20) = 40. listSize counts the filled slots, and everything
        // past it is dropped at the end.
        int stateSpecs[][] = new int[20][];
        int colors[] = new int[stateSpecs.length];
        int listSize = 0;
        do
        {
            int type = xmlpullparser.next();
            if (type == XmlPullParser.END_DOCUMENT)
                break;
            int depth = xmlpullparser.getDepth();
            // An end tag above item depth can only be the selector's own closing tag, which ends
            // the loop; the end tags of items sit at innerDepth and are passed over.
            if (depth < innerDepth && type == XmlPullParser.END_TAG)
                break;
            if (type == XmlPullParser.START_TAG && depth <= innerDepth && xmlpullparser.getName().equals("item"))
            {
                TypedArray typedarray = obtainAttributes(resources, theme, attributeset, R.styleable.ColorStateListItem);
                // An item without a color gets Color.MAGENTA.
                int baseColor = typedarray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                float alpha = 1.0F;
                if (typedarray.hasValue(R.styleable.ColorStateListItem_android_alpha))
                    alpha = typedarray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                else if (typedarray.hasValue(R.styleable.ColorStateListItem_alpha))
                    alpha = typedarray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
                // Recycled before the attributes are walked; only the raw AttributeSet is read
                // after this point.
                typedarray.recycle();
                int attrCount = attributeset.getAttributeCount();
                int stateSpec[] = new int[attrCount];
                int stateCount = 0;
                for (int index = 0; index < attrCount; index++)
                {
                    int attr = attributeset.getAttributeNameResource(index);
                    // every attribute except the color and alpha ones is a state
                    if (attr != android.R.attr.color && attr != android.R.attr.alpha && attr != R.attr.alpha)
                    {
                        // A state written as false is stored as the negative of its attribute id,
                        // which ColorStateList reads as "this state must not be set"; for example,
                        // state_pressed="false" yields -state_pressed.
                        if (!attributeset.getAttributeBooleanValue(index, false))
                            attr = -attr;
                        stateSpec[stateCount++] = attr;
                    }
                }

                // Cuts stateSpec down to its first stateCount entries, dropping the slots that the
                // color and alpha attributes left unused.
                int trimmedSpec[] = StateSet.trimStateSet(stateSpec, stateCount);
                // append may return a new, larger array, so both results are reassigned. colors
                // and stateSpecs stay index-aligned and keep the item order, which matters because
                // ColorStateList uses the first spec that matches.
                colors = GrowingArrayUtils.append(colors, listSize, modulateColorAlpha(baseColor, alpha));
                // The Object[] overload builds a grown array with the same component type, so the
                // result is still an int[][] and this cast holds.
                stateSpecs = (int[][])GrowingArrayUtils.append(stateSpecs, listSize, trimmedSpec);
                listSize++;
            }
        } while (true);
        // Copies only the listSize filled entries; a selector with no items yields empty arrays.
        int colorList[] = new int[listSize];
        int stateSpecList[][] = new int[listSize][];
        System.arraycopy(colors, 0, colorList, 0, listSize);
        System.arraycopy(stateSpecs, 0, stateSpecList, 0, listSize);
        return new ColorStateList(stateSpecList, colorList);
    }

    private static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeset, int attrs[])
    {
        // Without a theme, theme attribute references in an item cannot be resolved; with one,
        // obtainStyledAttributes resolves them with no default style.
        if (theme == null)
            return resources.obtainAttributes(attributeset, attrs);
        else
            return theme.obtainStyledAttributes(attributeset, attrs, 0, 0);
    }

    private static int modulateColorAlpha(int color, float alphaMod)
    {
        // Scales the color's existing alpha rather than replacing it: alpha 255 with alphaMod 0.5
        // gives round(127.5) = 128, and alphaMod 1.0 leaves the color unchanged.
        return ColorUtils.setAlphaComponent(color, Math.round(alphaMod * Color.alpha(color)));
    }
}

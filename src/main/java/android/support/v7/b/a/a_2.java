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

final class a_2
{
    public static ColorStateList a(Resources resources, XmlPullParser xmlpullparser, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        AttributeSet attributeset = Xml.asAttributeSet(xmlpullparser);
        int i;
        // skip to the first start tag (2) or the end of the document (1)
        do
            i = xmlpullparser.next();
        while (i != 2 && i != 1);
        if (i != 2)
            throw new XmlPullParserException("No start tag found");
        else
            return a(resources, xmlpullparser, attributeset, theme);
    }

    private static ColorStateList a(Resources resources, XmlPullParser xmlpullparser, AttributeSet attributeset, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        String s = xmlpullparser.getName();
        if (!s.equals("selector"))
            throw new XmlPullParserException((new StringBuilder()).append(xmlpullparser.getPositionDescription()).append(": invalid color state list tag ").append(s).toString());
        else
            return b(resources, xmlpullparser, attributeset, theme);
    }

    private static ColorStateList b(Resources resources, XmlPullParser xmlpullparser, AttributeSet attributeset, Resources.Theme theme)
        throws IOException, XmlPullParserException
    {
        int i = 1 + xmlpullparser.getDepth();
        int stateSpecs[][] = new int[20][];
        int colors[] = new int[stateSpecs.length];
        int j = 0;
        do
        {
            int type = xmlpullparser.next();
            if (type == 1)
                break;
            int depth = xmlpullparser.getDepth();
            if (depth < i && type == 3)
                break;
            if (type == 2 && depth <= i && xmlpullparser.getName().equals("item"))
            {
                TypedArray typedarray = a(resources, theme, attributeset, R.styleable.ColorStateListItem);
                int baseColor = typedarray.getColor(R.styleable.ColorStateListItem_android_color, -65281);
                float f = 1.0F;
                if (typedarray.hasValue(R.styleable.ColorStateListItem_android_alpha))
                    f = typedarray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                else if (typedarray.hasValue(R.styleable.ColorStateListItem_alpha))
                    f = typedarray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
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
                        int nextCount = stateCount + 1;
                        if (!attributeset.getAttributeBooleanValue(index, false))
                            attr = -attr;
                        stateSpec[stateCount] = attr;
                        stateCount = nextCount;
                    }
                }

                int trimmedSpec[] = StateSet.trimStateSet(stateSpec, stateCount);
                if (j != 0 && trimmedSpec.length != 0);
                colors = d.a(colors, j, a(baseColor, f));
                stateSpecs = (int[][])d.a(stateSpecs, j, trimmedSpec);
                j++;
            }
        } while (true);
        int colorList[] = new int[j];
        int stateSpecList[][] = new int[j][];
        System.arraycopy(colors, 0, colorList, 0, j);
        System.arraycopy(stateSpecs, 0, stateSpecList, 0, j);
        return new ColorStateList(stateSpecList, colorList);
    }

    private static TypedArray a(Resources resources, Resources.Theme theme, AttributeSet attributeset, int attrs[])
    {
        if (theme == null)
            return resources.obtainAttributes(attributeset, attrs);
        else
            return theme.obtainStyledAttributes(attributeset, attrs, 0, 0);
    }

    private static int a(int i, float f)
    {
        return ColorUtils.setAlphaComponent(i, Math.round(f * (float)Color.alpha(i)));
    }
}

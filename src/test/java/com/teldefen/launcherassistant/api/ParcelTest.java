/*
 * Round-trips the two launcher-assistant parcelables through an Android Parcel. It then compares
 * the bytes each object writes before and after the trip, so a field that is written but not read
 * back, or read in another order, shows up as a mismatch.
 */
package com.teldefen.launcherassistant.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldefen.appdownload.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static Object throughParcel(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what was just written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The raw bytes let two objects be compared field by field without relying on equals.
        return parcel.marshall();
    }

    @Test
    public void appMarketParamComesBackWhole() {
        AppMarketParam sent = Page.notes(101, 12);
        // Fills the fields Page.notes leaves unset so every field crosses the parcel with a value.
        sent.setTitle("md5");
        sent.setCategory("http://cdn.example/notes.apk");
        sent.setMd5("http://backup.example/notes.apk");
        sent.setExtra("http://cdn.example/notes.png");
        AppMarketParam got = (AppMarketParam) throughParcel(sent, AppMarketParam.CREATOR);
        // Equal bytes show every written field came back; the getters below spot-check a few.
        assertArrayEquals(bytes(sent), bytes(got));
        assertEquals("com.example.notes", got.getAuthor());
        assertEquals(12, got.getStatus());
        assertEquals("http://cdn.example/notes.png", got.getExtra());
    }

    @Test
    public void appMarketRecommendParamComesBackWhole() {
        AppMarketRecommendParam sent = new AppMarketRecommendParam();
        // All four fields are set so none is checked only as an empty value.
        sent.setApkId(102);
        sent.setImgMd5("0f");
        sent.setImgUrl("http://cdn.example/weather.png");
        sent.setPkgName("com.example.weather");
        Parcelable got = (Parcelable) throughParcel(sent, AppMarketRecommendParam.CREATOR);
        assertArrayEquals(bytes(sent), bytes(got));
    }
}

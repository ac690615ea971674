/*
 * Drives the text measuring helper through a real Material headline TextAppearance and a stub
 * listener that counts notifications and records the drawable state it is handed. The
 * TextAppearance subclass keeps the font callback it receives, so a test can fire font results by
 * hand later. The test then watches whether cached widths are dropped and whether the listener is
 * told.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text measuring helper f with a real Material TextAppearance and a listener. */
@RunWith(RobolectricTestRunner.class)
public class TextMeasureTest {
    private static final int[] STATE = {android.R.attr.state_pressed};
    private final Context context = RuntimeEnvironment.getApplication();
    private int changes;
    private int[] stateSeen;
    /**
     * Set inside updateDrawState, so it stays null until the appearance has been applied once.
     */
    private TextAppearanceFontCallback fontCallback;
    private final TextAppearance appearance =
            new TextAppearance(context, R.style.TextAppearance_MaterialComponents_Headline1) {
                @Override
                public void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
                    fontCallback = callback;
                    super.updateDrawState(context, paint, callback);
                }
            };
    private final f helper = new f(new f.b_2() {
        @Override
        public void a() {
            // Counts notifications; each test checks exact totals against it.
            changes++;
        }

        @Override
        public int[] getState() {
            return STATE;
        }

        @Override
        public boolean onStateChange(int[] state) {
            stateSeen = state;
            return false;
        }
    });

    @Test
    public void appliesTheAppearanceAndCachesTheWidthUntilDirty() {
        helper.a(appearance, context);
        assertEquals(appearance.textSize, helper.b().getTextSize(), 0);
        // The paint's drawable state comes from the listener's getState, and the same array is
        // passed on to onStateChange.
        assertArrayEquals(STATE, helper.b().drawableState);
        assertArrayEquals(STATE, stateSeen);
        assertEquals(1, changes);
        float wide = helper.a("WWWW");
        // The width is cached: a much narrower string measures the same as WWWW until the helper
        // is marked dirty.
        assertEquals(wide, helper.a("i"), 0);
        helper.a(true);
        assertTrue(helper.a("i") < wide);
        helper.a(appearance, context);
        // Applying the same appearance a second time sends no new notification.
        assertEquals(1, changes);
    }

    @Test
    public void onlyAsynchronousFontResultsMarkDirtyAndNotify() {
        helper.a(appearance, context);
        float wide = helper.a("WWWW");
        // A synchronous font result leaves both the cache and the count unchanged. Only an
        // asynchronous one (false) drops the cached width and notifies. A failed retrieval
        // notifies too, which brings the count to 3.
        fontCallback.onFontRetrieved(Typeface.MONOSPACE, true);
        assertEquals(wide, helper.a("i"), 0);
        assertEquals(1, changes);
        fontCallback.onFontRetrieved(Typeface.MONOSPACE, false);
        assertTrue(helper.a("i") < wide);
        fontCallback.onFontRetrievalFailed(1);
        assertEquals(3, changes);
    }
}

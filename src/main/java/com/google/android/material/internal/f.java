package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Measures text with one shared paint and caches the width. The listener is notified when the text
 * appearance or its font changes.
 */
public class f {

    // cached width of the last measured text
    private float c;

    private TextAppearance f_3;

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final TextPaint a = new TextPaint(1);
    private final TextAppearanceFontCallback b =
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    f.this.d = true;
                    b_2 listener = f.this.e.get();
                    if (listener != null) {
                        listener.a();
                    }
                }

                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                    // Synchronous results are skipped here, because a(TextAppearance, Context) sets d and
                    // notifies the listener itself after its calls return.
                    if (!fontResolvedSynchronously) {
                        f.this.d = true;
                        b_2 listener = f.this.e.get();
                        if (listener != null) {
                            listener.a();
                        }
                    }
                }
            };

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] stateArr);
    }

    /**
     * Held weakly so this object does not keep the listener alive. Every use checks for null.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    // whether the cached width has to be measured again
    private boolean d = true;

    public f(b_2 listener) {
        a(listener);
    }

    private float a(CharSequence text) {
        float width = 0.0f;
        // Null text measures as 0.
        if (text != null) {
            width = a.measureText(text, 0, text.length());
        }
        return width;
    }

    /**
     * The cache is not keyed by text. Another string gets the old width until d is set again by
     * a(true), a new appearance or a font callback.
     */
    public float a(String text) {
        if (!d) {
            return c;
        }
        float newTextWidth = a((CharSequence) text);
        c = newTextWidth;
        d = false;
        return newTextWidth;
    }

    public TextAppearance a() {
        return f_3;
    }

    /**
     * Precondition: an appearance must have been set first, or f_3 is null here.
     */
    public void a(Context context) {
        f_3.updateDrawState(context, a, b);
    }

    public void a(TextAppearance appearance, Context context) {
        // Setting the same appearance again does nothing. Setting null clears it and leaves d
        // unchanged, but still notifies the listener.
        if (this.f_3 != appearance) {
            this.f_3 = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, a, b);
                // The paint carries the listener's drawable state before appearance.updateDrawState runs.
                b_2 listener = e.get();
                if (listener != null) {
                    a.drawableState = listener.getState();
                }
                appearance.updateDrawState(context, a, b);
                d = true;
            }
            b_2 listener = e.get();
            if (listener != null) {
                listener.a();
                listener.onStateChange(listener.getState());
            }
        }
    }

    public void a(b_2 listener) {
        e = new WeakReference<>(listener);
    }

    public void a(boolean dirty) {
        this.d = dirty;
    }

    public TextPaint b() {
        return a;
    }
}

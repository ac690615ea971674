package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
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
    private float textWidth;

    private TextAppearance textAppearance;

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextAppearanceFontCallback fontCallback =
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    f.this.textWidthDirty = true;
                    b_2 listener = f.this.delegate.get();
                    if (listener != null) {
                        listener.a();
                    }
                }

                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                    // Synchronous results are skipped here, because a(TextAppearance, Context) sets textWidthDirty and
                    // notifies the listener itself after its calls return.
                    if (!fontResolvedSynchronously) {
                        f.this.textWidthDirty = true;
                        b_2 listener = f.this.delegate.get();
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
    private WeakReference<b_2> delegate = new WeakReference<>(null);

    // whether the cached width has to be measured again
    private boolean textWidthDirty = true;

    public f(b_2 listener) {
        a(listener);
    }

    private float calculateTextWidth(CharSequence text) {
        float width = 0.0f;
        // Null text measures as 0.
        if (text != null) {
            width = textPaint.measureText(text, 0, text.length());
        }
        return width;
    }

    /**
     * The cache is not keyed by text. Another string gets the old width until textWidthDirty is set again by
     * a(true), a new appearance or a font callback.
     */
    public float a(String text) {
        if (!textWidthDirty) {
            return textWidth;
        }
        float newTextWidth = calculateTextWidth(text);
        textWidth = newTextWidth;
        textWidthDirty = false;
        return newTextWidth;
    }

    public TextAppearance a() {
        return textAppearance;
    }

    /**
     * Precondition: an appearance must have been set first, or textAppearance is null here.
     */
    public void a(Context context) {
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }

    public void a(TextAppearance appearance, Context context) {
        // Setting the same appearance again does nothing. Setting null clears it and leaves textWidthDirty
        // unchanged, but still notifies the listener.
        if (this.textAppearance != appearance) {
            this.textAppearance = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, textPaint, fontCallback);
                // The paint carries the listener's drawable state before appearance.updateDrawState runs.
                b_2 listener = delegate.get();
                if (listener != null) {
                    textPaint.drawableState = listener.getState();
                }
                appearance.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }
            b_2 listener = delegate.get();
            if (listener != null) {
                listener.a();
                listener.onStateChange(listener.getState());
            }
        }
    }

    public void a(b_2 listener) {
        delegate = new WeakReference<>(listener);
    }

    public void a(boolean dirty) {
        this.textWidthDirty = dirty;
    }

    public TextPaint b() {
        return textPaint;
    }
}

package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * A TextView that shows a trimmed text and toggles to the full text when clicked.
 */

public class ExpandableTextView extends TextView {

    /**
     * CharSequence to store the original TextView text.
     */
    private CharSequence originalText;

    /**
     * CharSequence to store the trimmed TextView text. By default the getTrimmedText will return
     * this value.
     */
    private CharSequence trimmedText;

    /**
     * Integer to store the BufferType for set text type buffer value.
     */
    private BufferType bufferType;

    /**
     * Boolean condition value to check whether the textview is trimmed.
     */
    boolean collapsed = true;

    /**
     * Integer trim length specified in XML. Default value is set to 25.
     */
    private int trimLength;

    /**
     * Default constructor invokes when TextView Java class object created.
     * 
     * @param context the context to store.
     * @param attrs the attr to store.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Index 0 is the first attribute of the ExpandableTextView styleable; 25 is used when it
        // is unset.
        int trimLengthValue = a.getInt(0, 25);
        this.trimLength = trimLengthValue;
        a.recycle();
        computeTrimmedText();
        updateDisplay();
        this.setOnClickListener(new ExpandClickListener(this));
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    final void updateDisplay() {
        // Calls super.setText so the override below does not replace originalText with the trimmed
        // text.
        super.setText(collapsed ? trimmedText : originalText, bufferType);
    }

    /**
     * Set the new TextView text either from the developer end as well as from within the class.
     * 
     * @param text Text to set for TextView.
     * @param type Buffer type for TextView set text behavior.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Each call replaces originalText and recomputes the trimmed form before showing either
        // one.
        originalText = text;
        bufferType = type;
        computeTrimmedText();
        updateDisplay();
    }

    /**
     * Get the original TextView text set either from String or CharSequence any source of value.
     * 
     * @return Return full length of text or original text.
     */
    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * Stores the text only. trimmedText is not recomputed until the next setText or setTrimLength.
     */
    public void setOriginalText(CharSequence text) {
        originalText = text;
    }

    /**
     * Return trimmedText as characterSequence.
     * 
     * @return characterSequence return a trimmed text value.
     */
    public CharSequence getTrimmedText() {
        return trimmedText;
    }

    private void computeTrimmedText() {
        // A null text clears trimmedText as well.
        if (originalText == null) {
            trimmedText = null;
        } else {
            // Check the condition for text length greater than trim length.
            if (originalText.length() > trimLength) {
                // Keeps trimLength characters before "...". With trimLength 25, a 40-character
                // text shows 25 characters plus "...", and a 26-character text shows 25
                // characters followed by "...".
                trimmedText = new SpannableStringBuilder(originalText, 0, trimLength)
                        .append("...");
            } else {
                // Text length is not greater than trimLength, make it equal
                // originalText.
                trimmedText = originalText;
            }
        }
    }

    /**
     * Get BufferType value.
     * 
     * @return Return BufferType Mainly NORMAL and SPANNABLE types.
     */
    public BufferType getBufferType() {
        return bufferType;
    }

    /**
     * Set new BufferType value.
     * 
     * @param bufferType bufferType value to set.
     */
    public void setBufferType(BufferType bufferType) {
        // Takes effect on the next updateDisplay, not now.
        this.bufferType = bufferType;
    }

    /**
     * Get the trim length.
     * 
     * @return Return trim length value.
     */
    public int getTrimLength() {
        return trimLength;
    }

    /**
     * Set Trim length for the TextView
     * 
     * @param trimLength Trim length value for TextView.
     */
    public void setTrimLength(int trimLength) {
        // Recomputes and redraws at once, in the current collapsed state.
        this.trimLength = trimLength;
        computeTrimmedText();
        updateDisplay();
    }
}

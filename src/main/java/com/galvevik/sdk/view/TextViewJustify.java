/*
 * Text view that draws its own text in onDraw. It left-aligns the last line and any line ending in
 * ".", and stretches the spaces of every other line to fill the width between the paddings. Line
 * breaks come from the view's Layout; only the line heights are recomputed from font metrics.
 */
package com.galvevik.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewJustify extends AppCompatTextView {

    private boolean justifyEnabled = true;
    private float spaceWidth, availableWidth, baselineY;

    public TextViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
    }

    private void drawJustifiedLine(Canvas canvas, String line, float lineWidth) {
        TextPaint p = getPaint();
        float spaceCompensation = availableWidth - lineWidth;

        // Lines shorter than half the available width are drawn unstretched. For example, a width
        // of 300 with a 140-wide line leaves 160, which exceeds 140.
        if (spaceCompensation > lineWidth) {
            canvas.drawText(line, getPaddingLeft(), baselineY, p);
            return;
        }

        // The leftover width is split evenly across the gaps between words. For example, 60 px
        // left over with 4 words gives 60 / 3 = 20 px added to each normal space width.
        float spaceSize = spaceCompensation / (line.split(" ").length - 1) + spaceWidth;
        float lineXCursor = getPaddingLeft();
        // Characters are drawn one at a time so that each space can advance the cursor by
        // spaceSize instead of its own width.
        for (int i = 0; i < line.length(); i++) {
            String character = String.valueOf(line.charAt(i));
            float charWidth = Layout.getDesiredWidth(character, p);
            if (!character.equals(" ")) {
                canvas.drawText(character, lineXCursor, baselineY, p);
            }
            if (character.equals(" ") && i != line.length() - 1) {
                lineXCursor += spaceSize;
            } else {
                lineXCursor += charWidth;
            }
        }
    }

    private void drawJustifiedText(Canvas canvas) {
        TextPaint p = getPaint();
        // super.onDraw is never called, so the paint colour and drawable state are set here.
        p.setColor(getCurrentTextColor());
        p.drawableState = getDrawableState();
        availableWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        spaceWidth = p.measureText(" ");

        String text = getText().toString();
        baselineY = getPaddingTop() + getTextSize();
        Layout textLayout = getLayout();

        if (textLayout == null) {
            return;
        }

        Paint.FontMetrics fm = p.getFontMetrics(); // force consistent line heights
        int consistentLineHeight = (int) Math.ceil(fm.descent - fm.ascent);

        // For example, an ascent of -20 and a descent of 5 give a height of 25; with a multiplier
        // of 1.2 and no added spacing, each line advances 30 px.
        int lineYOffset = (int) (consistentLineHeight * getLineSpacingMultiplier()
                + textLayout.getSpacingAdd());

        // process line-by-line
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            String line = text.substring(lineStart, lineEnd).trim();
            // Measured without the spaces that trim drops from the drawn line.
            float lineWidth = Layout.getDesiredWidth(line, p);

            // if it's the last line, or if it's a single line,
            // then we just draw and advance the cursor
            if (!justifyEnabled || i >= textLayout.getLineCount() - 1 || line.endsWith(".")) {
                canvas.drawText(line, getPaddingLeft(), baselineY, p);
            } else {
                drawJustifiedLine(canvas, line, lineWidth);
            }
            baselineY += lineYOffset;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawJustifiedText(canvas);
    }
}

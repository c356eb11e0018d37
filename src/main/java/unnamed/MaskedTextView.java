/*
 * Custom-drawn label that centres one line of text and sizes itself from the text's measured
 * bounds. setText and setTextSize recompute those bounds, request a new layout and a redraw;
 * onMeasure and getTextHeight read the cached bounds, and drawContent paints the optional
 * background, then the text. Measuring uses the masked copy of the text, so for example "12" and
 * "98" both measure as "00".
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;

public class MaskedTextView extends CustomCanvasView
{
  private String text;
  /**
   * Last string measured; null until the first measurement, which forces one.
   */
  private String lastText;
  private String maskedText;
  private int backgroundColor = 0;
  private int textColor = -16777216;
  private Rect textBounds = new Rect();
  /**
   * Extra height added below the text, set to a tenth of the bounds height.
   */
  private int verticalPadding = 0;
  private boolean useMaskedText = true;
  private Font paint = new Font(Typeface.DEFAULT, 30, false);
  private Font lastPaint;
  private int[] offsets = { -99999, -99999 };

  protected void drawContent(CanvasPainter gc)
  {
    // Only a nonzero alpha byte triggers the fill, so the default color 0 draws no background.
    if ((this.backgroundColor & 0xFF000000) != 0)
    {
      gc.setColor(this.backgroundColor);
      gc.fillRect(0, 0, getWidth(), getHeight());
    }
    gc.setColor(this.textColor);
    gc.setFont(this.paint);
    gc.drawTextSnapped(this.text, getWidth() / 2, getHeight() / 2, 3, null, 0, 0, this.textBounds);
    gc.font.setColor(gc.paint.getColor());
  }

  public void setPadding(int left, int top, int right, int bottom)
  {
  }

  public void setEnabledFlag(boolean flag)
  {
  }

  /** The text is always drawn centred on the view. */
  public void setAlignment(int gravity)
  {
  }

  public void setIconResource(int resourceId)
  {
  }

  // replaces every digit and the first minus sign with '0' so the measured width stays stable
  private String maskDigits(String str)
  {
    // Example: "-12.5" becomes "000.0" and "a-b-" becomes "a0b-".
    int len = str.length();
    int signCheck = 1;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < len; i++)
    {
      char ch = str.charAt(i);
      if (('0' <= ch) && (ch <= '9'))
        ch = '0';
      else if ((signCheck != 0) && (ch == '-'))
      {
        ch = '0';
        signCheck = 0;
      }
      sb.append(ch);
    }
    return sb.toString();
  }

  public void setTextSize(int size)
  {
    this.paint = new Font(Typeface.DEFAULT, size, false);
    updateTextBounds();
    requestLayout();
    postInvalidate();
  }

  private void updateTextBounds()
  {
    String searchText = this.useMaskedText ? this.maskedText : this.text;
    if ((this.lastText == null) || (!this.lastText.equals(searchText)) || (this.paint != this.lastPaint))
    {
      // searchText must be non-null because its length is read here.
      this.paint.getTextBounds(searchText, 0, searchText.length(), this.textBounds);
      // Example: bounds top -30 and bottom 8 give height 38 and padding 3 after truncation.
      this.verticalPadding = ((int)((this.textBounds.bottom - this.textBounds.top) * 0.1D));
      this.lastText = searchText;
    }
  }

  public int getTextHeight()
  {
    // Same height onMeasure reports.
    return this.textBounds.bottom - this.textBounds.top + this.verticalPadding;
  }

  /**
   * Both measure specs are ignored: width is the text width plus 50 and height is getTextHeight();
   * e.g. bounds 120 wide give 170.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int textHeight = this.textBounds.bottom - this.textBounds.top + this.verticalPadding;
    setMeasuredDimension(this.textBounds.right - this.textBounds.left + 50, textHeight);
  }

  public void setTextColor(int color)
  {
    this.textColor = color;
    postInvalidate();
  }

  /**
   * text must not be null, since maskDigits reads its length.
   */
  public void setText(String text)
  {
    this.text = text;
    this.maskedText = maskDigits(text);
    updateTextBounds();
    requestLayout();
    postInvalidate();
  }
}

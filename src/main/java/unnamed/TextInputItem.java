/*
 * Labelled text field: a vertical container holds an optional label above a row that contains the
 * EditText. The InputEditText calls back into this item when the text length changes or the field
 * is touched, and the value is read and written through the EditText. inputType is cached so
 * getInputType returns the last value set.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class TextInputItem extends ComponentBase
{
  private int inputType;
  /**
   * Root view returned by getView.
   */
  private LinearLayout container = new PanelLayout(this);
  /**
   * Package-visible because InputEditText reads it; null when no label was given.
   */
  TextView label;
  private EditText input;

  public EditText getInput()
  {
    return this.input;
  }

  public TextInputItem(String labelValue, String inputValue, int isDefault, int inputType)
  {
    this.container.setOrientation(1);
    this.container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    this.input = new InputEditText(this, MIDlet.a(), this);
    // Must follow creation of input, because setInputType writes to it.
    setInputType(inputType);
    this.input.setTextColor(-268093336);
    this.input.setText(inputValue);
    this.input.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
    this.input.setBackgroundResource(R.drawable.texteditbg);
    this.input.setMinimumHeight(MIDlet.a(36));
    if (this.input.getBackground() != null)
      this.input.getBackground().setAlpha(160);
    if ((labelValue != null) && (labelValue != ""))
    {
      this.label = new TextView(MIDlet.a());
      this.label.setTextColor(-268435456);
      this.label.setText(labelValue);
      this.label.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      this.container.addView(this.label);
    }
    // The input is wrapped in the row from getButtonRow before it joins the container.
    getButtonRow().addView(this.input);
    this.container.addView(getButtonRow());
    this.container.invalidate();
  }

  public String getValue2()
  {
    return this.input.getText().toString();
  }

  public void setValue(String value)
  {
    this.input.setText(value);
  }

  /**
   * Returns 0 until the field has been laid out.
   */
  public int getInputWidth()
  {
    return this.input.getWidth();
  }

  public void setInputType(int inputType)
  {
    this.input.setInputType(inputType);
    this.inputType = inputType;
  }

  public int getInputType()
  {
    return this.inputType;
  }

  protected View buildFooter()
  {
    return null;
  }

  /**
   * Needs a label from the constructor, since label is otherwise null.
   */
  public String getLabelText()
  {
    return this.label.getText().toString();
  }

  public void setLabelText(String text)
  {
    this.label.setText(text);
  }

  public View getView()
  {
    return this.container;
  }
}

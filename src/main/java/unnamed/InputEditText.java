/*
 * EditText used by TextInputItem: edits that change the text length call the owner's select(), and
 * each touch first makes listener the header's active item before normal touch handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;

class InputEditText extends EditText
{
  final TextInputItem owner;
  final MenuItem4 listener;

  InputEditText(TextInputItem paramTextInputItem, Context paramContext, MenuItem4 paramMenuItem4)
  {
    super(paramContext);
    this.owner = paramTextInputItem;
    this.listener = paramMenuItem4;
  }

  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    // Replacing text with text of equal length does not call select(), and no edit does while the
    // owner has no label.
    if ((lengthBefore != lengthAfter) && (this.owner.label != null))
      this.owner.select();
  }

  public boolean onTouchEvent(MotionEvent ev)
  {
    if (this.owner.getHeader() != null)
      this.owner.getHeader().setActiveItem(this.listener);
    return super.onTouchEvent(ev);
  }
}

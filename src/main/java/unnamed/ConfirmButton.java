/*
 * Left header button of ActionPanel2: when the panel allows selection, a click sends
 * Displayable.fallback to the menu callback, if any, and then pauses the panel; otherwise the
 * click is ignored.
 */
package unnamed;

import android.view.View;

class ConfirmButton extends SplitIndicator
    {
        final ActionPanel2 owner;

        ConfirmButton(ActionPanel2 owner2, int id, int height, int padding, boolean defaultEnabled, boolean constantSize)
        {
            super(id, height, padding, defaultEnabled, constantSize);

            owner = owner2;
        }

        @Override
        public void onClick(View v)
        {
            if (owner.selectEnabled) {
                if (owner.menuCallback != null) {
                    owner.menuCallback.onMenuAction(Displayable.fallback, null);
                }

                owner.pause();
            }
        }
    }

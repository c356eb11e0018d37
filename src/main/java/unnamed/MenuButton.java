/*
 * Right header button of ActionPanel2: when the panel allows its menu, a click opens the context
 * menu; otherwise it is ignored.
 */
package unnamed;

import android.view.View;

class MenuButton extends SplitIndicator
    {
        final ActionPanel2 owner;

        MenuButton(ActionPanel2 owner2, int id, int height, int padding, boolean defaultEnabled, boolean constantSize)
        {
            super(id, height, padding, defaultEnabled, constantSize);

            owner = owner2;
        }
        
        @Override
        public void onClick(View v)
        {
            if (owner.menuEnabled) {
                owner.openMenu();
            }
        }
    }

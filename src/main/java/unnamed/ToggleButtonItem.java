package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class ToggleButtonItem {
    private Button button;
    private LinearLayout container;
    private TextView labelView;
    boolean enabled = true;
    String label = null, selectedLabel = null;
    private StateListDrawable stateDrawable;
    
    public ToggleButtonItem(String imgUpName, String imgDownName) {
        this(imgUpName, imgDownName, null, null, true, false);
    }

    public ToggleButtonItem(String imgUpName, String imgDownName, String labelUp, String labelDown, boolean toggle, boolean useMultipleStates) {
        BitmapImage imgUpSource = IconLoader.loadIcon(imgUpName);
        int padding = imgUpSource.getHeight() / 3;
        BitmapDrawable imgUp  = new BitmapDrawable(imgUpSource.bitmap);
        BitmapDrawable imgDown = new BitmapDrawable(IconLoader.loadIcon(imgDownName).bitmap);
       this.label = labelUp;
       this.selectedLabel = labelDown;
       

        stateDrawable = new SelectedAlphaDrawable(this, toggle, imgUp);
        if (padding == 0) padding = 5;
        
        if (useMultipleStates) {
            stateDrawable.addState(new int[] {-android.R.attr.state_focused,-android.R.attr.state_enabled, android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_pressed,android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_focused,android.R.attr.state_enabled, android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_focused, android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_checked}, imgDown);   
            
            stateDrawable.addState(new int[] {-android.R.attr.state_focused,-android.R.attr.state_enabled,-android.R.attr.state_checked}, imgUp);
            stateDrawable.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_checked}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_focused,android.R.attr.state_enabled,-android.R.attr.state_checked}, imgUp);
            stateDrawable.addState(new int[] {android.R.attr.state_enabled,-android.R.attr.state_checked}, imgUp);
            stateDrawable.addState(new int[] {android.R.attr.state_focused,-android.R.attr.state_checked}, imgUp);
            stateDrawable.addState(new int[] {-android.R.attr.state_checked}, imgUp);
            
        } else {
            stateDrawable.addState(new int[] {-android.R.attr.state_focused,-android.R.attr.state_enabled}, imgUp);
            stateDrawable.addState(new int[] {android.R.attr.state_pressed}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_focused,android.R.attr.state_enabled}, imgDown);
            stateDrawable.addState(new int[] {android.R.attr.state_enabled}, imgUp);
            stateDrawable.addState(new int[] {android.R.attr.state_focused}, imgUp);
            stateDrawable.addState(new int[] { }, imgUp); 
        } 
        
        if (toggle) stateDrawable.setAlpha(208);
        
        
        ToggleButton b = new ToggleButton(MIDlet.a());
        b.setTextOff("");
        b.setTextOn("");
        b.setText("");
        button = b;
        button.setBackgroundDrawable(stateDrawable);
        
        button.setSoundEffectsEnabled(false);
        button.setOnClickListener(new ToggleClickListener(this,this));
        
        if (labelUp != null) {
            button.setGravity(Gravity.CENTER);
            container = new LinearLayout(MIDlet.a());
            
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 6, 6, 0);
            p.gravity = Gravity.CENTER;
            container.setLayoutParams(p);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(button);
            
            
            labelView = new TextView(MIDlet.a());
            labelView.setText(labelUp);
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextColor(0xf0053868);
            container.addView(labelView);            
           container.setPadding(5, 5, 5,5);
            container.setBackgroundResource(R.drawable.white_box);

        } else {
            button.setPadding(padding, padding, padding,padding);
        }
    }


    
    /**
     * Called after each click; subclasses react to it.
     */
    public void onPress() {
    }

    public void setSoundEffects(boolean value) {
        button.setSoundEffectsEnabled(value);
    }
    
    
    final void updateLabel(boolean selected) {
        if (selected) {
            labelView.setText(this.selectedLabel);
            labelView.setTextColor(0xff00ff00);
        } else {
            labelView.setText(this.label);
            labelView.setTextColor(0xf0053868);
        }
    }

    public void setEnabled(boolean value) {
        button.setEnabled(value);
        if (value ==  true)
            stateDrawable.setAlpha(0xff);
        else
            stateDrawable.setAlpha(80);

        enabled = value;

    }

    public void setHighlight(boolean enabled) {
    }
    
    public void reset() {
    }

  

    public void setChecked(boolean checked) {
        if (!(button instanceof ToggleButton)) {
           return;
        }
        ToggleButton b = (ToggleButton )button;
        b.setChecked(checked);
        updateLabel(checked);
    }
 

    public void setWidth(int value) {
       button.setWidth(value); 
    }

    public View getView() {
        return container !=  null ? container : button;
    }

}

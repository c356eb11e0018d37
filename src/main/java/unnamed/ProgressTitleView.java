/*
 * Custom dialog title: white title text that, while progress is set, follows a spinning
 * indeterminate bar and shows the progress value's text. Clearing the progress removes the bar and
 * restores the stored title.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class ProgressTitleView extends LinearLayout {

	String title;
	ProgressBar progressBar;
	TextView titleText;
	NamedValue progress;

	public ProgressTitleView(String title){
		super(MIDlet.a());
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);
		this.title=title;
		titleText=new TextView(MIDlet.a());
		titleText.setPadding(3, 0, 0, 0);
		titleText.setTextSize(22);
		titleText.setTextColor(Color.WHITE);
		titleText.setText(title);
		this.addView(titleText);
	}

	public void setTitleText(String text) {
		title=text;
		this.titleText.setText(text);
	}

	public void updateProgress(NamedValue progress){
		if(progress==null){
			// The bar is only ever added at index 0, so that child shows whether one is present.
			if(this.getChildAt(0) instanceof ProgressBar){
				this.removeView(this.progressBar);
				this.progressBar=null;
			}
			setTitleText(this.title);
		}else{
			// Only the change from no progress to some builds the bar and text; later non-null
			// values are stored but not shown.
			if(this.progress==null){
				this.progressBar=new ProgressBar(MIDlet.a());
				this.progressBar.setPadding(3, 0, 0, 0);
				this.progressBar.setIndeterminate(true);
				this.addView(this.progressBar, 0);
				this.titleText.setText(progress.toString());
			}
		}
		this.progress=progress;
	}

	public NamedValue getProgress(){
		return this.progress;
	}
}

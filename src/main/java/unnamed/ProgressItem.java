/*
 * Menu item that places a horizontal ProgressBar in the dialog's item list; most item methods do
 * nothing or return null. updateProgress stores the value and posts this object to a Handler, so
 * run() applies it on that handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class ProgressItem implements MenuItem4, Runnable {
	private ProgressBar progressBar;
	private int progress=0,max=0;
	/**
	 * Bound to the constructing thread's looper, so run() executes there; construction needs a
	 * thread that has a looper.
	 */
	private Handler handler=new Handler();

	public ProgressItem(String title, boolean indeterminate, int max, int progress){
		this.progressBar=new ProgressBar(MIDlet.a(),null,android.R.attr.progressBarStyleHorizontal);
		this.max=max;
		this.progress=progress;
		this.progressBar.setMax(max);
		this.progressBar.setProgress(progress);
	}

	@Override
	public void setListener(Event listener) {
		//noop
	}

	@Override
	public ActionListener getOwner() {
		return null;
	}

	@Override
	public void setOwner(ActionListener listener) {
		//noop
	}

	@Override
	public void setLabelText(String text) {
		//noop
	}

	@Override
	public String getLabelText() {
		return null;
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setState(int state) {
		//noop
	}

	@Override
	public View getView() {
		return this.progressBar;
	}

	@Override
	public void addSubItem(MenuItem2 item) {
		//noop
	}

	@Override
	public Vector getSubItems() {
		return null;
	}

	@Override
	public void onEvent(OptionDialog host) {
		//noop
	}

	@Override
	public void select() {
		//noop
	}

	public void updateProgress(int progress){
		this.progress=progress;
		// Quick successive updates may post several runs; each run applies the latest stored
		// value.
		this.handler.post(this);
	}

	@Override
	public void run() {
		progressBar.setProgress(this.progress);
	}

	public void setMax(int total){
		// Unlike updateProgress, this sets the bar directly on the calling thread.
		progressBar.setMax(total);
	}
}

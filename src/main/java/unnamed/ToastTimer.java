/*
 * Shows the shared toast again on each countdown tick, keeping the text on screen until the
 * countdown ends.
 */
package unnamed;

import android.os.CountDownTimer;

final class ToastTimer extends CountDownTimer {
	ToastTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Relies on showToast having set ScreenManager.instance.toast before starting the timer.
		ScreenManager.instance.toast.show();
	}

	@Override
	public void onFinish() {
	}
}

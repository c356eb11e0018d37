package unnamed;

/**
 * Device callbacks may arrive off the UI thread, so every event is forwarded through GameMain.runOnUi.
 */
class ReceiveListener implements ServiceStateListener {

    final StartReceiveTask owner;

    ReceiveListener(StartReceiveTask owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(boolean running, String message) {
        GameMain.runOnUi(new RunningStatusNotifier(this, running, message));
    }

    @Override
    public void onChoiceAccepted(HeartRateChoice choice, boolean clearAfter) {
        GameMain.runOnUi(new ItemReceivedNotifier(this, choice, clearAfter));
    }
}

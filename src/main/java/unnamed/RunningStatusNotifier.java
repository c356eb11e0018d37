/*
 * Posted to the UI thread by ReceiveListener; it writes the receive state into the button text, so
 * running with message "x" gives "Running x".
 */
package unnamed;

class RunningStatusNotifier implements Runnable {

    final ReceiveListener owner;
    final boolean running;
    final String message;

    RunningStatusNotifier(ReceiveListener owner, boolean running, String message) {
        this.owner = owner;
        this.running = running;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.listener.setText(new StringBuilder().append(running ? "Running" : "Not Running").append(" ").append(message).toString());
    }
}

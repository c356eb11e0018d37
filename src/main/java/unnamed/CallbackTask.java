package unnamed;

public class CallbackTask implements Runnable {

    public CallbackTask(Callback callback, Object arg) {
        this.callback = callback;
        this.argument = arg;
    }

    public Callback callback; 
    public Object argument; 

    @Override
    public void run() {
        if (callback != null)
            callback.onResult(argument);
    }
}

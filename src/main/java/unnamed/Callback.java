package unnamed;

public interface Callback {

    public void onResult(Object obj);

}

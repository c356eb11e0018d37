/*
 * Forwards every InputStream call to a replaceable inner stream, so callers keep one stream object
 * while the actual source is swapped through setDelegate.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingInputStream extends InputStream {

    /**
     * setDelegate must run before any other method, because every forwarding call dereferences
     * this field without a check.
     */
    protected InputStream delegate = null;


    public DelegatingInputStream() {
    }

    public void setDelegate(InputStream delegate) {
        // Null is refused here, so once a delegate has been set the field never returns to null.
        if( delegate == null )
            throw new RuntimeException(GermanUiStrings.InputStreamNullError);
        this.delegate = delegate;
    }


    public int read() throws IOException {
        return delegate.read();
    }

    public void close() throws IOException {
        delegate.close();
    }

    public synchronized void reset() throws IOException {
        delegate.reset();
    }

    public int available() throws IOException {
        return delegate.available();
    }

    public int read(byte[] bytes) throws IOException {
        return delegate.read(bytes);
    }

    public int read(byte[] bytes, int i, int i1) throws IOException {
        return delegate.read(bytes, i, i1);
    }

    public synchronized void mark(int i) {
        delegate.mark(i);
    }

    public boolean markSupported() {
        return delegate.markSupported();
    }

    public long skip(long l) throws IOException {
        return delegate.skip(l);
    }
}

/*
 * IOException that carries the numeric HTTP status code alongside its message.
 */
package unnamed;

import java.io.IOException;

public class HttpResponseException extends IOException {
    public int code;


    public HttpResponseException(int responsecode, String message) {
        super(message);
        code = responsecode;
    }
}

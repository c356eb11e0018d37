package unnamed;

public class Navigator2 {
    /**
     * One handler for the whole program; each setHandler call replaces the previous one.
     */
    static Callback handler;
    static Integer handlerArg;

    public static void setHandler(Callback handler, Integer arg) {
        Navigator2.handler = handler;
        Navigator2.handlerArg = arg;
    }

    public static boolean navigate(String url) {
        // "OVERVIEW" counts as handled even when no handler is registered.
        boolean isHandled = true;
        if ("OVERVIEW".equalsIgnoreCase(url)) {
            if (handler != null) {
                handler.onResult(handlerArg);
            }
        } else if (url.startsWith("http://")
                || url.startsWith("tel:")) {
            try {
                AppState.getInstance().getMidlet().platformRequest(url);
            } catch (Exception e) {
                Logger.logErrorWithTrace("Starting Url " + url, e);
                isHandled = false;
            }
        } else {
            isHandled = false;
        }
        return isHandled;
    }

}

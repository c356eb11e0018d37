/*
 * Navigation control over Track nodes: start, origin and target queries, navigating and rerouting,
 * pause, resume and stop, recording, and position updates, several of which take a BoolFlag.
 */
package unnamed;

public interface NavigationLayer {

    Track getStart();

    Track getTo();

    Track getFrom();

    void navigateToWith(Track node, boolean target, BoolFlag bool);

    void reroute(Track node, boolean force, BoolFlag bool);

    void reset();

    void stop();

    void clearAll();

    void resumeAll();

    void pauseAll();

    void setPosition(Coordinate coord, BoolFlag bool);

    void navigateTo(Track node, boolean b);
    
    void setRecording(boolean b);
}

// Stand-in for the Youku cloud player SDK (not served): no video service here, so nothing plays.
package com.youku.cloud.player;

/** Player UI events; none are sent here. */
public interface YoukuUIListener {
}

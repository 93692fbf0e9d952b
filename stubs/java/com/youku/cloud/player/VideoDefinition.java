// Stand-in for the Youku cloud player SDK (not served): no video service here, so nothing plays.
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_HD
}

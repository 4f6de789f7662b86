// Stand-in for AgentWeb (not served): holds the open-other-page mode (the stand-in never hands links to other apps).
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DISALLOW }
}

// Stands in for the AgentWeb library: a small working replacement.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { ASK }
}

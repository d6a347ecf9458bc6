/*
 * Pairs a script string with a delay value.
 */
package com.CalsaRen.bean;

public class Script {
    public String script;
    public long delay;

    public Script(String incomingScript, long delay) {
        this.script = incomingScript;
        this.delay = delay;
    }
}

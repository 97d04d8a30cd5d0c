/*
 * Stand-in for the ONE store plug-in's parsed answer (com.skplanet.dodo.pdu.Response); see
 * IapPlugin.
 */
package com.skplanet.dodo.pdu;

public class Response {
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
    }
}

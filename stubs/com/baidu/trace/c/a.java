/*
 * Stand-in for the Baidu trace SDK's HTTP helper com.baidu.trace.c.a (not served by any registry).
 * The first commit's c.java only hands a finished request's answer, or its failure, to the
 * request's listener through the nested request d; that is all this does.
 */
package com.baidu.trace.c;

public class a {

    /** Who waits for a request's answer. */
    public interface Listener {
        void onResponse(int requestCode, String body, int type, Object tag);

        void onFailure(int requestCode, int errorCode, String message, int type, Object tag);
    }

    /** A request in flight: its listener, request code, type and tag. */
    public static class d {
        public Listener a_10;
        public int f;
        public int b;
        public Object g;

        public static void a(Listener listener, int requestCode, String body, int type, Object tag) {
            if (listener != null) {
                listener.onResponse(requestCode, body, type, tag);
            }
        }

        public static void a(Listener listener, int requestCode, int errorCode, String message, int type, Object tag) {
            if (listener != null) {
                listener.onFailure(requestCode, errorCode, message, type, tag);
            }
        }
    }
}

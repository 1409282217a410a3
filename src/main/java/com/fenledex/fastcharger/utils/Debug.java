/*
 * Wraps android.util.Log so each level method passes its message to one shared splitter, which
 * breaks it at newlines and into pieces of at most MAX_LOG_LENGTH characters. The splitter hands
 * each piece to a callback that logs it at the chosen level. Every public method checks DEBUG
 * first, so with it false nothing is logged.
 */
package com.fenledex.fastcharger.utils;

import android.util.Log;

public class Debug {
    private static final int MAX_LOG_LENGTH = 4000;
    public static final boolean DEBUG = false;

    /**
     * Receives each piece, which lets one splitter serve all five log levels.
     */
    private interface LogCB {
        void log(String line);
    }

    // Splits the message at line breaks and into chunks of at most MAX_LOG_LENGTH characters.
    private static void log(String msg, LogCB cb) {
        // A null message logs the literal text "null" once.
        if (msg == null) {
            cb.log("null");
            return;
        }

        final int msglen = msg.length();
        int start = 0;
        // An empty message skips the loop and logs nothing.
        while (start < msglen) {
            int lf = msg.indexOf('\n', start);
            if (lf == -1) {
                lf = msglen;
            }
            int end;
            do {
                // For a 9000-character line with no newline, the pieces are 0–4000, 4000–8000 and
                // 8000–9000, so three calls.
                end = Math.min(lf, start + MAX_LOG_LENGTH);
                String line = msg.substring(start, end);
                cb.log(line);
                start = end;
            } while (start < lf);
            // Skips the newline itself. Two newlines in a row log one empty string, and a trailing
            // newline adds no extra piece.
            start = lf + 1;
        }
    }

    private static void log(String msg, Throwable tr, LogCB cb) {
        if (tr == null) {
            log(msg, cb);
            return;
        }
        // Puts the stack trace after a newline, so the splitter logs it line by line.
        if (msg != null) {
            msg = msg + "\n" + Log.getStackTraceString(tr);
        } else {
            msg = Log.getStackTraceString(tr);
        }
        log(msg, cb);
    }


    public static void d(String tag, String msg) {
        if (DEBUG) {
            log(msg, new LogCB() {
                @Override
                public void log(String line) {
                    Log.d(tag, line);
                }
            });
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            log(msg, new LogCB() {
                @Override
                public void log(String line) {
                    Log.e(tag, line);
                }
            });
        }

    }


    public static void i(String tag, String msg) {
        if (DEBUG) {
            log(msg, new LogCB() {
                @Override
                public void log(String line) {
                    Log.i(tag, line);
                }
            });
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            log(msg, new LogCB() {
                @Override
                public void log(String line) {
                    Log.v(tag, line);
                }
            });
        }

    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            log(msg, new LogCB() {
                @Override
                public void log(String line) {
                    Log.w(tag, line);
                }
            });
        }
    }
}

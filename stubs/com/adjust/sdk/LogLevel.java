/*
 * Stand-in for the Adjust SDK's log levels (the SDK is not served here): the one the project
 * sets, spelled as it calls it.
 */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only this level is defined; the Adjust SDK's LogLevel also has others, such as VERBOSE and
     * ERROR.
     */
    SUPRESS
}

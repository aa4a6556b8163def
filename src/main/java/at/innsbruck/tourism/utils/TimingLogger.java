/*
 * Subclass with no behaviour of its own, so the app's code can import the platform timing logger
 * from its own utils package.
 */
package at.innsbruck.tourism.utils;

/**
 * Android's TimingLogger under the app's package: addSplit marks a step, dumpToLog writes the
 * steps and their durations to the log when the tag is loggable at VERBOSE.
 */
public class TimingLogger extends android.util.TimingLogger {

    public TimingLogger(String tag, String label) {
        super(tag, label);
    }
}

package at.innsbruck.tourism.exceptions;

/**
 * Thrown if the database is accessed on the Main Thread.
 */

public class DatabaseAccessOnMainThreadException extends RuntimeException {

    /**
     * Unchecked, so a thread check can throw it without callers declaring it.
     */
    public DatabaseAccessOnMainThreadException(String message) {
        super(message);
    }
}

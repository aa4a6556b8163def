/*
 * Static factory that hands out InnsbruckRepository instances; the private constructor keeps the
 * factory itself from being instantiated.
 */
package at.innsbruck.tourism.data;

public class InnsbruckRepositoryFactory {

  private InnsbruckRepositoryFactory() {
  }

  /**
   * Builds a new repository, and with it a new HTTP client, on every call.
   */
  public static InnsbruckRepository get() {
    return new InnsbruckRepositoryImpl();
  }

}

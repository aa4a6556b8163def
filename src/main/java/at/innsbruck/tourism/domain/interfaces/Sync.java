/*
 * Describes a sync item: a change count, delta and full flags, the content, and containers of
 * masks and filters.
 */
package at.innsbruck.tourism.domain.interfaces;

import at.innsbruck.tourism.network.models.ApiModelContainer;
import at.innsbruck.tourism.network.models.Content;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;

import com.melvitra.support.webservices.v2.domain.Item;

public interface Sync extends Item {

  long changes();

  /**
   * The delta and full flags are separate accessors, and nothing here ties one to the other.
   */
  boolean isDeltaSync();

  boolean isFullSync();

  Content content();

  ApiModelContainer<Mask> masks();

  ApiModelContainer<Filter> filters();

}

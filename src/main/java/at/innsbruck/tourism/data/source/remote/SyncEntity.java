/*
 * Holds a sync response read by Gson: the sync kind, a change count, and the filters, masks and
 * content that came with it.
 */
package at.innsbruck.tourism.data.source.remote;

import at.innsbruck.tourism.domain.interfaces.Sync;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.ApiModelContainer;
import at.innsbruck.tourism.network.models.Content;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SyncEntity extends ApiModel implements Sync {

  @SerializedName("changes")
  @Expose
  private Long changes = 0L;

  @SerializedName("sync")
  @Expose
  private String sync;

  @SerializedName("filter")
  @Expose
  private ApiModelContainer<Filter> filter;

  @SerializedName("masks")
  @Expose
  private ApiModelContainer<Mask> masks;

  @Expose
  @SerializedName("content")
  private Content content;

  @Override
  public boolean isFullSync() {
    // A missing sync value counts as full, and case is ignored; any other value, e.g. partial,
    // makes both isFullSync and isDeltaSync false.
    return sync == null|| sync.equalsIgnoreCase("full");
  }

  @Override
  public boolean isDeltaSync() {
    return sync != null && sync.equalsIgnoreCase("delta");
  }

  @Override
  public long changes() {
    return changes;
  }

  @Override
  public ApiModelContainer<Filter> filters() {
    return filter;
  }

  @Override
  public ApiModelContainer<Mask> masks() {
    return masks;
  }

  @Override
  public Content content() {
    return content;
  }

  @Override
  public String toString() {
    // Only the sync kind and change count appear; filters, masks and content are left out.
    return "SyncEntity{" +
      "sync='" + sync + '\'' +
      ", changes=" + changes +
      '}';
  }
}

/*
 * Fills the eleven view fields of a list-row holder from the row layout by id, and nulls them all
 * on unbind. The constructor must run before unbind. The stored holder is cleared before its
 * fields, so a repeated unbind throws instead of passing silently.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ItemRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemRecyclerViewAdapter.ViewHolder target;

  public ItemRecyclerViewAdapter$ViewHolder_ViewBinding(ItemRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView returns an untyped View for the fields declared as View (root, rating,
    // card, play, container and highlight). The AsType variant checks and casts to TextView or
    // ImageView, failing with the field name in the message.
    target.view = Utils.findRequiredView(source, R.id.adapter_item_root, "field 'view'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.rating = Utils.findRequiredView(source, R.id.rating, "field 'rating'");
    target.ratingValue = Utils.findRequiredViewAsType(source, R.id.ratingValue, "field 'ratingValue'", TextView.class);
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.play = Utils.findRequiredView(source, R.id.play, "field 'play'");
    target.infoContainer = Utils.findRequiredView(source, R.id.container_info, "field 'infoContainer'");
    target.highlight = Utils.findRequiredView(source, R.id.highlight, "field 'highlight'");
  }

  @Override
  public void unbind() {
    ItemRecyclerViewAdapter.ViewHolder target = this.target;
    // The local copy lets the fields be cleared after this.target is nulled, so the binding gives
    // up its reference before touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is released here; code that reads the holder's views after unbind would
    // get null.
    target.view = null;
    target.title = null;
    target.info1 = null;
    target.info2 = null;
    target.image = null;
    target.rating = null;
    target.ratingValue = null;
    target.card = null;
    target.play = null;
    target.infoContainer = null;
    target.highlight = null;
  }
}

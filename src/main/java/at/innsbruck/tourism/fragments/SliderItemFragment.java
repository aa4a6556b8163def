/*
 * Shows one slide of a slider. The Slider given to newInstance travels through the fragment
 * arguments and is read back in onCreate. Once onCreateView has bound the views, onViewCreated
 * fills the image and title from it. A tap on the root view uses the slide's detailtype to choose
 * between a DetailActivity for one item, one for a list, or the slide's link in a Custom Tab.
 * update relies on the lifecycle order onCreate, onCreateView, onViewCreated, because it needs
 * both item and the bound views.
 */
package at.innsbruck.tourism.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;
import at.innsbruck.tourism.network.models.Slider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;

public class SliderItemFragment extends Fragment {

  public static final String TAG = SliderItemFragment.class.getSimpleName();
  private static final String KEY_SLIDER_ITEM = "slidter_item";

  private Slider item;
  @BindView(R.id.slider_item_image) protected ImageView image;
  @BindView(R.id.slider_item_title) protected TextView title;
  @BindView(R.id.progress) protected View progress;


  /**
   * Keeping the slide in the arguments rather than only in a field lets it come back when the
   * system recreates the fragment through the empty constructor.
   */
  public static SliderItemFragment newInstance(final Slider item) {
    final Bundle args = new Bundle();
    args.putSerializable(KEY_SLIDER_ITEM, item);
    SliderItemFragment fragment = new SliderItemFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public SliderItemFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      item = (Slider) getArguments().getSerializable(KEY_SLIDER_ITEM);
    }
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_slider_item, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    update();
  }

  private void update() {

    // fit waits until the image view has a size and centerCrop then fills it. The progress view is
    // hidden on success and on failure, and a failure shows the error drawable. With an empty URL
    // nothing loads and the progress view stays visible.
    if (!TextUtils.isEmpty(item.imageurl)) {
      Innsbruck.picasso()
          .load(item.imageurl)
          .fit()
          .centerCrop()
          .into(image, new Callback() {

            @Override public void onSuccess() {
              progress.setVisibility(View.GONE);
            }

            @Override public void onError(final Exception e) {
              progress.setVisibility(View.GONE);
              image.setImageDrawable(ContextCompat.getDrawable(image.getContext(), R.drawable.ic_image_load_error));
            }
          });
    }
    // An empty title leaves whatever text the layout defines.
    if (!TextUtils.isEmpty(item.title)) {
      title.setText(item.title);
    }
  }

  /**
   * 0 opens a single item, 1 a list and 2 the web link; null and any other value make the tap do
   * nothing.
   */
  @OnClick(R.id.root) public void onClickedRoot() {
    if (item.detailtype == null) {
      return;
    }
    switch (item.detailtype) {
      case 0:
        openDetail();
        break;
      case 1:
        openList();
        break;
      case 2:
        openWeb();
        break;
    }
  }

  private void openDetail() {
    // The analytics label is the slide title; DetailActivity gets is list false together with the
    // external item id and type.
    Innsbruck.getInstance().analytics().event("Experience", "open_detail", item.title);
    final Intent intent = new Intent(getActivity(), DetailActivity.class);
    intent.putExtra("title", item.title);
    intent.putExtra("is list", false);
    intent.putExtra("id", item.extitemid);
    intent.putExtra("type", item.extitemtype);
    startActivity(intent);
  }

  private void openWeb() {
    final ConnectivityManagerUtil cmu = ConnectivityManagerUtil.get(getActivity());
    // When offline, only a toast appears: no analytics event is logged and no tab opens.
    final boolean shouldDisplayInfo = cmu.isNotConnectedOrConnecting();
    if (shouldDisplayInfo) {
      //no connection available
      Toast.makeText(getActivity(), R.string.offline_info_item_type_web, Toast.LENGTH_SHORT).show();
    } else {
      Innsbruck.getInstance().analytics().event("Sujet", "open_website", item.detaillink);
      CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
      customTabsIntent.launchUrl(getActivity(), Uri.parse(item.detaillink));
    }
  }

  private void openList() {
    final Intent intent = new Intent(getActivity(), DetailActivity.class);
    // maskid is passed as a String, for example 12 becomes "12", and is list true makes this a
    // list request.
    intent.putExtra("mask id", String.valueOf(item.maskid));
    intent.putExtra("title", item.title);
    intent.putExtra("is list", true);
    startActivity(intent);
  }

}

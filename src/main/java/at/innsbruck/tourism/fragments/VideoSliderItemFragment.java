/*
 * Shows one video slide. The Video given to newInstance goes into the fragment arguments, comes
 * back in onCreate, and fills the image and title after onCreateView has inflated
 * fragment_video_slider_item and bound the views. A tap on the root view can only open the slide's
 * link in a Custom Tab, and only when detailtype is 2. update needs onCreate and onCreateView to
 * have run first, since it reads both item and the bound views.
 */
package at.innsbruck.tourism.fragments;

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
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;
import at.innsbruck.tourism.network.models.Video;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;

public class VideoSliderItemFragment extends Fragment{

  public static final String TAG = VideoSliderItemFragment.class.getSimpleName();
  /**
   * Same key string as in SliderItemFragment; each fragment reads only its own arguments, so the
   * two do not clash.
   */
  private static final String KEY_SLIDER_ITEM = "slidter_item";

  private Video item;
  @BindView(R.id.slider_item_image) protected ImageView image;
  @BindView(R.id.slider_item_title) protected TextView title;
  @BindView(R.id.progress) protected View progress;


  public static VideoSliderItemFragment newInstance(final Video item) {
    final Bundle args = new Bundle();
    args.putSerializable(KEY_SLIDER_ITEM, item);
    VideoSliderItemFragment fragment = new VideoSliderItemFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public VideoSliderItemFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      item = (Video) getArguments().getSerializable(KEY_SLIDER_ITEM);
    }
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_video_slider_item, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    update();
  }

  private void update() {

    // As with the plain slide, the progress view disappears on success or on error, and on error
    // the error drawable replaces the image. With no image URL the progress view stays shown.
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
    // An empty title keeps the layout's own text.
    if (!TextUtils.isEmpty(item.title)) {
      title.setText(item.title);
    }
  }

    /**
     * Only detailtype 2 has an effect; null returns early and every other value passes through the
     * switch without doing anything.
     */
    @OnClick(R.id.root) public void onClickedRoot() {
        if (item.detailtype == null) {
            return;
        }
        switch (item.detailtype) {
            case 2:
                openWeb();
                break;
        }
    }

    private void openWeb() {
        final ConnectivityManagerUtil cmu = ConnectivityManagerUtil.get(getActivity());
        final boolean shouldDisplayInfo = cmu.isNotConnectedOrConnecting();
        // When offline, the toast is all that happens. Otherwise the link is logged under Sujet
        // and then opened in a Custom Tab.
        if (shouldDisplayInfo) {
            //no connection available
            Toast.makeText(getActivity(), R.string.offline_info_item_type_web, Toast.LENGTH_SHORT).show();
        } else {
            Innsbruck.getInstance().analytics().event("Sujet", "open_website", item.detaillink);
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(getActivity(), Uri.parse(item.detaillink));
        }
    }

}

/*
 * Shows a web page in an embedded WebView. The URL given to newInstance is stored in the
 * arguments, read in onCreate and loaded in onResume, after onViewCreated has set up the view. A
 * WebViewClient shows the progress view while a page loads and hands mailto links to an e-mail app
 * through an ACTION_SENDTO intent instead of loading them.
 */
package at.innsbruck.tourism.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewFragment extends Fragment {


  public static final String KEY_URL = "url";

  private static final String TAG = WebViewFragment.class.getSimpleName();

  @BindView(R.id.web_view) protected WebView webView;
  @BindView(R.id.progress) protected View progress;

  /**
   * Stays null when the fragment has no arguments or no URL, and then nothing is ever loaded.
   */
  private String startUrl;

  public static WebViewFragment newInstance(final String initialUrl) {

    final Bundle args = new Bundle();
    args.putString(KEY_URL, initialUrl);
    final WebViewFragment fragment = new WebViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      startUrl = getArguments().getString(KEY_URL);
    }
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupWebView();
  }

  private void setupWebView() {
    // The wide viewport honours the page's viewport settings, and overview mode zooms out so that
    // the page width fits the screen.
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);

    webView.setWebViewClient(new WebViewClient() {

      @Override public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        progress.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
      }

      @Override public void onPageFinished(final WebView view, final String url) {
        progress.setVisibility(View.GONE);
        super.onPageFinished(view, url);
      }

      // Only links starting with "mailto" (case-sensitive) are intercepted; the inherited method
      // returns false, so the WebView loads every other link itself.
      @Override public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.startsWith("mailto")) {
          return handleMailToLink(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
  }

  private boolean handleMailToLink(String url) {
    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.setData(Uri.parse("mailto:"));
    final String[] parts = url.split("[:?]");
    final String mailAddress = parts.length > 1 ? parts[1] : null;
    if (TextUtils.isEmpty(mailAddress)) {
      return false;
    }
    emailIntent.putExtra(Intent.EXTRA_EMAIL, mailAddress.split(";"));
    try {
      startActivity(emailIntent);
    } catch (ActivityNotFoundException e) {
      // No e-mail app on the device: the page stays as it is.
    }
    return true;
  }

  /**
   * Runs on every resume, so coming back to this fragment loads the start URL again.
   */
  @Override public void onResume() {
    super.onResume();
    if (startUrl != null) {
      webView.loadUrl(startUrl);
    }
  }
}

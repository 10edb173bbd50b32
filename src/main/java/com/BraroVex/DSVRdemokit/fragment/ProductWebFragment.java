package com.BraroVex.DSVRdemokit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BraroVex.DSVRdemokit.MainPageActivity;

/**
 * Shows a product's detail page: the "url" argument in a WebView, titled with the "name" argument.
 */
public class ProductWebFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    void setTitle() {
        if (activity instanceof MainPageActivity)
            ((MainPageActivity) activity).setTitle(getArguments().getString("name"), "");
    }
}

/*
 * Variant of the picker builder that starts the pick from a Fragment, so the result arrives in
 * that fragment's onActivityResult.
 */
package com.pelnotro.mylibrary.selectphoto.wq.photo.widget;

import android.support.v4.app.Fragment;

/**
 * 在 Fragment 中选择图片: 结果返回给该 Fragment 的 onActivityResult (PickConfig.PICK_REQUEST_CODE)
 */
public class PickConfigFragment {

    public static class Builder extends PickConfig.Builder {

        private Fragment fragment;

        public Builder(Fragment fragment) {
            // The fragment must be attached both when the builder is made and when build runs,
            // since both use its activity.
            super(fragment.getActivity());
            this.fragment = fragment;
        }

        @Override
        public void build() {
            fragment.startActivityForResult(pickIntent(fragment.getActivity()), PickConfig.PICK_REQUEST_CODE);
        }
    }
}

package net.ixtalor.app.lcyc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixtalor.app.lcyc.R;

/**
 * Empty page of the main screen's 代驾 / 专车 tabs; the booking form itself lives in MainActivity.
 */
public class whileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_while, container, false);
    }
}

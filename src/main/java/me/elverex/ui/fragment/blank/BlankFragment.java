/*
 * Supplies a placeholder fragment whose whole view is a bare, empty View built from the host
 * activity.
 */
package me.elverex.ui.fragment.blank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BlankFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(this.getActivity());
    }
}

/*
 * Declares a Fragment subclass that adds no members of its own.
 */
package me.elverex.ui.fragment.tuku;

import android.support.v4.app.Fragment;

public class TukuThumbnailFragment extends Fragment {
}

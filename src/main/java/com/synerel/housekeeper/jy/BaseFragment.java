/*
 * An empty base for the app's fragments that adds nothing to Fragment.
 */
package com.synerel.housekeeper.jy;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

// Stand-in for the chat UI kit's TFragment: the support Fragment the old tab fragments extend.
package com.telradex.nim.common.fragment;

import android.support.v4.app.Fragment;

public abstract class TFragment extends Fragment {
}

package com.mm.merchantsmatter.fragments;

import android.support.v4.app.Fragment;

public class FragmentHomeTwo extends Fragment {
}

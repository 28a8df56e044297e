/*
 * Bottom-bar page showing PageFragment's label with no changes.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class MyBKTKFragment extends PageFragment {
}

/*
 * Bottom-bar page showing PageFragment's label with no changes.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class MTowMineFragment extends PageFragment {
}

/*
 * Bottom-bar page showing PageFragment's label with no changes.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class ModuleHomeFragment1 extends PageFragment {
}

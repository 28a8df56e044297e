/*
 * Bottom-bar page showing PageFragment's label with no changes.
 */
package com.prisavan.fragments;

public class ClassFragment extends PageFragment {
}

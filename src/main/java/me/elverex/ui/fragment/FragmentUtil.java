/*
 * Declares an empty public class with no fields or methods.
 */
package me.elverex.ui.fragment;

public class FragmentUtil {

}

/*
 * Two no-argument callbacks, which BaseActivity implements as empty methods.
 */
package com.welmevan.yourmojiapp.base;

public interface FragmentNavigation {
      void fragmentWillDisappear();
      void fragmentWillReAppear();
}

/*
 * A view model whose onCleared override does nothing and releases no resources.
 */
package app.ui;

import e6.ViewModelBase;

public final class CleanupViewModel extends ViewModelBase {
  @Override
  public final void onCleared() {}
}

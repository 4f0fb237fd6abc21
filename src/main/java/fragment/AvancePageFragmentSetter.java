/*
 * Stores a ViewModelProvider.Factory directly into an AvancePageFragment's viewModelFactory field,
 * with no null check, replacing any factory already set.
 */
package fragment;

import androidx.lifecycle.ViewModelProvider;

import com.fenmelor.pic.cmqaxum2.avance.tab.AvancePageFragment;

/**
 * Asigna la fábrica de ViewModel
 * a AvancePageFragment.
 */
public final class AvancePageFragmentSetter
{
  public static void setPage(AvancePageFragment fragment, ViewModelProvider.Factory viewModelFactory)
  {
    fragment.viewModelFactory = viewModelFactory;
  }
}

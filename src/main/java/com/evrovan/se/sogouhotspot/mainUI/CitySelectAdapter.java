package com.evrovan.se.sogouhotspot.mainUI;

import android.widget.BaseAdapter;

/**
 * Adapter of the city list whose rows are CitySelectListItem. A row only keeps a reference to it,
 * so the list-specific parts are left to the concrete adapter.
 */
public abstract class CitySelectAdapter extends BaseAdapter {
}

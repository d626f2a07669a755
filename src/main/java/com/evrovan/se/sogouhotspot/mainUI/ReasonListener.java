/*
 * A single-method callback for the reasons the user picked.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import java.util.List;

/**
 * Told when the user confirms "not interested"; reasons is null when none was picked.
 */
public interface ReasonListener {
    void onReasonsConfirmed(List<String> reasons);
}

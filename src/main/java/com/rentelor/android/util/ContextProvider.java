/*
 * Exposes a held Context, as ClickableSpanBase does for its spans.
 */
package com.rentelor.android.util;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}

/*
 * Empty abstract class carrying the Compose stability-inference annotation, with no members.
 */
package com.taboola.android.utils.style_properties;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public abstract class TBLUiStyleProperties {
}

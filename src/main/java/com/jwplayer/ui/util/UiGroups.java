/*
 * A shared list of UiGroup values that starts empty and can be changed.
 */
package com.jwplayer.ui.util;

import com.jwplayer.pub.api.UiGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class UiGroups {

    @SuppressWarnings("serial")
    public static final List<UiGroup> groups = new ArrayList<UiGroup>() {
    };
}

// Stand-in for the tag-manager SDK (not served by any registry): holds the one container a load gives, with a success status.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result, Releasable {

    private Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return container != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
    }

    /** No newer container ever arrives here, so the listener is never called. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    @Override
    public void release() {
        container = null;
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}

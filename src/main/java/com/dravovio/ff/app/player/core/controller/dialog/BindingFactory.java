/*
 * Builds the LayoutVideoTrackBinding for a dialog by binding to the root view that DialogBindings
 * finds for it; AudioTrackDialog hands this factory to its view binding delegate.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import com.dravovio.app.ui.fbase.BaseDialog;
import com.player.ui.databinding.LayoutVideoTrackBinding;

import dialogbinding.DialogBindings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BindingFactory extends Lambda<LayoutVideoTrackBinding> implements Function1<BaseDialog, LayoutVideoTrackBinding> {
    public BindingFactory() {
        super(1);
    }

    @Override
    public final LayoutVideoTrackBinding invoke(BaseDialog dialog) {
        return LayoutVideoTrackBinding.bind(DialogBindings.getRootView(dialog));
    }
}

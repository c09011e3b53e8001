package com.dravovio.ff.app.player.core.controller.dialog;

import com.dravovio.pl.base.dialog.BaseDialog;
import com.player.ui.databinding.LayoutVideoTrackBinding;

import is.Function1;

import js.Lambda;

import yl.DialogBindings;

/**
 * Builds the layout binding from the dialog's root view. super(1) gives the lambda an arity of
 * one.
 */
public final class BindingFactory extends Lambda implements Function1<BaseDialog, LayoutVideoTrackBinding> {
    public BindingFactory() {
        super(1);
    }

    @Override
    public final LayoutVideoTrackBinding invoke(BaseDialog dialog) {
        return LayoutVideoTrackBinding.bind(DialogBindings.getRootView(dialog));
    }
}

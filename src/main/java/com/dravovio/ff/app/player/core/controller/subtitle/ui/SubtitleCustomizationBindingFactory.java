/*
 * Builds the customization dialog's view binding. Given a dialog, it takes that dialog's content
 * view and binds the subtitle customization layout to it. The dialog's binding delegate calls it
 * to produce the value getBinding returns.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import androidx.viewbinding.ViewBinding;

import com.dravovio.app.ui.fbase.BaseDialog;
import com.player.ui.databinding.PlayerUiSubtitleCustomizationBinding;

import dialogbinding.DialogBindings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubtitleCustomizationBindingFactory extends Lambda<ViewBinding> implements Function1<BaseDialog, ViewBinding> {
    public SubtitleCustomizationBindingFactory() {
        super(1);
    }

    @Override
    public final ViewBinding invoke(BaseDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        return PlayerUiSubtitleCustomizationBinding.bind(DialogBindings.getContentView(dialog));
    }
}

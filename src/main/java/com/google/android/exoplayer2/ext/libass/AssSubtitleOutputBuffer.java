/*
 * Output buffer that, when released, returns itself through releaseOutputBuffer to the
 * AssSubtitleDecoder that created it.
 */
package com.google.android.exoplayer2.ext.libass;

import c8.j_2;

public final class AssSubtitleOutputBuffer extends j_2 {
    private final AssSubtitleDecoder owner;

    public AssSubtitleOutputBuffer(AssSubtitleDecoder assSubtitleDecoder) {
        this.owner = assSubtitleDecoder;
    }

    @Override
    public final void release() {
        this.owner.releaseOutputBuffer(this);
    }
}

package com.cyvotia.app247821.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Network streams may skip fewer bytes than asked, which BitmapFactory takes as the end of a JPEG.
 * This skip keeps going until n bytes are skipped or the stream ends.
 */
public class PatchInputStream extends FilterInputStream {

    public PatchInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        // Counts only bytes really passed over, so the result is below n only when the stream
        // ended first; n of zero or less returns 0.
        long skipped = 0L;
        while (skipped < n) {
            long step = in.skip(n - skipped);
            if (step == 0L) {
                // skip may return 0 without being at the end; one read tells them apart.
                if (in.read() < 0) {
                    break;
                }
                // The byte read to test for the end is itself one skipped byte.
                step = 1L;
            }
            skipped += step;
        }
        return skipped;
    }
}

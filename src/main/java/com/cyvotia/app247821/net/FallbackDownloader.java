/*
 * Wraps two downloaders and retries a failed download with the second one. Each get asks the
 * primary first. An exception from the primary is passed to ErrorHandler and leaves the preset
 * unknown-failure code in place. When the masked code is a failure other than data-too-large or
 * out-of-memory, the same request goes to the secondary, and the secondary's code or result is
 * returned instead. init and destroy are passed to both downloaders, primary first.
 */
package com.cyvotia.app247821.net;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.IMessageCallback;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * An IDownloader implementation that wraps another IDownloader and attempts to fall back if the primary fails.
 *
 */
public class FallbackDownloader implements IDownloader {
    private IDownloader primary;
    private IDownloader secondary;

    /**
     * Initializes with a primary file downloader and a fall back downloader (for primary failure)
     */
    public FallbackDownloader(final IDownloader primary, final IDownloader secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public int get(final String url, final OutputStream out, final IMessageCallback callback) {
        // Preset so that a throwing primary still leaves a failure code for the check below.
        int result = Result.RESULT_FAIL_UNKNOWN;
        try {
            result = primary.get(url, out, callback);
        } catch (final Exception e) {
            ErrorHandler.handleException(e);
        }

        if ((result & Result.MASK) == Result.RESULT_FAIL) {
            // Too-large and out-of-memory failures are returned unchanged, and the secondary is
            // not tried for them.
            if (result != Result.RESULT_FAIL_DATA_TOO_LARGE && result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
                LogSystem.getLogger().warn(
                        "Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");

                // The primary may already have written bytes to out before failing. They are
                // dropped, so the secondary's download stands alone.
                if (out instanceof ByteArrayOutputStream) {
                    ((ByteArrayOutputStream) out).reset();
                }
                result = secondary.get(url, out, callback);
            }
        }

        return result;
    }

    @Override
    public GetResult get(final String url, final IMessageCallback callback) {
        GetResult result = new GetResult();
        result.result = Result.RESULT_FAIL_UNKNOWN;
        try {
            // The primary's GetResult replaces the preset one. If the primary throws, the preset
            // with its unknown code stays.
            result = primary.get(url, callback);
        } catch (final Exception e) {
            ErrorHandler.handleException(e);
        }

        if ((result.result & Result.MASK) == Result.RESULT_FAIL) {
            if (result.result != Result.RESULT_FAIL_DATA_TOO_LARGE && result.result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
                LogSystem.getLogger().warn(
                        "Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");

                // The secondary's GetResult, stream included, replaces the primary's failed one,
                // and the secondary's code is not checked again.
                result = secondary.get(url, callback);
            }
        }

        return result;
    }

    @Override
    public void init(final Context context) {
        primary.init(context);
        secondary.init(context);
    }

    @Override
    public void destroy(final Context context) {
        primary.destroy(context);
        secondary.destroy(context);
    }
}

package com.cyvotia.app247821.net;

import android.content.Context;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.IMessageCallback;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Shared base for downloaders. Subclasses supply the request through get(url, callback), and this
 * class copies the response into the caller's stream while enforcing the size limit and reporting
 * progress.
 */
public abstract class AbstractDownloader implements IDownloader {

    /**
     * The maximum size of any download in bytes
     */
    private long maxDataSizeBytes = 1024 * 1024 * 5;

    /**
     * The size of the byte buffer
     */
    private int bufferSize = 4096;

    //the number and byte formats
    private final NumberFormat numberFormat = new DecimalFormat("##0");
    /**
     * Example: 2,560,000 bytes read gives 2500 before this format, shown as "2,500KB".
     */
    private final NumberFormat bytesFormat = new DecimalFormat("##,##0KB");

    protected Context context;

    public AbstractDownloader(final Context context) {
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int get(final String url, final OutputStream out, final IMessageCallback callback) {
        // Kept outside the try so the finally block can close whatever stream the subclass opened,
        // even if processStream throws.
        InputStream in = null;
        try {
            final GetResult getResult = get(url, callback);
            // Only codes with bit 0x01000000 set and bit 0x10000000 clear go on to streaming. Any
            // other code is passed back unchanged after the error message.
            if ((getResult.result & Result.MASK) == Result.SUCCESS) {
                in = getResult.stream;

                if (callback != null) {
                    callback.onMessage(context.getString(R.string.net_downloading));
                }

                // Returns the code from processStream, not getResult.result, so a size overrun
                // during copying replaces the subclass's code.
                return processStream(in, out, getResult, callback);
            }

            if (callback != null) {
                callback.onMessage(context.getString(R.string.net_error));
            }

            return getResult.result;
        } catch (final IOException e) {
            ErrorHandler.handleException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                ErrorHandler.handleException(e);
            }
        }
        // Reached only when an IOException escapes get or processStream. The same code is used by
        // the subclasses for their own IOException failures.
        return Result.RESULT_FAIL_IO_ERROR; //if here something went wrong
    }

    //public interface
    /**
     * Get data from a URL. Subclasses should call this for data retrieval.
     *
     * @param url A string containing a valid URL
     * @return a GetResult containing status information and a reference to the input stream containing the response
     */
    @Override
    public abstract GetResult get(final String url, final IMessageCallback callback);

    /**
     * Process the stream accepting bytes and returning an integer result code.
     *
     * @param in the input stream
     * @param out the output stream
     * @return an integer describing the result
     */
    private int processStream(final InputStream in, final OutputStream out, final GetResult getResult, final IMessageCallback callback) throws IOException {
        // Stays at this value unless the size limit is crossed, so ending the stream normally
        // always yields it.
        int result = Result.RESULT_SUCCESS;
        // The buffer size is read on each call, so setBufferSize only affects downloads that start
        // afterwards.
        final InputStream bufin = new BufferedInputStream(in, bufferSize);
        final byte[] buf = new byte[bufferSize];

        int len = 0;
        long totalReadBytes = 0L;
        // The expected length from the subclass. Zero or less means unknown, and then absolute
        // kilobytes are reported instead of a percentage.
        final long allBytes = getResult.totalBytes;

        // read returns -1 at end of stream, which ends the loop. A zero-length read just loops
        // again without writing.
        do {
            //read the next chunk
            len = bufin.read(buf, 0, buf.length);

            if (len > 0) {
                LogSystem.getLogger().debug("Read [" + len + "] bytes");
                totalReadBytes += len;
                if (callback != null) {
                    if (allBytes > 0L) {
                        // The callback fires once per chunk, so a 5 MB download with a 4096-byte
                        // buffer sends about 1,280 messages.
                        callback.onMessage(getProgressMessage(allBytes, totalReadBytes));
                    } else {
                        callback.onMessage(getBytesMessage(totalReadBytes));
                    }
                }

                //check max download size
                if (maxDataSizeBytes > 0 && totalReadBytes > maxDataSizeBytes) {
                    result = Result.RESULT_FAIL_DATA_TOO_LARGE;
                    break;
                }

                LogSystem.getLogger().debug("Writing [" + len + "] bytes");
                out.write(buf, 0, len);
            }
        } while (len >= 0);

        // Flushes on both normal end and the size-limit break. The output stream is never closed
        // here, so closing it stays with the caller.
        out.flush();

        return result;
    }

    /**
     * Get the displayed progress message for download
     */
    private final String getProgressMessage(final long all, final long read) {
        // Example: 512 of 2048 bytes gives 25.0, printed as "25%". Float division avoids the
        // integer result of 0.
        return context.getString(R.string.net_downloading) + numberFormat.format(((float) read / (float) all) * 100f) + '%';
    }

    /**
     * Get the displayed progress message for download when total bytes unknown
     */
    private final String getBytesMessage(final long read) {
        // Dividing by 1024 shows the running total in kilobytes rounded to a whole number, not a
        // share of the total.
        return context.getString(R.string.net_downloading) + bytesFormat.format(((float) read / 1024f));
    }

    /**
     * Gets the maximum data size for any download
     *
     * @return The maximum data size in bytes
     */
    public final long getMaxDataSizeBytes() {
        return maxDataSizeBytes;
    }

    /**
     * Sets the maximum data size for any download
     *
     * @param maxDataSizeBytes
     *            The maximum data size in bytes
     */
    public final void setMaxDataSizeBytes(final long maxDataSizeBytes) {
        this.maxDataSizeBytes = maxDataSizeBytes;
    }

    /**
     * Get the download buffer size in bytes
     *
     * @return the buffer size in bytes
     */
    public final int getBufferSize() {
        return bufferSize;
    }

    /**
     * Set the download buffer size in bytes (default 4K)
     *
     * @param bufferSize the buffer size in bytes
     */
    public final void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
    }

}

package com.cyvotia.app247821.config;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Loads the app's config from its server at host + "/config/" + buildId + "/" + fileName. The last
 * good copy is kept in internal storage; it is used without asking the server while younger than
 * the max life (when one is set), and when the server fails. Without a kept copy the bundled
 * config is used.
 */
public class LiveJSONConfigLoader {

    private static final String KEPT_PREFIX = "live_";

    private final String fileName;
    private final String host;
    private final String buildId;
    private IDownloader downloader;
    /**
     * Minutes the kept copy is used without a download; zero or less always downloads.
     */
    private long maxLifeMinutes = -1;
    private File keptFile;

    public LiveJSONConfigLoader(String fileName, String host, String buildId) {
        this.fileName = fileName;
        this.host = host;
        this.buildId = buildId;
    }

    public void init(Context context) {
        keptFile = context.getFileStreamPath(getKeptFileName());
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }

    /**
     * @return the url the live config is read from
     */
    public final String getUrl() {
        return host + "/config/" + buildId + "/" + fileName;
    }

    /**
     * @return the kept copy's file name in internal storage
     */
    public final String getKeptFileName() {
        return KEPT_PREFIX + fileName;
    }

    /**
     * @return the fresh kept copy, else the downloaded config, else the kept copy of any age, else
     *         the bundled one
     * @throws Exception only when the bundled config cannot be read either
     */
    public AppConfig loadConfig(Context context) throws Exception {
        if (keptFile == null) {
            init(context);
        }

        if (maxLifeMinutes > 0 && keptFile.exists()
                && System.currentTimeMillis() - keptFile.lastModified() < maxLifeMinutes * 60000L) {
            AppConfig kept = loadKept(context);
            if (kept != null) {
                return kept;
            }
        }

        AppConfig live = download(context);
        if (live != null) {
            return live;
        }

        AppConfig kept = loadKept(context);
        if (kept != null) {
            return kept;
        }

        LogSystem.getLogger().info("Using the bundled config");
        return new AssetJSONConfigLoader(fileName).loadConfig(context);
    }

    /**
     * Downloads and parses the live config and keeps it when it parses.
     * @return the config, or null on any failure
     */
    private AppConfig download(Context context) {
        if (downloader == null) {
            return null;
        }
        String url = getUrl();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int result = downloader.get(url, out, null);
            if ((result & Result.MASK) != Result.SUCCESS) {
                LogSystem.getLogger().warn("Live config download failed [" + url + "] result [" + result + "]");
                return null;
            }
            byte[] data = out.toByteArray();
            AppConfig config = AppConfig.parse(context, new ByteArrayInputStream(data));

            // Kept only after it parsed, so a broken download never replaces a good copy.
            FileOutputStream fout = context.openFileOutput(getKeptFileName(), Context.MODE_PRIVATE);
            try {
                fout.write(data);
            } finally {
                fout.close();
            }
            LogSystem.getLogger().info("Loaded live config [" + url + "]");
            return config;
        } catch (Exception e) {
            ErrorHandler.handleSimpleWarning("Live config failed [" + url + "]", e);
            return null;
        }
    }

    /**
     * @return the kept copy, or null when there is none or it cannot be read
     */
    private AppConfig loadKept(Context context) {
        if (!keptFile.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(keptFile);
            try {
                LogSystem.getLogger().info("Using the kept live config");
                return AppConfig.parse(context, in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ErrorHandler.handleSimpleWarning("Kept live config unreadable", e);
            return null;
        }
    }
}

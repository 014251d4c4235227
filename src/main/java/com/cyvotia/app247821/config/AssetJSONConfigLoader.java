package com.cyvotia.app247821.config;

import android.content.Context;

import java.io.InputStream;

/**
 * Loads the config bundled in the app's assets.
 */
public class AssetJSONConfigLoader {

    private final String fileName;

    /**
     * @param fileName the file's path under assets, e.g. "config.json"
     */
    public AssetJSONConfigLoader(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @throws Exception when the asset is missing or not valid config JSON
     */
    public AppConfig loadConfig(Context context) throws Exception {
        InputStream in = context.getAssets().open(fileName);
        try {
            return AppConfig.parse(context, in);
        } finally {
            in.close();
        }
    }
}

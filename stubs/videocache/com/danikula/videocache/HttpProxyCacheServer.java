// Stands in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (no registry
// serves it). The real one streams through a local proxy while it caches. This one hands back the
// cached file of an address once it is complete, and otherwise the address itself while it fetches
// a copy in the background; the cache keeps to its size by dropping the least recently used files.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File dir;
    private final long maxSize;
    private final Set<String> fetching = new HashSet<>();

    private HttpProxyCacheServer(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return url;
        File file = new File(dir, name(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        fetch(url, file);
        return url;
    }

    private void fetch(final String url, final File file) {
        synchronized (fetching) {
            if (!fetching.add(url)) return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".download");
                try {
                    dir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    } finally {
                        connection.disconnect();
                    }
                    if (part.renameTo(file)) trim();
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (fetching) {
                        fetching.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            if (f.getName().endsWith(".download")) continue;
            total += f.length();
            if (total > maxSize) f.delete();
        }
    }

    /** The cache file name: the address's MD5, keeping its extension. */
    private static String name(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex + ext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private File dir;
        private long maxSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cacheDirectory(File dir) {
            this.dir = dir;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(dir != null ? dir : new File(context.getCacheDir(), "video-cache"), maxSize);
        }
    }
}

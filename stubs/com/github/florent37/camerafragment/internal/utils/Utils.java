// Stand-in for the camerafragment library's internal Utils, written from the app's callers: the
// MIME type of a file path, from its extension.
package com.github.florent37.camerafragment.internal.utils;

import android.webkit.MimeTypeMap;

public class Utils {

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}

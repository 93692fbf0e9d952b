/*
 * Streams a file as an OkHttp request body, copying it to the sink in chunks of up to 2048 bytes
 * and passing each chunk's size to the listener right after writing it. The declared length and
 * content type come from the file and the media type given at construction. OkHttpRequest uses
 * this to turn the listener calls into upload progress.
 */
package com.obdeno.common.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

public final class ProgressFileBody extends RequestBody {
    final MediaType mediaType;
    final File file;
    final OkHttpRequest.ProgressListener listener;

    ProgressFileBody(MediaType mediaType, File file, OkHttpRequest.ProgressListener listener) {
        this.mediaType = mediaType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // Read from disk on each call, so the file must keep its size between request creation and
        // sending. A missing file reports 0.
        return this.file.length();
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            Buffer sinkBuffer = new Buffer();
            contentLength();
            while (true) {
                // Each read moves up to 2048 bytes into sinkBuffer and returns -1 at end of file.
                // sink.write then drains exactly that many bytes.
                long read = source.read(sinkBuffer, 2048L);
                if (read == -1) {
                    break;
                }
                sink.write(sinkBuffer, read);
                // Reported after the bytes are handed to the sink, so progress never runs ahead of
                // what was written.
                this.listener.onBytesWritten(read);
            }
        } catch (Exception e) {
            // Exceptions are printed and passed on, so a partial write fails the request.
            e.printStackTrace();
            throw e;
        } finally {
            // Closes the file source whether the copy finished or threw.
            Util.closeQuietly(source);
        }
    }
}

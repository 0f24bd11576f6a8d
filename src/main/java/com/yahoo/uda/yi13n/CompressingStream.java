/*
 * Gzip output stream whose deflater uses a chosen level; Tracker compresses upload batches with
 * it.
 */
package com.yahoo.uda.yi13n;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

final class CompressingStream extends GZIPOutputStream
{
    final Tracker      outer;
    final int          level;

    CompressingStream(Tracker outer, OutputStream stream, int level) throws IOException
    {
        super(stream);

        this.outer = outer;
        this.level = level;

        // def is the parent's own Deflater; setting its level before any write applies the level
        // to the whole stream.
        def.setLevel(this.level);
    }
}

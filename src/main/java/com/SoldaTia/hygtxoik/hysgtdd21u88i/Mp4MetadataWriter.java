/*
 * Rewrites tags of an audio/video file in place with jaudiotagger: it reads the file, fills title,
 * album, artist, an optional comment and an optional cover, and commits back to the same path.
 * Callers only need to handle IOException, because every failure is turned into one.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.File;
import java.io.IOException;

/**
 * Writes tags into an M4A/MP4 file.
 */
class Mp4MetadataWriter
{
    /**
     * @param artwork image bytes, or null to leave the cover as it is
     * @param comment written only when not empty
     */
    void writeMetadata(String path, String title, String album, String artist, byte[] artwork, String comment) throws IOException
    {
        try
        {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            // A file without a tag gets a default one, so the setField calls always have a tag to
            // write to.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            tag.setField(FieldKey.ALBUM, album);
            tag.setField(FieldKey.ARTIST, artist);
            if (comment != null && !comment.isEmpty())
                tag.setField(FieldKey.COMMENT, comment);
            if (artwork != null)
            {
                Artwork cover = ArtworkFactory.getNew();
                cover.setBinaryData(artwork);
                // The old cover is removed before the new one is added, so the file ends up with
                // one cover rather than an extra one.
                tag.deleteArtworkField();
                tag.setField(cover);
            }
            // Without commit, the changed tag would exist only in memory.
            audioFile.commit();
        } catch (IOException e)
        {
            throw e;
        } catch (Exception e)
        {
            // Non-IO failures, such as the library's own read and write exceptions or runtime
            // errors, are wrapped so the method keeps its single throws clause.
            throw new IOException(e);
        }
    }
}

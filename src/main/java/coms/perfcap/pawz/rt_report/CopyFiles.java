/*
 * Copies a file's bytes from the source path to the destination path through NIO channels,
 * creating or truncating the destination and forcing the data to storage before closing. Any
 * IOException, such as a missing source, is printed and swallowed, so the caller cannot tell
 * whether the copy happened.
 */
package coms.perfcap.pawz.rt_report;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyFiles
{
        public void copyToDir(String fileSource, String fileDest)
        {
                try (FileChannel srcChannel   = new FileInputStream(fileSource).getChannel();
                     FileChannel dstChannel   = new FileOutputStream(fileDest).getChannel())
                {
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                        srcChannel.close();
                        dstChannel.force(true);
                        dstChannel.close();
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                }
        }
}

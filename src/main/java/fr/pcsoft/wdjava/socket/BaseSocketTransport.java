/*
 * Frames messages over a pair of byte streams: sendData writes outgoing bytes and receive reads
 * them back, and both pick the framing from the shared mode field that configure sets. The
 * framings are length-prefixed (1, the default), terminator-delimited (0 and 2) and raw (3).
 * Subclasses supply the socket through getInputStream, getOutputStream, setTimeout and isOpen,
 * caching the streams in the protected fields that close and release clear. Both ends must agree
 * on mode and terminator: mode 1 writes the decimal length line that readLengthPrefixed parses,
 * and modes 0 and 2 append the terminator that readUntilTerminator scans for.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public abstract class BaseSocketTransport implements SocketTransport
{
   /**
    * Chunk size for terminator scanning and the cap on length-prefixed buffers. It is also the
    * mark limit, so reset can always reach back to the start of the current chunk.
    */
   private static final int BUFFER_SIZE = 4096;

   // 0/2: terminator-delimited, 1: length-prefixed, 3: raw packet
   protected int         mode        = 1;
   /**
    * Ends a message in modes 0 and 2; readUntilTerminator reads its first byte, so it must not be
    * empty in those modes.
    */
   protected byte[]      terminator  = StringUtils.toBytes("<EOF>");
   protected InputStream inputStream = null;
   protected OutputStream outputStream = null;

   /**
    * Returns the bytes before the terminator, carrying a partial match across chunks. With
    * terminator <EOF> and chunk ab<EOF>cd, the match completes at pos 6, and the stream is rewound
    * and skipped 7 bytes so cd stays for the next read. Then 6 - 5 + 1 = 2 bytes, ab, are
    * returned.
    */
   private byte[] readUntilTerminator(boolean fragmentCompatible) throws IOException
   {
      InputStream inputStream = this.getInputStream();
      if (inputStream == null)
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      BufferedInputStream source;
      // In fragment-compatible mode a fresh wrapper serves this call only; otherwise the wrapper
      // is stored so bytes it buffered past the terminator remain for the next call.
      if (fragmentCompatible)
      {
         source = new BufferedInputStream(inputStream);
      }
      else if (inputStream instanceof BufferedInputStream)
      {
         source = (BufferedInputStream) inputStream;
      }
      else
      {
         source = new BufferedInputStream(inputStream);
         this.inputStream = source;
      }

      ByteArrayOutputStream output = null;
      try
      {
         output = new ByteArrayOutputStream();
         byte[] buffer = new byte[BUFFER_SIZE];
         byte[] terminator = this.terminator;
         int matchIndex = 0;
         byte current = terminator[0];
         // Marking before every read lets reset return to the first byte of the current chunk.
         source.mark(buffer.length);
         boolean found = false;
         byte[] partialEnd = null;

         for (; ; )
         {
            int read = source.read(buffer, 0, buffer.length);
            if (read >= 0)
            {
               int pos = 0;
               while (pos < read)
               {
                  if (buffer[pos] == current)
                  {
                     matchIndex++;
                     if (matchIndex < terminator.length)
                     {
                        // Terminator not complete yet: keep matching.
                        current = terminator[matchIndex];
                        pos++;
                        continue;
                     }

                     if (pos < read - 1)
                     {
                        if (fragmentCompatible)
                        {
                           byte[] receivedEnd = new byte[read];
                           System.arraycopy(buffer, 0, receivedEnd, 0, read);
                           WDErreurManager
                                 .warning(WDMessages.getMessage("#SOCKET_LIT_MARQUEUR_FIN",
                                                 NumberParser.bytesToString(receivedEnd)));
                        }

                        // Preserve bytes received after the terminator for the next read.
                        source.reset();
                        source.skip(pos + 1);
                     }
                     found = true;
                     break;
                  }

                  // A partial match broke: any prefix held back from the previous chunk was real
                  // data and is written first, and pos stays put so the breaking byte is checked
                  // again.
                  if (matchIndex > 0)
                  {
                     if (partialEnd != null)
                     {
                        output.write(partialEnd);
                        partialEnd = null;
                     }
                     matchIndex = 0;
                     current = terminator[0];
                     // The byte that broke the partial match may itself start the terminator.
                     continue;
                  }
                  pos++;
               }

               source.mark(buffer.length);

               // The count is clamped at zero because matchIndex includes terminator bytes that
               // began in the previous chunk.
               if (found)
               {
                  // Keep only the data located before the terminator.
                  output.write(buffer, 0, Math.max(0, pos - matchIndex + 1));
                  return output.toByteArray();
               }

               if (matchIndex > 0)
               {
                  // The terminator may continue in the next buffer: hold back its first bytes.
                  partialEnd = new byte[matchIndex];
                  System.arraycopy(terminator, 0, partialEnd, 0, matchIndex);
               }

               // A chunk ending in <EO writes all but its last 3 bytes, which wait in partialEnd
               // until the next chunk settles whether they were data.
               output.write(buffer, 0, Math.max(0, read - matchIndex));
               continue;
            }

            // End of stream before the terminator returns null, dropping the bytes gathered so
            // far.
            if (read == -1)
            {
               break;
            }

            return output.toByteArray();
         }
      }
      finally
      {
         if (output != null)
         {
            output.close();
         }
      }

      return null;
   }

   /**
    * Mode 3 does one read of up to count bytes, so count 10 with 4 bytes available yields a 4-byte
    * array. It returns null for a count of 0 or less, or at end of stream.
    */
   private byte[] readBytes(int count) throws IOException
   {
      if (count <= 0)
      {
         return null;
      }

      InputStream inputStream = this.getInputStream();
      if (inputStream == null)
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      byte[] buffer = new byte[count];
      int totalRead = inputStream.read(buffer, 0, count);
      if (totalRead >= 0)
      {
         byte[] result;
         if (totalRead < count)
         {
            result = new byte[totalRead];
            System.arraycopy(buffer, 0, result, 0, totalRead);
            return result;
         }

         return buffer;
      }

      return null;
   }

   /**
    * Mode 1 parses a decimal length line, then reads exactly that many bytes, so 5\r\nhello yields
    * hello. A negative length throws, 0 yields an empty array, and null comes back if the stream
    * ends before any line.
    */
   private byte[] readLengthPrefixed() throws IOException
   {
      InputStream inputStream = this.getInputStream();
      if (inputStream == null)
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      DataInputStream data = new DataInputStream(inputStream);

      String lenStr = data.readLine();
      byte[] result;
      if (lenStr != null)
      {
         int len = NumberParser.parseInt(lenStr);
         if (len < 0)
         {
            throw new SocketException("Longueur de message invalide");
         }
         // Once the header is in, the read timeout is cleared so the body waits for every
         // announced byte.
         this.setTimeout(0);
         // Grow the result as data arrives instead of trusting the announced length up front.
         ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(len, BUFFER_SIZE));
         byte[] buffer = new byte[Math.min(len, BUFFER_SIZE)];
         int remaining = len;
         // Asking for at most the remaining count never consumes the next message; a stream ending
         // early raises EOFException.
         while (remaining > 0)
         {
            int read = data.read(buffer, 0, Math.min(remaining, buffer.length));
            if (read < 0)
            {
               throw new EOFException();
            }
            output.write(buffer, 0, read);
            remaining -= read;
         }
         result = output.toByteArray();
      }
      else
      {
         result = null;
      }

      return result;
   }

   /**
    * Close failures are ignored; clearing the fields makes the getters fetch fresh streams from
    * the socket.
    */
   @Override
   public synchronized void close() throws IOException
   {
      if (this.inputStream != null)
      {
         try
         {
            this.inputStream.close();
         }
         catch (IOException e)
         {
            // Ignore
         }
         this.inputStream = null;
      }

      if (this.outputStream != null)
      {
         try
         {
            this.outputStream.close();
         }
         catch (IOException e)
         {
            // Ignore
         }
         this.outputStream = null;
      }
   }

   public abstract void setTimeout(int timeout) throws SocketException;

   public abstract InputStream getInputStream() throws IOException;

   /**
    * The finally block restores an unbounded timeout after any positive one, even when the read
    * throws, so later calls are not cut short.
    */
   @Override
   public byte[] receive(int timeout, int count) throws IOException
   {
      this.setTimeout(timeout);

      try
      {
         if (!this.isOpen())
         {
            throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
         }

         switch (this.mode)
         {
            case 1:
               return this.readLengthPrefixed();
            case 0:
               return this.readUntilTerminator(true);
            case 3:
               return this.readBytes(count);
            case 2:
               return this.readUntilTerminator(false);
            default:
               throw new SocketException("Mode de transmission invalide");
         }
      }
      finally
      {
         if (timeout > 0)
         {
            this.setTimeout(0);
         }
      }
   }

   @Override
   public void sendTerminated(byte[] termCode, String terminator, int mode) throws IOException
   {
   }

   /**
    * Takes effect on the next send or receive.
    */
   @Override
   public void configure(int mode, byte[] terminator)
   {
      this.mode = mode;
      this.terminator = terminator;
   }

   public abstract OutputStream getOutputStream() throws IOException;

   /**
    * Mode 1 sends the byte count as text plus \r\n, e.g. 5\r\n then the 5 bytes; modes 0 and 2
    * append the terminator; mode 3 sends the bytes alone.
    */
   @Override
   public boolean sendData(WDObjet data) throws IOException
   {
      byte[] sendBytes = data.getDonneeBinaire();
      if (!this.isOpen())
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      OutputStream outputStream = this.getOutputStream();
      if (outputStream == null)
      {
         throw new SocketException(WDMessages.getMessage("#SOCKET_INVALIDE"));
      }

      switch (this.mode)
      {
         case 1:
            outputStream.write(StringUtils.toBytes(String.valueOf(sendBytes.length) + "\r\n"));
            outputStream.write(sendBytes);
            break;
         case 0:
         case 2:
            outputStream.write(sendBytes);
            outputStream.write(this.terminator);
            break;
         case 3:
            outputStream.write(sendBytes);
            break;
         default:
            throw new SocketException("Mode de transmission invalide");
      }

      outputStream.flush();
      return true;
   }

   public abstract boolean isOpen() throws IOException;

   /**
    * Drops the references without closing the streams.
    */
   @Override
   public void release()
   {
      this.terminator = null;
      this.inputStream = null;
      this.outputStream = null;
   }

}
